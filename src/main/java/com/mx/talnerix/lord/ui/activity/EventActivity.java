/*
 * Shows two swipeable pages: one for composing an event (a title, a description and exactly one
 * image), and one listing the user's uploaded events with pull-to-refresh and paging on scroll.
 * Both pages share the static lists in Database: GALLERY3D_PATHS holds picked images followed by
 * one "" placeholder slot, and UPLOADED_EVENT_LIST backs the event list adapter. Submitting
 * validates the form, builds text fields, and fills the file map on a worker thread; the handler
 * then runs UploadTask on the main thread. The list page loads lazily the first time it becomes
 * primary. getEventList posts a SALIST request, and its callback binds or refreshes the adapter
 * according to the returned code.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.EventAdapter;
import com.mx.talnerix.lord.adapter.UploadGoodsImgAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.Util;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.DialoListener;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetUploadEventListTask;
import com.mx.talnerix.lord.task.UploadTask;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动类
 * 
 */
public class EventActivity extends BaseActivity implements View.OnClickListener {

	Button upload_btn;
	Button uploaded_btn;
	private ViewPager viewPager; // viewpager界面
	private List<View> views; // Tab页面列表
	private View uoload_bottom;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;

	private View upload, uploaded, view_loading;

	private ListView listview_uoload, listview_uploaded;
	UploadGoodsImgAdapter imgsAdapter;
	private EventAdapter eventListAdapter;
	private LinearLayout upload_loading_lay;// 上拉加载的时候的view
	private TextView old_noGoods;
	private NewPullToRefreshView PullToRefreshView;
	private ImageView imageView;
	LayoutInflater inflater;
	private Button rigButton;
	private Handler handler;
	private TextView title_text;
	/**
	 * Set false when the server answers code 1001 and back to true by a successful refresh; while
	 * false, scrolling to the bottom requests no further pages.
	 */
	boolean have_goods = true;// 判断是否到底了
	private EditText event_descri;
	private EditText event_title;
	Dialog dialog = null;// 提交动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event);
		// Clearing the cached list makes the first visit to page 1 start an initial load in
		// setPrimaryItem instead of binding stale data.
		Database.UPLOADED_EVENT_LIST = null;
		// Runs on the main thread: what 0 is comes from imgsAdapter, which receives this handler;
		// what 1 comes from the worker thread in right() once fileBodyMap is filled, so UploadTask
		// is always created on the main thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0)// 更新图片
					imgsAdapter.notifyDataSetChanged();
				else if (msg.what == 1) {// 发布动态
					dialog.dismiss(); // 关闭动画
					final UploadTask task = new UploadTask(EventActivity.this,
							fileBodyMap, stringBodyMap);// 步骤1：创建一个要执行的任务任务
					// 此处就是要执行的Task
					task.execute(new TaskCallback() {

						@Override
						public void onSucceed() {// task.execute后，如果执行成功就回调经此处
							String message = "";
							// Only code 1000 counts as success; any other code still shows a
							// result dialog, with the failure text.
							if (task.code == 1000)
								message = getResources().getString(R.string.tpsccg);
							else
								message = getResources().getString(R.string.tpscsb);

							CommonDialog.one(EventActivity.this, message, null,
									false, getResources().getString(R.string.qd),
									new DialoListener() {

										@Override
										public void yes() {
											// removeAll on the list itself empties it, and
											// re-adding "" restores the lone placeholder so the
											// image grid shows just the add slot. The uploaded
											// list is emptied before page 1 is refreshed with
											// isrefresh true, so the list is rebuilt from the
											// first page.
											if (task.code == 1000) {
												Database.GALLERY3D_PATHS
														.removeAll(Database.GALLERY3D_PATHS);
												Database.GALLERY3D_PATHS
														.add("");
												imgsAdapter
														.notifyDataSetChanged();
												event_descri.setText("");
												event_title.setText("");
												if (eventListAdapter != null) {
													Database.UPLOADED_EVENT_LIST
															.removeAll(Database.UPLOADED_EVENT_LIST);
													eventListAdapter
															.notifyDataSetChanged();
												}
												viewPager.setCurrentItem(1);
												getEventList("", Database.uid_string,
														"", null, null, true);
											}
										}

										@Override
										public void no() {
										}
									});
						}

						@Override
						public void onFailed() {// task.execute后，如果执行失败就回调经此处
						}

					});

				}
			};
		};

		inflater = getLayoutInflater();
		InitViewPager();
		initview();

	}

	/**
	 * stringBodyMap is built on the main thread in right(), fileBodyMap on its worker thread; the
	 * handler's what 1 branch reads both once the worker posts.
	 */
	Map<String, String> fileBodyMap, stringBodyMap;

	@Override
	protected void onStart() {
		super.onStart();
		// List.remove drops only the first "" before one is appended, so the placeholder ends up
		// last; e.g. ["", "a.jpg"] becomes ["a.jpg", ""].
		Database.GALLERY3D_PATHS.remove("");
		Database.GALLERY3D_PATHS.add("");
		imgsAdapter.notifyDataSetChanged();
	}

	/**
	 * Must run after InitViewPager, which inflates uoload_bottom and finds PullToRefreshView;
	 * called earlier, these lookups would hit null.
	 */
	public void initview() {
		upload_btn = (Button) findViewById(R.id.upload);
		uploaded_btn = (Button) findViewById(R.id.uploaded);
		rigButton = (Button) findViewById(R.id.right);
		rigButton.setText(getResources().getString(R.string.wancheng));
		title_text = (TextView) findViewById(R.id.title);
		title_text.setText(getResources().getString(R.string.event));
		event_descri = (EditText) uoload_bottom
				.findViewById(R.id.description);
		event_title = (EditText) uoload_bottom
				.findViewById(R.id.price);
		PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						// A header pull reloads from the start: empty id and action, with
						// isrefresh true so the end-of-list flag and the no-goods text are reset
						// on success.
						getEventList("", Database.uid_string, "", null, null, true);
					}
				});
	}

	/** 返回 **/
	public void back(View view) {
		// Leaves at once only if both fields are empty after removing spaces and the gallery holds
		// at most the placeholder. Otherwise a confirmation is shown, and confirming empties the
		// shared gallery list before finishing.
		if (event_descri.getText().toString().replace(" ", "").length() == 0
				&& event_title.getText().toString().replace(" ", "").length() == 0
				&& (Database.GALLERY3D_PATHS == null || Database.GALLERY3D_PATHS.size() <= 1))
			finish();
		else {
			CommonDialog.two(EventActivity.this,
					getResources().getString(R.string.yfqszdggm),
					getResources().getString(R.string.wxts), true,
					getResources().getString(R.string.qd),
					getResources().getString(R.string.quxiao),
					new DialoListener() {

						@Override
						public void yes() {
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

	/** 完成 **/
	public void right(View view) {
		// Checks run in order (image count, then description, then title), and only the first
		// failure is reported.
		final String title = event_title.getText().toString();
		final String info = event_descri.getText().toString();
		// With the trailing placeholder, size 2 means exactly one image, e.g. ["a.jpg", ""]. Size
		// 1 (placeholder only) means no image.
		if (Database.GALLERY3D_PATHS.size() > 2 || Database.GALLERY3D_PATHS.size() <= 1) {
			GalleryAppImpl.Instance.toast(getResources().getString(
					R.string.zsscyztp), Toast.LENGTH_SHORT);
		} else {
			if (info.length() == 0) {
				event_descri.setError(getResources().getString(
						R.string.qsrhdnr));
				event_descri.requestFocus();
			} else if (title.length() == 0) {
				event_title.setError(getResources().getString(
						R.string.qsrhdbt));
				event_title.requestFocus();
			} else {
				dialog = new Dialog(EventActivity.this);
				dialog.setTitle(getResources().getString(R.string.tpysz));
				dialog.setCancelable(false); // 设置点击外部窗框不能取消关闭
				dialog.show();
				// The event id is sent empty; uid comes from the shared Database value.
				stringBodyMap = new HashMap<String, String>();
				stringBodyMap.put("request", "SACT");
				stringBodyMap.put("id", "");
				stringBodyMap.put("uid", Database.uid_string); // 用户id
				stringBodyMap.put("title", title);
				stringBodyMap.put("info", info);
				new Thread() {
					public void run() {
						// 耗时的操作
						fileBodyMap = new HashMap<String, String>();
						// The bound size() - 1 skips the trailing placeholder; with ["a.jpg", ""]
						// the loop runs once and stores the resolved path under "pic0".
						for (int i = 0; i < Database.GALLERY3D_PATHS.size() - 1; i++) {
							String img_path = Util.getPath(Database.GALLERY3D_PATHS
									.get(i));
							fileBodyMap.put("pic" + i, img_path);
						}
						// The upload itself is started by the handler on the main thread, after
						// fileBodyMap is complete.
						handler.sendEmptyMessage(1);
					};
				}.start();

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors back(); returning true consumes the back press so the default handling does not
		// finish the activity before the user confirms. Other keys fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (event_descri.getText().toString().replace(" ", "").length() == 0
					&& event_title.getText().toString().replace(" ", "").length() == 0
					&& (Database.GALLERY3D_PATHS == null || Database.GALLERY3D_PATHS.size() <= 1))
				finish();
			else {
				CommonDialog.two(this,
						getResources().getString(R.string.yfqszdggm),
						getResources().getString(R.string.wxts), true,
						getResources().getString(R.string.qd),
						getResources().getString(R.string.quxiao),
						new DialoListener() {

							@Override
							public void yes() {
								Database.GALLERY3D_PATHS
										.removeAll(Database.GALLERY3D_PATHS);
								finish();
							}

							@Override
							public void no() {
							}
						});
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// Inflates both pages and the footers and wires scrolling and adapters; onCreate calls it
		// before initview, which depends on the views set here.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		upload = inflater.inflate(R.layout.upload_listview, null);
		uploaded = inflater.inflate(R.layout.uploaded_listview, null);
		view_loading = inflater.inflate(R.layout.loading_lay, null);
		upload_loading_lay = (LinearLayout) view_loading
				.findViewById(R.id.loading_lay);
		old_noGoods = (TextView) view_loading.findViewById(R.id.noGoods);

		uoload_bottom = inflater.inflate(R.layout.upload_event_bottom, null);

		listview_uoload = (ListView) upload.findViewById(R.id.listview1);
		listview_uploaded = (ListView) uploaded
				.findViewById(R.id.goods_ListView);

		// Added before any adapter is set, since older ListView versions reject addFooterView
		// after setAdapter.
		listview_uploaded.addFooterView(view_loading);

		
		PullToRefreshView = (NewPullToRefreshView) uploaded
				.findViewById(R.id.main_pull_refresh_view);

		// 滑动监听，上拉加载
		listview_uploaded.setOnScrollListener(new AbsListView.OnScrollListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Fires when scrolling stops with the last row visible, which is the loading
				// footer.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {

					// Paging starts only with at least 10 loaded items and no end reported; the
					// last item's id plus action "DOWN" asks for the next page, with isrefresh
					// false so the end flag is kept.
					if (Database.UPLOADED_EVENT_LIST != null && Database.UPLOADED_EVENT_LIST.size() >= 10
							&& have_goods) {
						upload_loading_lay.setVisibility(View.VISIBLE);
						listview_uploaded.smoothScrollBy(90, 500);
						getEventList(Database.UPLOADED_EVENT_LIST.get(Database.UPLOADED_EVENT_LIST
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

		// The footer holds the title and description fields under the image grid.
		listview_uoload.addFooterView(uoload_bottom);

		// The adapter shares the GALLERY3D_PATHS list and this handler, and sends what 0 to have
		// the grid redrawn.
		imgsAdapter = new UploadGoodsImgAdapter(EventActivity.this,
				Database.GALLERY3D_PATHS, handler);
		listview_uoload.setAdapter(imgsAdapter);

		views.add(upload);
		views.add(uploaded);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Set while the initial page-1 load runs so repeated setPrimaryItem calls start no duplicate
	 * request; both callbacks of getEventList clear it.
	 */
	boolean star_task = false;

	/**
	 * viewpager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Starts at 100, a value no page index takes, so the first setPrimaryItem call counts as a
		 * change.
		 */
		public int ComPosition = 100;
		public boolean start = true;

		/**
		 * Sets start true only when the primary page differs from the last call, so the styling
		 * and loading below run once per page switch even though setPrimaryItem is called
		 * repeatedly.
		 */
		public void setComPosition(int ComPosition) {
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
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡

			// Inserts at index 0 and returns the view itself, which isViewFromObject compares by
			// identity.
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
			Log.i("setPrimaryItem", "position==" + position);

			switch (position) {
			case 0:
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
					// On the first visit with no list, loads with the loading text over the
					// uploaded page. On later visits, if a list exists but no adapter was bound,
					// binds one.
					if (Database.UPLOADED_EVENT_LIST == null && !star_task) {
						star_task = true;
						getEventList("", Database.uid_string, "",
								getResources().getString(R.string.qsh),
								(ViewGroup) uploaded, false);
						Log.i("setPrimaryItem", "list==");
					} else {
						if (Database.UPLOADED_EVENT_LIST != null
								&& eventListAdapter == null) {
							eventListAdapter = new EventAdapter(
									Database.UPLOADED_EVENT_LIST,
									EventActivity.this);
							listview_uploaded.setAdapter(eventListAdapter);
						}
					}
				}
				break;
			}
		}

	}

	/**
	 * 页卡切换监听
	 */
	private final class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 获取活动列表
	 */
	public void getEventList(String id, String uid, String action,
			String loading_name, ViewGroup view, boolean isrefresh) {
		// The request body becomes {"request":"SALIST","param":{"id":..., "uid":...,
		// "action":...}}; an empty id with empty action asks for the first page.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id); // 活动id
		map.put("uid", uid); // 用户ID
		map.put("action", action); // 加载方式

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "SALIST");
		hashMap.put("param", map);

		String json = JsonHelper.toJson(hashMap);
		final GetUploadEventListTask getEventListTask = new GetUploadEventListTask(
				loading_name, EventActivity.this, view, json, isrefresh);// 步骤1：创建一个要执行的任务任务

		// 此处就是要执行的Task
		getEventListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {// task.execute后，如果执行成功就回调经此处
				// Whatever the code, the loading footer and the header refresh are closed and
				// star_task is cleared. Code 1001 marks the end of data; code 1000 creates the
				// adapter on first success and otherwise only notifies it.
				if (getEventListTask.code == 1001) {
					have_goods = false;
					old_noGoods.setVisibility(View.VISIBLE);
				} else if (getEventListTask.code == 1000) {
					if (isrefresh) {
						have_goods = true;
						old_noGoods.setVisibility(View.GONE);
					}

					if (eventListAdapter == null) {
						eventListAdapter = new EventAdapter(
								Database.UPLOADED_EVENT_LIST,
								EventActivity.this);
						listview_uploaded.setAdapter(eventListAdapter);
					} else {
						eventListAdapter.notifyDataSetChanged();
					}
				}
				upload_loading_lay.setVisibility(View.GONE);
				PullToRefreshView.onHeaderRefreshComplete();
				star_task = false;
			}

			@Override
			public void onFailed() {// task.execute后，如果执行失败就回调经此处
				// On failure have_goods is left unchanged, so scrolling to the bottom can retry
				// the same page.
				PullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(
						EventActivity.this,
						getResources().getString(R.string.shibai),
						Toast.LENGTH_SHORT).show();

				upload_loading_lay.setVisibility(View.GONE);
				star_task = false;
			}

		});
	}

	/** 上传完成 **/
	public void uploaded(View view) {
		// Button handler for the list tab; the page change triggers setPrimaryItem, which restyles
		// the tabs and may load the list.
		viewPager.setCurrentItem(1);
	}

	/** 上传中 **/
	public void upload(View view) {
		viewPager.setCurrentItem(0);
	}

}
