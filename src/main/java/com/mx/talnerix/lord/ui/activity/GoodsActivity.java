/*
 * Two-page screen for a seller's goods. Page 0 is an upload form built from picked image paths
 * plus a description and price; page 1 lists uploaded goods with pull-to-refresh and scroll
 * paging. Both pages use static lists in Database: GALLERY3D_PATHS keeps an empty string last as
 * the add-image cell, and UPLOADED_GOODS_LIST stays null until the first list load. Submitting
 * gathers paths on a worker thread, then the main-thread handler closes the progress dialog and
 * starts the upload. A successful upload clears the form, switches to page 1 and reloads it.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.GoodsListAdapter;
import com.mx.talnerix.lord.adapter.UploadGoodsImgAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.Util;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.DialoListener;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetUploadGoodsListTask;
import com.mx.talnerix.lord.task.UploadGoodsTask;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品类: 第一页上传商品(图片、价格、描述), 第二页已发布商品
 * 
 */
public class GoodsActivity extends BaseActivity {

	Button upload_btn;
	Button uploaded_btn;
	private ViewPager viewPager; // viewpager界面
	private List<View> views; // Tab页面列表
	private View uoload_bottom;

	private View upload, uploaded, view_loading;

	private ListView listview_uoload, listview_uploaded;
	UploadGoodsImgAdapter imgsAdapter;
	private GoodsListAdapter goodsListAdapter;
	private LinearLayout upload_loading_lay;// 上拉加载的时候的view
	private TextView old_noGoods;
	private NewPullToRefreshView PullToRefreshView;
	LayoutInflater inflater;
	private Button rigButton;
	private Handler handler;
	private TextView title_text;
	boolean have_goods = true;// 判断是否到底了
	private EditText goods_descri;
	private EditText goods_price;
	Dialog dialog = null;// 提交动画

	/**
	 * These are the parts for UploadGoodsTask: fileBodyMap maps pic0, pic1, and so on to local
	 * paths, and stringBodyMap holds the text fields. Both are rebuilt on every submit.
	 */
	Map<String, String> fileBodyMap, stringBodyMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods);
		// null 表示还没取过, 第一次翻到第二页时才去取
		Database.UPLOADED_GOODS_LIST = null;
		// Runs on the main thread. what 0 redraws the image list (the image adapter is given this
		// handler); what 1 is posted by the submit thread once fileBodyMap is ready.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0)// 更新图片
					imgsAdapter.notifyDataSetChanged();
				else if (msg.what == 1) {// 发布商品
					dialog.dismiss(); // 关闭动画
					upGoods();
				}
			};
		};

		inflater = getLayoutInflater();
		// InitViewPager must run before initview, because initview reads views inside
		// uoload_bottom and uses PullToRefreshView, both of which are created there.
		InitViewPager();
		initview();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 从相册回来后把 "" (添加图片格) 放回最后
		Database.GALLERY3D_PATHS.remove("");
		// remove drops one "" wherever it sits and add puts it back at the end, so paths added by
		// the gallery stay before the add-image cell.
		Database.GALLERY3D_PATHS.add("");
		imgsAdapter.notifyDataSetChanged();
	}

	public void initview() {
		upload_btn = (Button) findViewById(R.id.upload);
		uploaded_btn = (Button) findViewById(R.id.uploaded);
		rigButton = (Button) findViewById(R.id.right);
		rigButton.setText(getResources().getString(R.string.wancheng));
		title_text = (TextView) findViewById(R.id.title);
		title_text.setText(getResources().getString(R.string.spgl));
		goods_descri = (EditText) uoload_bottom.findViewById(R.id.description);
		goods_price = (EditText) uoload_bottom.findViewById(R.id.price);
		PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						// A header pull reloads the first page (empty id and action) with
						// isrefresh true, which re-enables paging on success.
						getGoodsList("", Database.uid_string, "", null, null, true);
					}
				});
	}

	/** 是否填了东西(价格、描述或图片) **/
	private boolean changed() {
		// Text made only of spaces does not count. A size above 1 means at least one image besides
		// the trailing "".
		return goods_descri.getText().toString().replace(" ", "").length() != 0
				|| goods_price.getText().toString().replace(" ", "").length() != 0
				|| Database.GALLERY3D_PATHS.size() > 1;
	}

	/** 放弃所填的内容并关闭 **/
	private void leave() {
		if (!changed())
			finish();
		else {
			CommonDialog.two(GoodsActivity.this,
					getResources().getString(R.string.yfqszdggm),
					getResources().getString(R.string.wxts), true,
					getResources().getString(R.string.qd),
					getResources().getString(R.string.quxiao),
					new DialoListener() {

						@Override
						public void yes() {
							// This clears every path, the trailing "" included. The next onStart
							// of this screen puts it back.
							Database.GALLERY3D_PATHS
									.removeAll(Database.GALLERY3D_PATHS);
							finish();
						}

						@Override
						public void no() {
						}
					});
		}
	}

	/** 返回 **/
	public void back(View view) {
		leave();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that the discard check in leave always runs first.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 完成 **/
	public void right(View view) {
		final String price = goods_price.getText().toString();
		final String info = goods_descri.getText().toString();
		// 列表最后一个是 "" (添加图片格), 所以只有它时还没有选图片
		if (Database.GALLERY3D_PATHS.size() <= 1) {
			GalleryAppImpl.Instance.toast(getResources().getString(
					R.string.zsscyztp), Toast.LENGTH_SHORT);
		} else {
			// Only empty text is rejected here. Unlike in changed(), a description of only spaces
			// passes.
			if (info.length() == 0) {
				goods_descri.setError(getResources().getString(
						R.string.qsrspxx));
				goods_descri.requestFocus();
			} else if (price.length() == 0) {
				goods_price.setError(getResources().getString(
						R.string.qsrspjg));
				goods_price.requestFocus();
			} else {
				dialog = new Dialog(GoodsActivity.this);
				dialog.setTitle(getResources().getString(R.string.tpysz));
				dialog.setCancelable(false); // 设置点击外部窗框不能取消关闭
				dialog.show();
				// Text fields for the SGOOD request. id is sent empty and uid comes from the saved
				// login.
				stringBodyMap = new HashMap<String, String>();
				stringBodyMap.put("request", "SGOOD");
				stringBodyMap.put("id", "");
				stringBodyMap.put("uid", Database.uid_string); // 用户id
				stringBodyMap.put("price", price);
				stringBodyMap.put("info", info);
				new Thread() {
					public void run() {
						// 耗时的操作: 取图片文件路径, 最后一个 "" 不算
						fileBodyMap = new HashMap<String, String>();
						for (int i = 0; i < Database.GALLERY3D_PATHS.size() - 1; i++) {
							String img_path = Util.getPath(Database.GALLERY3D_PATHS
									.get(i));
							fileBodyMap.put("pic" + i, img_path);
						}
						// Hands control back to the main thread, which dismisses the dialog and
						// calls upGoods.
						handler.sendEmptyMessage(1);
					};
				}.start();

			}
		}
	}

	/**
	 * 上传商品 (UploadGoodsTask 默认地址 HTTP_GOOD, 商品接口)
	 */
	private void upGoods() {
		// Uses the two maps filled by right(), so this must only run after what 1 arrives.
		final UploadGoodsTask task = new UploadGoodsTask(GoodsActivity.this,
				fileBodyMap, stringBodyMap);
		task.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				String message = "";
				// Only code 1000 counts as success. Any other code still arrives in onSucceed and
				// shows the failure text.
				if (task.code == 1000)
					message = getResources().getString(R.string.tpsccg);
				else
					message = getResources().getString(R.string.tpscsb);

				CommonDialog.one(GoodsActivity.this, message, null, false,
						getResources().getString(R.string.qd),
						new DialoListener() {

							@Override
							public void yes() {
								if (task.code == 1000) {
									// 清空所填的, 翻到已发布商品并从头刷新
									Database.GALLERY3D_PATHS
											.removeAll(Database.GALLERY3D_PATHS);
									// Restores the add-image cell after clearing the list.
									Database.GALLERY3D_PATHS.add("");
									imgsAdapter.notifyDataSetChanged();
									goods_descri.setText("");
									goods_price.setText("");
									// The adapter exists only after the list was loaded, so the
									// list is non-null here. Emptying it first means old rows are
									// not shown while the reload runs.
									if (goodsListAdapter != null) {
										Database.UPLOADED_GOODS_LIST
												.removeAll(Database.UPLOADED_GOODS_LIST);
										goodsListAdapter.notifyDataSetChanged();
									}
									// Showing page 1 triggers setPrimaryItem; the call below then
									// reloads from the first page with isrefresh true.
									viewPager.setCurrentItem(1);
									getGoodsList("", Database.uid_string, "",
											null, null, true);
								}
							}

							@Override
							public void no() {
							}
						});
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(
						R.string.shibai), Toast.LENGTH_SHORT);
			}

		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		upload = inflater.inflate(R.layout.upload_listview, null);
		uploaded = inflater.inflate(R.layout.uploaded_listview, null);
		view_loading = inflater.inflate(R.layout.loading_lay, null);
		upload_loading_lay = (LinearLayout) view_loading
				.findViewById(R.id.loading_lay);
		old_noGoods = (TextView) view_loading.findViewById(R.id.noGoods);

		uoload_bottom = inflater.inflate(R.layout.upload_goods_bottom, null);

		listview_uoload = (ListView) upload.findViewById(R.id.listview1);
		listview_uploaded = (ListView) uploaded
				.findViewById(R.id.goods_ListView);

		// The footer is added before any adapter is set, which older Android versions require. It
		// holds the paging spinner and the no-more text.
		listview_uploaded.addFooterView(view_loading);

		PullToRefreshView = (NewPullToRefreshView) uploaded
				.findViewById(R.id.main_pull_refresh_view);

		// 滑动监听，上拉加载
		listview_uploaded.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 停在最后一行(加载中那一行)时翻下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {

					// 一页 10 条, 不满 10 条或已到底(1001)就不再翻
					if (Database.UPLOADED_GOODS_LIST != null && Database.UPLOADED_GOODS_LIST.size() >= 10
							&& have_goods) {
						// Shows the spinner and scrolls it into view (90 px over 500 ms) while the
						// next page loads.
						upload_loading_lay.setVisibility(View.VISIBLE);
						listview_uploaded.smoothScrollBy(90, 500);
						// 用最后一条的 id, 方式 "DOWN"
						getGoodsList(Database.UPLOADED_GOODS_LIST.get(Database.UPLOADED_GOODS_LIST
								.size() - 1).get("id"), Database.uid_string, "DOWN", null,
								null, false);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 价格和描述在所选图片的下面
		listview_uoload.addFooterView(uoload_bottom);

		// The adapter draws the shared path list and receives handler so it can post what 0.
		imgsAdapter = new UploadGoodsImgAdapter(GoodsActivity.this,
				Database.GALLERY3D_PATHS, handler);
		listview_uoload.setAdapter(imgsAdapter);

		views.add(upload);
		views.add(uploaded);
		// Both pages are fixed views inflated above. The adapter only adds and removes them.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
	}

	/**
	 * 第二页第一次加载时置 true, 免得 setPrimaryItem 重复去取
	 */
	boolean star_task = false;

	/**
	 * viewpager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/** 当前页, 100 表示还没有 **/
		public int ComPosition = 100;
		/**
		 * true after setComPosition when the page just changed.
		 */
		public boolean start = true;

		/** setPrimaryItem 会对同一页反复调用, 只有换页时 start 才为 true **/
		public void setComPosition(int ComPosition) {
			// For example, calls with positions 1, 1, 0 give start true, false, true. The initial
			// 100 makes the first call always count as a change.
			if (this.ComPosition != ComPosition) {
				this.ComPosition = ComPosition;
				start = true;
			} else
				start = false;
		}

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the page view. It stays in mListViews for reuse.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public void setPrimaryItem(View container, final int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			setComPosition(position);

			switch (position) {
			case 0:
				// Button styling is redone only on a page change, not on every repeated call.
				if (start) {
					rigButton.setVisibility(View.VISIBLE);
					upload_btn.setBackground(getResources().getDrawable(
							R.drawable.upload_btn_selected));
					upload_btn.setTextColor(getResources().getColor(
							R.color.orange3));

					uploaded_btn.setBackground(getResources().getDrawable(
							R.drawable.upload_btn_select));
					uploaded_btn.setTextColor(getResources().getColor(
							R.color.black));

				}

				break;
			case 1:
				if (start) {
					rigButton.setVisibility(View.GONE);
					uploaded_btn.setBackground(getResources().getDrawable(
							R.drawable.upload_btn_selected));
					uploaded_btn.setTextColor(getResources().getColor(
							R.color.orange3));
					upload_btn.setBackground(getResources().getDrawable(
							R.drawable.upload_btn_select));
					upload_btn.setTextColor(getResources().getColor(
							R.color.black));
					// 第一次翻到第二页: 在页面里显示"请稍候"并取列表
					if (Database.UPLOADED_GOODS_LIST == null && !star_task) {
						star_task = true;
						// Passes the uploaded page as the view for the task's loading text, with
						// isrefresh false.
						getGoodsList("", Database.uid_string, "",
								getResources().getString(R.string.qsh),
								(ViewGroup) uploaded, false);
					} else {
						// Covers a return to page 1 after the list was loaded but before any
						// adapter was attached.
						if (Database.UPLOADED_GOODS_LIST != null
								&& goodsListAdapter == null) {
							goodsListAdapter = new GoodsListAdapter(
									Database.UPLOADED_GOODS_LIST,
									GoodsActivity.this);
							listview_uploaded.setAdapter(goodsListAdapter);
						}
					}
				}
				break;
			}
		}

	}

	/**
	 * 获取已发布商品列表
	 */
	public void getGoodsList(String id, String uid, String action,
			String loading_name, ViewGroup view, final boolean isrefresh) {
		// Builds the SGLIST JSON and runs GetUploadGoodsListTask, passing loading_name and view on
		// for its loading display. Code 1001 stops paging and shows the no-more text; code 1000
		// creates or refreshes the adapter, and a refresh also re-enables paging. Either way, the
		// spinner hides, the header refresh finishes and star_task is released.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id); // 商品id
		map.put("uid", uid); // 用户ID
		map.put("action", action); // 加载方式

		// {"request":"SGLIST","param":{"id":...,"uid":...,"action":...}}, id 和 action 为空取第一页
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "SGLIST");
		hashMap.put("param", map);

		String json = JsonHelper.toJson(hashMap);
		final GetUploadGoodsListTask getGoodsListTask = new GetUploadGoodsListTask(
				loading_name, GoodsActivity.this, view, json, isrefresh);

		getGoodsListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// 1001: 没有更多了
				if (getGoodsListTask.code == 1001) {
					// While have_goods is false, the scroll listener stops asking for more until a
					// refresh succeeds.
					have_goods = false;
					old_noGoods.setVisibility(View.VISIBLE);
				} else if (getGoodsListTask.code == 1000) {
					if (isrefresh) {
						have_goods = true;
						old_noGoods.setVisibility(View.GONE);
					}

					// 适配器用的就是 Database.UPLOADED_GOODS_LIST, 以后只需刷新
					if (goodsListAdapter == null) {
						goodsListAdapter = new GoodsListAdapter(
								Database.UPLOADED_GOODS_LIST,
								GoodsActivity.this);
						listview_uploaded.setAdapter(goodsListAdapter);
					} else {
						goodsListAdapter.notifyDataSetChanged();
					}
				}
				upload_loading_lay.setVisibility(View.GONE);
				PullToRefreshView.onHeaderRefreshComplete();
				// Released so that a later first visit to page 1 can fetch again if the list is
				// still null.
				star_task = false;
			}

			@Override
			public void onFailed() {
				// Ends the header animation on failure too, so the pull view does not stay stuck
				// refreshing.
				PullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(
						GoodsActivity.this,
						getResources().getString(R.string.shibai),
						Toast.LENGTH_SHORT).show();

				upload_loading_lay.setVisibility(View.GONE);
				star_task = false;
			}

		});
	}

	/** 已发布商品 **/
	public void uploaded(View view) {
		viewPager.setCurrentItem(1);
	}

	/** 上传商品 **/
	public void upload(View view) {
		viewPager.setCurrentItem(0);
	}

}
