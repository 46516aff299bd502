/*
 * Runs the attendance screen as a four-page ViewPager: a staff grid, a clock-in list, a calendar
 * of records and a work-hour settings page. InitViewPager inflates each page once, and the
 * adapter's setPrimaryItem changes the title and the right-hand action when a page becomes
 * current, loading the staff or clock-in list the first time its page shows. getStaffList and
 * getAttenceStaffList build JSON requests, keep their task in a field and, in the callback, create
 * or refresh the list adapter from that task's staff_List. The picker dialogs store work hours in
 * preferences as two-digit strings and baocun sends them; a successful save reloads the clock-in
 * list.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.android.gallery3d.app.Log;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.StaffAdapter;
import com.mx.talnerix.lord.adapter.StaffAttenceAdapter;
import com.mx.talnerix.lord.common.util.DateUtil;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.task.GetAttenceListTask;
import com.mx.talnerix.lord.task.GetStaffListTask;
import com.mx.talnerix.lord.ui.dialog.DateTimePickerDialog;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;
import com.mx.talnerix.lord.ui.view.ServiceDialog;
import com.squareup.timessquare.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class AttenceActivity extends BaseActivity implements View.OnClickListener {
	// 定义ViewPager对象
	private ViewPager viewPager;
	private ImageButton back;
	private View ac1, ac2, ac3, ac4;
	private Button yuangong, daka, dakajilu, shezhi, rigButton;
	// 存放Activity的view
	private List<View> views;
	GridView staffListView;
	ListView attenceListView;
	TextView title, right, shangbang, xiabang, old_noGoods, old_noGoods2;
	ImageView circleImageView;
	LayoutInflater inflater;
	/**
	 * Both adapters are built once from the first successful task's staff_List; later loads only
	 * call notifyDataSetChanged, so new rows show only if they land in that same list object,
	 * which is why reloads hand the current list to the new task.
	 */
	StaffAdapter staffAdapter;
	StaffAttenceAdapter staffAttenceAdapter;
	AlertDialog dialog;
	private View view_loading, view_loading2;
	LinearLayout upload_loading_lay, upload_loading_lay2;
	CalendarView calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attence);
		// InitViewPager must run before initview, since initview looks up widgets inside ac1 to
		// ac4, which only exist once InitViewPager has inflated them; initEvent in turn needs the
		// calendar that initview finds.
		inflater = getLayoutInflater();
		InitViewPager();
		initview();
		initEvent();

	}

	NewPullToRefreshView PullToRefreshView;

	public void initview() {
		title = (TextView) findViewById(R.id.title);
		// Two footers come from loading_lay, each with its noGoods text set to the same string and
		// txt1 hidden; view_loading becomes the clock-in list's footer, and its noGoods text is
		// what the staff-list callback later shows or hides.
		view_loading = inflater.inflate(R.layout.loading_lay, null);
		old_noGoods = (TextView) view_loading.findViewById(R.id.noGoods);
		old_noGoods.setText(getResources().getString(R.string.yjmygdsj));
		TextView txt1 = (TextView) view_loading.findViewById(R.id.txt1);
		txt1.setVisibility(View.GONE);

		view_loading2 = inflater.inflate(R.layout.loading_lay, null);
		upload_loading_lay2 = (LinearLayout) view_loading2
				.findViewById(R.id.loading_lay);
		old_noGoods2 = (TextView) view_loading2.findViewById(R.id.noGoods);
		old_noGoods2.setText(getResources().getString(R.string.yjmygdsj));
		TextView txt2 = (TextView) view_loading2.findViewById(R.id.txt1);
		txt2.setVisibility(View.GONE);

		attenceListView = (ListView) ac2.findViewById(R.id.listview1);// 考勤列表
		attenceListView.addFooterView(view_loading);
		back = (ImageButton) findViewById(R.id.back);

		staffListView = (GridView) ac1.findViewById(R.id.listview1);// 员工列表
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped grid position, used directly as an index into the current
				// task's staff_List; the map's name, image and sid entries are passed as extras to
				// the detail screen.
				LinkedHashTreeMap<String, String> staff = getStaffListTask.staff_List.get(arg2);
				startActivity(new Intent(AttenceActivity.this, AttenceStaffDetailActivity.class)
						.putExtra("name", staff.get("name")).putExtra("image", staff.get("image"))
						.putExtra("sid", staff.get("sid")));
			}
		});
		rigButton = (Button) findViewById(R.id.right);
		rigButton.setText(getResources().getString(R.string.kqjl));
		yuangong = (Button) findViewById(R.id.yuangong);
		daka = (Button) findViewById(R.id.daka);
		dakajilu = (Button) findViewById(R.id.dakajilu);
		shezhi = (Button) findViewById(R.id.shezhi);

		right = (TextView) findViewById(R.id.right2);
		shangbang = (TextView) ac3.findViewById(R.id.shangbang);
		xiabang = (TextView) ac3.findViewById(R.id.xiabang);
		// 初始化上下班设置
		shangbang.setText(new StringBuilder(PreferenceHelper
				.getMyPreference().getSetting().getString("sb_hour", "00"))
				.append(" : ").append(
						PreferenceHelper.getMyPreference().getSetting()
								.getString("sb_min", "00")).toString());
		xiabang.setText(new StringBuilder(PreferenceHelper
				.getMyPreference().getSetting().getString("xb_hour", "00"))
				.append(" : ").append(
						PreferenceHelper.getMyPreference().getSetting()
								.getString("xb_min", "00")).toString());

		PullToRefreshView = (NewPullToRefreshView) ac1
				.findViewById(R.id.main_pull_refresh_view);
		PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						// Before any staff load there is no task to refresh, so the spinner is
						// closed at once. Otherwise the list is requested again with a null
						// message and layout and with isRefreshing true, passing the current
						// staff_List to the new task.
						if (getStaffListTask == null) {
							PullToRefreshView.onHeaderRefreshComplete();
							return;
						}
						getStaffList("", Database.uid_string, "", null, null,
								true, getStaffListTask.staff_List);
					}
				});
		calendar = (CalendarView) ac4.findViewById(R.id.calendar);
	}

	public void back(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(back, 0.85f);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("taskRuner", "cancel");
	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		ac1 = inflater.inflate(R.layout.activity_attence1, null);
		ac2 = inflater.inflate(R.layout.activity_attence2, null);
		ac3 = inflater.inflate(R.layout.activity_attence3, null);
		ac4 = inflater.inflate(R.layout.activity_attence4, null);
		// Pages are added as ac1, ac2, ac4, ac3, so the calendar layout ac4 is position 2 and the
		// settings layout ac3 is position 3; setPrimaryItem and the ac3()/ac4() buttons rely on
		// that order.
		views.add(ac1);
		views.add(ac2);
		views.add(ac4);
		views.add(ac3);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 定义适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		/**
		 * Last position handled by setPrimaryItem. It starts at 100, outside 0 to 3, so the first
		 * call for page 0 always runs that page's setup; after that, repeat calls for the same
		 * page skip their setup until another page has been made current.
		 */
		public int ComPosition = 100;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// The page View stays in mListViews, so a later instantiateItem adds the same instance
			// back with its state intact.
			container.removeView(mListViews.get(position));// 删除页卡
		}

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
			// instantiateItem returns the page View itself as the key, so identity comparison is
			// enough here.
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			switch (position) {
			case 0:
				if (ComPosition != position) {
					ComPosition = position;
					drawableChange(1);
					title.setText(getResources().getString(R.string.yuangong));
					right.setVisibility(View.VISIBLE);
					right.setText("");
					right.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.invo_add2), null);
					right.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							startActivity(new Intent(AttenceActivity.this,
									AttenceStaffActivity.class));
						}
					});
					// Requests staff when no task exists and none is in flight, or when the
					// existing task holds no staff_List; the call uses layout ac1, message "" and
					// isRefreshing false.
					if ((getStaffListTask == null && star_task == false)
							|| getStaffListTask.staff_List == null)
					{
						getStaffList("", Database.uid_string, "", "",
								(ViewGroup) ac1, false, null);
					}
				}
				break;
			case 1:
				if (ComPosition != position) {
					ComPosition = position;
					drawableChange(2);
					title.setText(getResources().getString(R.string.daka));
					right.setVisibility(View.VISIBLE);
					right.setText(getResources().getString(R.string.tijiao));
					right.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							null, null, null);
					right.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Submits only once a clock-in list has loaded. An empty message from
							// that task lets the submit go through; any other message is shown as
							// a toast instead. banch is null on this path, so getAttenceStaffList
							// sends the loaded list itself.
							if (attenceListTask != null
									&& attenceListTask.staff_List != null) {
								if (attenceListTask.message.equals("")) {
									getAttenceStaffList("", "uid", "", "",
											(ViewGroup) ac2, false, null,
											attenceListTask.staff_List);
								} else {
									Toast.makeText(AttenceActivity.this,
											attenceListTask.message,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

					// Both halves reduce to attenceListTask being null. Because
					// getAttenceStaffList assigns that field before executing, the first-load
					// request with banch "1" goes out only once, even if the page becomes current
					// again while it is still running.
					if ((attenceListTask == null && staff_attence_star_task == false)
							|| attenceListTask == null) {

						getAttenceStaffList("", Database.uid_string, "", null,
								(ViewGroup) ac2, false, "1", null);
					}

				}
				break;
			case 2:
				if (ComPosition != position) {
					ComPosition = position;

					title.setText(getResources().getString(R.string.kqjl));
					right.setVisibility(View.GONE);
					drawableChange(3);
				}
				break;
			case 3:
				if (ComPosition != position) {
					ComPosition = position;
					title.setText(getResources().getString(R.string.shezhi));
					right.setVisibility(View.GONE);
					drawableChange(3);
				}
				break;
			}

		}

	}

	/**
	 * 定义监听事件，整个activity的页面切换
	 */
	private final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

	@Override
	public void onClick(View arg0) {
	}

	@SuppressLint("ResourceAsColor")
	public void drawableChange(int position) {
	}

	public void ac1(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(yuangong, 0.85f);
		viewPager.setCurrentItem(0);
	}

	public void ac2(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(daka, 0.85f);
		viewPager.setCurrentItem(1);
	}

	/**
	 * Button handlers map ac3 to position 3 (settings) and ac4 to position 2 (calendar), matching
	 * the pager order.
	 */
	public void ac3(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(shezhi, 0.85f);
		viewPager.setCurrentItem(3);
	}

	public void ac4(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(dakajilu, 0.85f);
		viewPager.setCurrentItem(2);
	}

	// 上班
	public void attence_1(View v) {
		DateTimePickerDialog picker = new DateTimePickerDialog(this,
				getResources().getString(R.string.sbsj));
		picker.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, Calendar date) {
				String hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
				String min = String.valueOf(date.get(Calendar.MINUTE));

				// Hour and minute are zero-padded to two digits; for example, 7:05 gives "7" and
				// "5", which become "07" and "05". The label then reads "07 : 05", and the values
				// are saved under sb_hour and sb_min, the keys that initview and baocun read.
				if (hour.length() == 1)
					hour = "0" + hour;
				if (min.length() == 1)
					min = "0" + min;

				shangbang.setText(new StringBuilder(hour).append(" : ")
						.append(min).toString());

				// 设置上班时间
				PreferenceHelper.getMyPreference().getEditor()
						.putString("sb_hour", hour).commit();
				PreferenceHelper.getMyPreference().getEditor()
						.putString("sb_min", min).commit();
			}
		});
		picker.show();
	}

	// 下班
	public void attence_2(View v) {
		DateTimePickerDialog picker = new DateTimePickerDialog(this,
				getResources().getString(R.string.xbsj));
		picker.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, Calendar date) {
				String hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
				String min = String.valueOf(date.get(Calendar.MINUTE));

				// Same padding as attence_1, except the values go to the xiabang label and the
				// xb_hour and xb_min keys.
				if (hour.length() == 1)
					hour = "0" + hour;
				if (min.length() == 1)
					min = "0" + min;

				xiabang.setText(new StringBuilder(hour).append(" : ")
						.append(min).toString());

				// 设置下班时间
				PreferenceHelper.getMyPreference().getEditor()
						.putString("xb_hour", hour).commit();
				PreferenceHelper.getMyPreference().getEditor()
						.putString("xb_min", min).commit();
			}
		});
		picker.show();
	}

	// 考勤设置
	public void baocun(View v) {
		// The request carries the stored preference values, not the label text, with "00" for any
		// unset key; it is sent as "TADD" to the attendance URL.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uphour", PreferenceHelper.getMyPreference()
				.getSetting().getString("sb_hour", "00"));
		param.put("upmin", PreferenceHelper.getMyPreference().getSetting()
				.getString("sb_min", "00"));
		param.put("downhour", PreferenceHelper.getMyPreference().getSetting()
				.getString("xb_hour", "00"));
		param.put("downmin", PreferenceHelper.getMyPreference().getSetting()
				.getString("xb_min", "00"));
		param.put("uid", Database.uid_string);

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "TADD");
		request.put("param", param);

		String param_json = JsonHelper.toJson(request);

		// Uses message "" and the settings page ac3 as the task's layout.
		final CommonTask commonTask = new CommonTask("",
				AttenceActivity.this,
				(ViewGroup) ac3, param_json);
		commonTask.URL = HttpURL.HTTP_ATTENDANCE;
		// 执行上传数据操作
		commonTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				String str = "";
				if (commonTask.code == 1000) {
					str = getResources().getString(R.string.set_up_the_success);
					// The clock-in list loads again in place, so it no longer answers that the
					// work hours are unset.
					if (attenceListTask != null) {
						getAttenceStaffList("", Database.uid_string, "", null,
								(ViewGroup) ac2, false, "1", attenceListTask.staff_List);
					}
				} else {
					str = getResources().getString(R.string.setup_failed);
				}
				GalleryAppImpl.Instance.toast(str, Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}

	public void getStaffList(String sid, String uid, String action,
			String message, ViewGroup layout, boolean isRefreshing,
			ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		// star_task is true from the moment a request is built until either callback runs;
		// setPrimaryItem checks it so it does not start a second load in the meantime.
		star_task = true;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		param.put("uid", uid);
		param.put("action", action);

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "STAFF");
		request.put("param", param);

		String param_json = JsonHelper.toJson(request);
		getStaffListTask = new GetStaffListTask(message, AttenceActivity.this,
				layout, param_json, isRefreshing, staff_List);
		getStaffListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Code 1001 clears have_staff, shows a toast and makes the footer text visible.
				// Code 1000 hides that text only on a pull refresh, then binds the grid on the
				// first success or notifies the existing adapter.
				if (getStaffListTask.code == 1001) {
					have_staff = false;
					Toast.makeText(AttenceActivity.this, getResources().getString(R.string.zwsj), Toast.LENGTH_SHORT).show();
					old_noGoods.setVisibility(View.VISIBLE);
					
					
				} else if (getStaffListTask.code == 1000) {
					if (isRefreshing) {
						have_staff = true;
						old_noGoods.setVisibility(View.GONE);
						
					} 
					if (staffAdapter == null) {
						staffAdapter = new StaffAdapter(
								getStaffListTask.staff_List, AttenceActivity.this);
						staffListView.setAdapter(staffAdapter);

					} else {
						staffAdapter.notifyDataSetChanged();
					}

				}
				// The header spinner is closed after every outcome, including loads that were not
				// started by a pull.
				PullToRefreshView.onHeaderRefreshComplete();
				star_task = false;
			}

			@Override
			public void onFailed() {
				PullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(AttenceActivity.this, getResources().getString(R.string.shibai), Toast.LENGTH_SHORT).show();
				star_task = false;
			}
		});
	}

	public void getAttenceStaffList(String sid, String uid, String action, String message,
			ViewGroup layout, boolean isRefreshing,String banch, ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		// Set here and cleared in both callbacks, in the same way as star_task.
		staff_attence_star_task = true;
		String param_json = "";
		// A non-null banch requests the list using sid, uid and banch. With banch null, the
		// currently loaded attenceListTask.staff_List is sent as the param, so that task must
		// already exist on the null path.
		if (banch != null) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("sid", sid);
			param.put("uid", uid);
			param.put("banch", banch);
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("request", "CADD");
			request.put("param", param);
			param_json = JsonHelper.toJson(request);
			
		}else {
			// 提交当前考勤列表
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("request", "CADD");
			request.put("param", attenceListTask.staff_List);
			param_json = JsonHelper.toJson(request);
		}

		
		// The field is replaced before execute, so the callbacks and later taps all read this new
		// task. The caller's list, or null on a first load, is passed to the task.
		attenceListTask = new GetAttenceListTask(message, AttenceActivity.this,
				layout, param_json, isRefreshing, staff_List);
		attenceListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Codes other than 1000 leave the list and adapter unchanged and only clear the
				// in-flight flag.
				if (attenceListTask.code == 1000) {
					if (staffAttenceAdapter == null) {
						staffAttenceAdapter = new StaffAttenceAdapter(attenceListTask.staff_List, AttenceActivity.this);
						attenceListView.setAdapter(staffAttenceAdapter);
						
					}else {
						staffAttenceAdapter.notifyDataSetChanged();
					}
					// Only the submit path (banch null) reports success to the user.
					if (banch==null) {
						GalleryAppImpl.Instance.toast(getResources().getString(R.string.submit_success), Toast.LENGTH_SHORT);
					}
					
				} 

				staff_attence_star_task = false;
			}

			@Override
			public void onFailed() {
				staff_attence_star_task = false;
			}
		});
	}

	boolean have_staff = true;
	boolean have_staff_attence = true;
	boolean star_task = false;
	boolean staff_attence_star_task = false;
	// 获取员工列表
	GetStaffListTask getStaffListTask;
	// 获取考勤列表
	GetAttenceListTask attenceListTask;

	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			Log.i("taskRuner", "yes");
			handler.sendEmptyMessage(0);
		}
	};

	Handler handler;

	private void initEvent() {
		calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date arg0) {
			}

			@Override
			public void onDateSelected(Date arg0) {
				// Tapping a day opens the attendance sheet for that date, passing the date
				// formatted by DateUtil.formatDefaultDate under "time"; the month-change listener
				// below does nothing.
				startActivity(new Intent(AttenceActivity.this, AttendanceSheetActivity.class).putExtra("time", DateUtil.formatDefaultDate(arg0)));
			}
		});

		calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {

			@Override
			public void onChangedToPreMonth(Date dateOfMonth) {

			}

			@Override
			public void onChangedToNextMonth(Date dateOfMonth) {

			}
		});
	}
}
