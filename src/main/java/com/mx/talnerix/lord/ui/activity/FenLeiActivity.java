/*
 * Shows the user's categories on two swipeable pages, each a ListView filled by a GetFLTask: page
 * 0 sends the EXTYPE request and page 1 the CTYPE request. The pager adapter's setPrimaryItem
 * loads a page the first time it becomes current, and reloads page 1 when page 0 has fetched since
 * page 1's last load. Each list is two levels deep: tapping a top-level row swaps the task's own
 * flList for that row's "children", while copy or copy2 keeps the top level so the back button or
 * back key can restore it. The add button sends a CADD request and then refetches page 0, and
 * message 11 on the handler also refetches page 0.
 */
package com.mx.talnerix.lord.ui.activity;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.FlAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.DialoListener;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.task.GetFLTask;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself to each AnimateDismissAdapter as the dismiss callback, and onDismiss does nothing.
 */
public class FenLeiActivity extends BaseActivity implements OnDismissCallback {
	private Button right;
	private ListView fl_listview;
	private FlAdapter adapter;
	private GetFLTask flTask, flTask2;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Snapshot of page 0's top-level rows, refilled on each successful getFL; back handling
	 * restores flTask.flList from it and item clicks read ids and children from it by position.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> copy = new ArrayList<LinkedHashTreeMap<String, Object>>();
	/**
	 * Same role for page 1, refilled by getFL2.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> copy2 = new ArrayList<LinkedHashTreeMap<String, Object>>();
	private Handler handler;
	private ViewPager viewPager;// 页卡内容
	private View fl_first, fl_second;
	private ListView fl_listview2;
	private FlAdapter adapter2;
	LayoutInflater inflater;
	private List<View> views;
	private ImageView imageView;
	/**
	 * Depth of each page's list: 1 shows the top level, 2 shows one row's children. Only depth 1
	 * lets a tap descend, so taps at depth 2 are ignored.
	 */
	private int ji_1 = 1, ji_2 = 1;
	/**
	 * True while page 0 is current; set in setPrimaryItem and used by the back handling to pick
	 * which list to restore.
	 */
	private boolean inFirst = true;
	/**
	 * Set after page 0 loads and cleared after page 1 loads; while true, showing page 1 again
	 * refetches it.
	 */
	private boolean update = false;
	/**
	 * Id of the page 0 row opened last, used as the parent id when adding a category at depth 2.
	 */
	private String fid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei);
		inflater = getLayoutInflater();
		// initview runs first, so InitViewPager then replaces fl_listview with the list inside
		// page 0's view.
		initview();
		InitViewPager();
		// Message 11 refetches page 0; this handler is handed to every FlAdapter built in
		// setAdapter and setAdapter2.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 11:
					getFL();
					break;

				default:
					break;
				}
			}

		};
	}

	public void initview() {
		TextView title_text = (TextView) findViewById(R.id.title);
		title_text.setText(getResources().getString(R.string.fenlei));
		fl_listview = (ListView) findViewById(R.id.fl_listview);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.fenlei));
		right = (Button) findViewById(R.id.right);
		right.setText(getResources().getString(R.string.tianjia));
	}

	/**
	 * Back button: at depth 2 on the current page it refills the task's list from the snapshot and
	 * rebuilds the adapter; at depth 1 it closes the activity. onKeyDown repeats this logic.
	 */
	public void back(View view) {
		if (inFirst) {
			if (ji_1 >= 2) {
				ji_1 = 1;
				// removeAll of the list itself empties it in place, so the same list object owned
				// by the task is refilled and shown.
				flTask.flList.removeAll(flTask.flList);
				flTask.flList.addAll(copy);
				setAdapter(flTask.flList);
			} else {
				finish();
			}
		} else {
			if (ji_2 >= 2) {
				ji_2 = 1;
				flTask2.flList.removeAll(flTask2.flList);
				flTask2.flList.addAll(copy2);
				setAdapter2(flTask2.flList);
			} else {
				finish();
			}
		}

	}

	/**
	 * Prompts for a name in a dialog holding an EditText; an empty name shows a toast and sends
	 * nothing.
	 */
	public void right(View view) {
		final EditText editText = new EditText(this);

		editText.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		CommonDialog.twohasview(
				this,
				"",
				getResources().getString(R.string.tianjia),
				true,
				getResources().getString(R.string.str_ok),
				getResources().getString(R.string.quxiao), editText,
				new DialoListener() {

					@Override
					public void yes() {
						final String text = editText.getText().toString();
						if (text.length() == 0) {
							GalleryAppImpl.Instance.toast(
									getResources().getString(
											R.string.canot_be_empty),
									Toast.LENGTH_SHORT);
						} else {
							Map<String, String> param = new HashMap<String, String>();
							param.put("uid", Database.uid_string);
							param.put("name", text);
							// At depth 1 the new category gets parent "0"; at depth 2 it goes
							// under the row opened last. Example: open the row whose id is "7",
							// add "Food", and the request carries fid "7".
							if (ji_1 == 1) {
								param.put("fid", "0");
							} else {
								param.put("fid", fid);
							}

							param.put("id", "0");

							Map<String, Object> param2 = new HashMap<String, Object>();
							param2.put("request", "CADD");
							param2.put("param", param);
							String jsonRequest = JsonHelper.toJson(param2);

							final CommonTask commonTask = new CommonTask(
									getResources().getString(R.string.add_in),
									FenLeiActivity.this, jsonRequest);
							commonTask.execute(new TaskCallback() {
								@Override
								public void onSucceed() {
									// Only code 1000 reloads page 0; other codes and onFailed give
									// no feedback here.
									if (commonTask.code == 1000) {
										getFL();

									}
								}

								@Override
								public void onFailed() {
								}
							});
						}

					}

					@Override
					public void no() {

					}
				});

	}

	/**
	 * Sends EXTYPE with the user id and gives the task fl_first as its view group. On code 1000 it
	 * resets depth to 1, replaces copy with the fetched rows, shows them and installs the click
	 * listener; code 1001 and onFailed show toasts.
	 */
	public void getFL() {

		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);

		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.put("request", "EXTYPE");
		param2.put("param", param);
		String jsonRequest = JsonHelper.toJson(param2);
		flTask = new GetFLTask(null, FenLeiActivity.this,
				(ViewGroup) fl_first, jsonRequest);
		flTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (flTask.code == 1000) {
					ji_1 = 1;
					if (copy.size() != 0) {
						copy.removeAll(copy);
					}
					// copy gets its own list of the row references, so later clearing flList
					// leaves copy intact for back handling.
					copy.addAll(flTask.flList);
					if (flTask.flList != null) {
						setAdapter(flTask.flList);

						fl_listview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int postion, long id) {
										// Positions index copy, which matches the rows shown only
										// at depth 1, hence this check. Example: tapping position
										// 2 sets depth 2, sets fid to row 2's "id" and shows row
										// 2's children, or an empty list when it has none.
										if (ji_1 == 1) {
											ji_1++;
											flTask.flList.removeAll(flTask.flList);
											fid = (String) copy.get(postion).get("id");
											if (((ArrayList<?>) copy.get(postion)
													.get("children")).size() != 0) {
												flTask.flList
														.addAll((ArrayList<LinkedHashTreeMap<String, Object>>) copy
																.get(postion)
																.get("children"));
											}
											setAdapter(flTask.flList);
										}

									}
								});
					}
					// Marks page 1 for a refetch the next time it becomes the primary page.
					update = true;
				} else if (flTask.code == 1001) {
					GalleryAppImpl.Instance.toast(
							getResources().getString(R.string.failed_get_data),
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(
						getResources().getString(R.string.shibai),
						Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Same flow as getFL for page 1 with CTYPE and fl_second, except that it clears update and
	 * does not record fid.
	 */
	public void getFL2() {

		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);

		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.put("request", "CTYPE");
		param2.put("param", param);
		String jsonRequest = JsonHelper.toJson(param2);
		flTask2 = new GetFLTask(null, FenLeiActivity.this,
				(ViewGroup) fl_second, jsonRequest);
		flTask2.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (flTask2.code == 1000) {
					ji_2 = 1;
					update = false;
					if (copy2.size() != 0) {
						copy2.removeAll(copy2);
					}
					copy2.addAll(flTask2.flList);
					if (flTask2.flList != null) {
						setAdapter2(flTask2.flList);

						fl_listview2
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int postion, long id) {
										if (ji_2 == 1) {
											ji_2++;
											flTask2.flList
													.removeAll(flTask2.flList);
											if (((ArrayList<?>) copy2.get(postion)
													.get("children")).size() != 0) {
												flTask2.flList
														.addAll((ArrayList<LinkedHashTreeMap<String, Object>>) copy2
																.get(postion)
																.get("children"));
											}
											setAdapter2(flTask2.flList);
										}

									}
								});
					}
				} else if (flTask2.code == 1001) {
					GalleryAppImpl.Instance.toast(
							getResources().getString(R.string.failed_get_data),
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(
						getResources().getString(R.string.shibai),
						Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * A back key press is consumed (returns true) and handled like back(); other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (inFirst) {
				if (ji_1 >= 2) {
					ji_1 = 1;
					flTask.flList.removeAll(flTask.flList);
					flTask.flList.addAll(copy);
					setAdapter(flTask.flList);
				} else {
					finish();
				}
			} else {
				if (ji_2 >= 2) {
					ji_2 = 1;
					flTask2.flList.removeAll(flTask2.flList);
					flTask2.flList.addAll(copy2);
					setAdapter2(flTask2.flList);
				} else {
					finish();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {

	}

	/**
	 * Wraps a new FlAdapter (third argument 0) in dismiss and swing-in animation adapters, gives
	 * the outer one the list view, and replaces page 0's adapter; called again on every level
	 * change.
	 */
	public void setAdapter(ArrayList<LinkedHashTreeMap<String, Object>> flList) {
		adapter = new FlAdapter(flList, handler, 0);
		AnimateDismissAdapter animateDismissAdapter = new AnimateDismissAdapter(
				adapter, this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				animateDismissAdapter);
		swingBottomInAnimationAdapter.setAbsListView(fl_listview);

		fl_listview.setAdapter(swingBottomInAnimationAdapter);
	}

	/**
	 * Same as setAdapter for page 1, with third argument 1 and fl_listview2.
	 */
	public void setAdapter2(ArrayList<LinkedHashTreeMap<String, Object>> flList) {
		adapter2 = new FlAdapter(flList, handler, 1);
		AnimateDismissAdapter animateDismissAdapter = new AnimateDismissAdapter(
				adapter2, this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				animateDismissAdapter);
		swingBottomInAnimationAdapter.setAbsListView(fl_listview2);

		fl_listview2.setAdapter(swingBottomInAnimationAdapter);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// Both pages inflate the same layout, so each page's ListView is found by the same id
		// inside its own inflated view; views holds page 0 then page 1.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();

		fl_first = inflater.inflate(R.layout.fenlei_list, null);
		fl_second = inflater.inflate(R.layout.fenlei_list, null);

		fl_listview = (ListView) fl_first.findViewById(R.id.fl_listview);
		fl_listview2 = (ListView) fl_second.findViewById(R.id.fl_listview);

		views.add(fl_first);
		views.add(fl_second);

		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(myViewPagerAdapter);

		viewPager.setCurrentItem(0);
		// This listener's methods are empty; page switching is handled in the adapter's
		// setPrimaryItem.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 页卡切换监听
	 */
	private final class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		/**
		 * Computed once when the listener is built, from offset 0 and bmpW 0, so one is 0.
		 */
		int one = offset * 2 + bmpW;// 相邻页切换的偏移量

		public void onPageSelected(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Serves the two prebuilt page views; setPrimaryItem also drives data loading and the add
	 * button's visibility.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		/**
		 * Starts at 100, which differs from positions 0 and 1, so the first setPrimaryItem counts
		 * as a change.
		 */
		public int ComPosition = 100;// 可以是任意正数
		public boolean start = true;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡
		}

		/**
		 * setPrimaryItem is called repeatedly for the same page, so start is true only when the
		 * position differs from the last call; positions 0, 0, 1 give true, false, true.
		 */
		public void setComPosition(int comPosition) {
			if (ComPosition != comPosition) {
				ComPosition = comPosition;
				start = true;
			} else {
				start = false;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// The page view itself is returned as the key, which is why isViewFromObject compares
			// by identity.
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

		// 进行一些页面的具体方法
		@Override
		public void setPrimaryItem(View container, int position, Object object) {

			super.setPrimaryItem(container, position, object);
			Log.i("setPrimaryItem", "position==" + position);

			// Must run before the switch, which reads start.
			setComPosition(position);

			switch (position) {
			case 0:
				inFirst = true;
				right.setVisibility(View.VISIBLE);
				// Page 0 fetches only while flTask is still null, so later visits reuse the loaded
				// list.
				if (flTask == null && start) {
					getFL();
				}
				break;

			case 1:
				inFirst = false;
				right.setVisibility(View.GONE);
				// Page 1 fetches on its first display, or again when update shows page 0 has
				// loaded since.
				if (flTask2 == null && start) {
					getFL2();
				} else if (update && start) {
					getFL2();
				}
				break;

			default:
				break;
			}

		}
	}

}
