/*
 * Lists the user's orders for one status id, with pull-to-refresh at the top and paging when the
 * list is scrolled to its end. onStart clears the list, reads the "id" extra (default "3"),
 * highlights the matching tab and requests the first page. The tab handlers finish this activity
 * and start a new one with another id instead of reloading in place. getOrderList sends an "ORDER"
 * request and merges the results into ORDER_LIST, which backs the adapter. have_orders turns
 * paging off after a 1001 reply.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.MyOrderAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetOrderListTask;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderActivity extends BaseActivity {   //  定单

	/**
	 * Set to false on a 1001 reply and back to true on a refresh; paging only starts while it is
	 * true.
	 */
	boolean have_orders = true;

	private MyOrderAdapter myOrderAdapter; // 定单适配器
	private GetOrderListTask orderListTask; // 请求定单列表类
	private NewPullToRefreshView PullToRefreshView; // 下拉刷新
	/**
	 * Used as the adapter's data, so clearing or appending here changes the rows once the adapter
	 * is notified or replaced.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> ORDER_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>();
	private LayoutInflater inflater;
	private View view_loading;
	private ListView my_order_listview;
	private Button no_order;
	private LinearLayout loading_lay; // 加载布局
	private TextView loading_txt1; // 加载提示
	private TextView loading_txt2; // 没有更多商品
	
	Button b1,b2,b3,b4;
	/**
	 * Sent as the "status" parameter. The tab mapping is "3" to b1, "1" to b2, "2" to b3 and "0"
	 * to b4.
	 */
	String id = "3";    //判断当前页面是哪一个
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order2);

		initview();
		

	}

	@SuppressLint("NewApi")
	public void initview() {
		inflater = this.getLayoutInflater(); 

		TextView title_text = (TextView) findViewById(R.id.title); 

		title_text.setText(getResources().getString(R.string.dingdan));

		b1 = (Button) findViewById(R.id.b1);
		b2 = (Button) findViewById(R.id.b2);
		b3 = (Button) findViewById(R.id.b3);
		b4 = (Button) findViewById(R.id.b4);

		my_order_listview = (ListView) findViewById(R.id.order_listview); // 定单列表控件
		no_order = (Button) findViewById(R.id.no_order); 

		PullToRefreshView = (NewPullToRefreshView) findViewById(R.id.main_pull_refresh_view); 

		// The footer holds the loading row and the "no more" text; it is added before getOrderList
		// ever calls setAdapter.
		view_loading = inflater.inflate(R.layout.loading_lay, null); 

		loading_lay = (LinearLayout) view_loading.findViewById(R.id.loading_lay); 

		loading_txt1 = (TextView) view_loading.findViewById(R.id.txt1); 

		loading_txt1.setText(getResources().getString(R.string.ddjzz)); 

		loading_txt2 = (TextView) view_loading.findViewById(R.id.noGoods); 

		loading_txt2.setText(getResources()
				.getString(R.string.yjmygdddl));

		my_order_listview.addFooterView(view_loading);
		my_order_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads more only when scrolling stops with the footer visible, at least 10 orders
				// are loaded and no 1001 reply has come. For example, with 25 orders plus the
				// footer the count is 26, so the last visible position must be 25.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& ORDER_LIST != null
						&& ORDER_LIST.size() >= 10 && have_orders) {
					loading_lay.setVisibility(View.VISIBLE); // 显示加载布局
					// Scrolls 90 pixels over 500 ms so the loading row comes into view.
					my_order_listview.smoothScrollBy(90, 500); // 滚动显示加载布局
					// Passes the "id" of the last loaded order as the cursor with action "DOWN".
					// isrefresh is false, so the new orders are appended.
					getOrderList(String.valueOf(ORDER_LIST.get(
							ORDER_LIST.size() - 1).get("id")), "DOWN", "",
							id, null, false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		PullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						// Sends id "0" with an empty action and isrefresh true, so the callback
						// clears ORDER_LIST before adding the new orders.
						getOrderList("0", "", "", id,
								null, true);
					}

				});
	}

	/**
	 * 请求定单数据
	 * @param action
	 *            空为顶部刷新，DOWN 为加载更多
	 */
	public void getOrderList(String id, String action, String message, 
			String status, ViewGroup viewGroup, boolean isrefresh) {
		
		// The id parameter shadows the field: it is the paging cursor, while the field's tab id
		// comes in as status.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);
		param.put("id", id); // id
		param.put("action", action); // 刷新方式
		param.put("status", status); // 订单状态
		
		final HashMap<String, Object> param1 = new HashMap<String, Object>();
		param1.put("request", "ORDER");
		param1.put("param", param);
		String s = JsonHelper.toJson(param1);
		
		orderListTask = new GetOrderListTask(message, this, viewGroup, s,
				isrefresh);
		orderListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {

				if (orderListTask.code == 1000) {

					// An empty, non-null list shows the no-order button and leaves the current
					// rows untouched.
					if (orderListTask.order_list != null
							&& orderListTask.order_list.size() == 0) {

						no_order.setVisibility(View.VISIBLE);

					} else {
						no_order.setVisibility(View.GONE);
						// A refresh empties the rows, turns paging back on and hides the "no more"
						// text before the new page is added.
						if (isrefresh) {
							ORDER_LIST.removeAll(ORDER_LIST);
							have_orders = true;
							loading_txt2.setVisibility(View.GONE);
						}
						// The first result creates the adapter. Later results reuse it unless
						// Database.ORDER_STATUS_CHANGE is set; then the flag is reset and a new
						// adapter is attached to the same list.
						if (myOrderAdapter == null) {
							ORDER_LIST.addAll(orderListTask.order_list);
							myOrderAdapter = new MyOrderAdapter(OrderActivity.this, ORDER_LIST);
							my_order_listview.setAdapter(myOrderAdapter);
						} else{
							if(Database.ORDER_STATUS_CHANGE){
								Database.ORDER_STATUS_CHANGE = false ;
								ORDER_LIST.addAll(orderListTask.order_list);
								myOrderAdapter = new MyOrderAdapter(OrderActivity.this, ORDER_LIST);
								my_order_listview.setAdapter(myOrderAdapter);
							}else{
								ORDER_LIST.addAll(orderListTask.order_list);
								myOrderAdapter.notifyDataSetChanged();
							}
						}
					}
				} else if (orderListTask.code == 1001) {// 没有更多商品
					// Stops further page loads and shows the "no more" text in the footer.
					have_orders = false;
					loading_txt2.setVisibility(View.VISIBLE);
				}
				// Runs for every reply code, so the footer spinner and the header refresh always
				// end.
				loading_lay.setVisibility(View.GONE);
				PullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void onFailed() {
				PullToRefreshView.onHeaderRefreshComplete();
				loading_lay.setVisibility(View.GONE);
			}
		});
	}

	public void back(View v) {
		this.finish(); // 结束当前Activity
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		
		// Clears the rows on each start, so returning to this screen reloads the first page
		// instead of adding to the old rows.
		ORDER_LIST.removeAll(ORDER_LIST); // 清空数据
		if (myOrderAdapter != null) {
			myOrderAdapter.notifyDataSetChanged(); // 更新适配器
		}
		id = getIntent().getStringExtra("id");
		
		// A missing or empty extra falls back to "3", the b1 tab.
		if(id == null || id.equals("")){
			id = "3";
		}
		if(id.equals("0")){
			b4.setTextColor(getResources().getColor(R.color.orange3));
			
			b4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.order_line));
		}else if(id.equals("1")){
			b2.setTextColor(getResources().getColor(R.color.orange3));
			b2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.order_line));
		}else if(id.equals("2")){
			b3.setTextColor(getResources().getColor(R.color.orange3));
			b3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.order_line));
		}else if(id.equals("3")){
			b1.setTextColor(getResources().getColor(R.color.orange3));
			b1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.order_line));
		}
		
		// Passes the page layout as the ViewGroup with isrefresh false. Since the list was just
		// emptied, the appended page is the whole list.
		getOrderList("0", "", "", id,
				(ViewGroup) findViewById(R.id.my_order_layout),
				false);
		
	}
	
	
	
	/**
	 * Starts a fresh instance with the chosen id; that instance's onStart highlights the tab and
	 * loads its orders.
	 */
	public void b1(View v){
		id = "3";
		finish();
		startActivity(new Intent(OrderActivity.this,OrderActivity.class).putExtra("id", id));
	}
	
	public void b2(View v){
		id = "1";
		finish();
		startActivity(new Intent(OrderActivity.this,OrderActivity.class).putExtra("id", id));
	}
	public void b3(View v){
		id = "2";
		finish();
		startActivity(new Intent(OrderActivity.this,OrderActivity.class).putExtra("id", id));
	}
	public void b4(View v){
		id = "0";
		finish();
		startActivity(new Intent(OrderActivity.this,OrderActivity.class).putExtra("id", id));
	}
	
	public void edit(View v){
		startActivity(new Intent(OrderActivity.this,SearchActivity.class));
	}
}
