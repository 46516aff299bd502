/*
 * Shows the details of one order, either from a JSON string passed in the launching intent under
 * "resultString" or, when that extra is absent or empty, by sending an "OINFO" request for the
 * intent's "id" and reading the task's order_map when it succeeds. Both paths fill the same views
 * the same way: a status label from mstatus, amounts with freight split from the total, points,
 * the buyer's message, a goods list stretched to its full height, and the pay type. orderChange
 * opens an OrderPopuWindow holding the handler, and any message the handler receives becomes a
 * "CSTATU" request through changeStatus. initview must run after setContentView and before either
 * path, because both write into the views it looks up.
 */
package com.mx.talnerix.lord.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.OrderDetailAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.task.GetOrderMessageTask;
import com.mx.talnerix.lord.ui.dialog.OrderPopuWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
	private ListView order_detail_listview;
	private TextView order_num,freight,order_price,sum,addtime,receiver,address,phone,Leave_msg_text,no_text,total_integral_get,cost_integral;
	Button status;
	private Button right;
	/**
	 * oid is the order key sent in both requests; ocode is only read on the request path and is
	 * shown as the order number there.
	 */
	private String oid,ocode;//从订单列表传过来的订单id.
	/**
	 * Stays null until an order has been shown, which is what keeps orderChange from opening the
	 * popup before that.
	 */
	String mstatus;
	private ArrayList<LinkedHashTreeMap<String, String>> goods_list;
	private Button cancel_order;
	private GetOrderMessageTask orderTask;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_details2);
		initview();
	     /*    传过来的资料，封装好的数据。
	     * */
		String resultString = getIntent().getStringExtra("resultString");
		if(resultString != null && resultString.length() != 0){
			// The casts below hold only if JsonHelper gives LinkedHashTreeMap for nested objects
			// and ArrayList for arrays; any other type throws ClassCastException.
			HashMap<String, Object> fromJson = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>(){});
			LinkedHashTreeMap<String, Object> order = (LinkedHashTreeMap<String, Object>) fromJson.get("result");
			goods_list= (ArrayList<LinkedHashTreeMap<String, String>>) order.get("detail");
			// A missing key becomes the string "null", which Float.parseFloat rejects with
			// NumberFormatException. Example: sum "25.5" and kd "5" give order_sum 20.5.
			float total_sum = Float.parseFloat(String.valueOf(order.get("sum")));
			float kd_price = Float.parseFloat(String.valueOf(order.get("kd")));
			float order_sum = total_sum - kd_price;
			order_num.setText(String.valueOf(order.get("order_code")));
			// toString throws NullPointerException if "mstatus" is absent; codes other than 0 to 3
			// leave the button's layout text in place.
			mstatus = order.get("mstatus").toString();
			if(mstatus.equals("0")){
				status.setText(getResources().getString(R.string.wuxiao));
			}else if(mstatus.equals("1")){
				status.setText(getResources().getString(R.string.zbfh));
			}else if(mstatus.equals("2")){
				status.setText(getResources().getString(R.string.fhz));
			}else if(mstatus.equals("3")){
	    		status.setText(getResources().getString(R.string.wcjy));
	    	}
			// Hidden on both the intent and the request path, so the cancel button never shows on
			// this screen.
			cancel_order.setVisibility(View.GONE);
			addtime.setText(String.valueOf(order.get("addtime")));
			receiver.setText(String.valueOf(order.get("receiver")));
			address.setText(String.valueOf(order.get("address")));
			phone.setText(String.valueOf(order.get("phone")));
			// Money shows with two decimals: 5.0f becomes "￥5.00", 12.34f "￥12.34".
			freight.setText("￥" + String.format("%.2f", kd_price));//运费
		    //订单详情中显示积分和现金的处理
			if(Float.valueOf(String.valueOf(order.get("use"))) == null || Float.valueOf(String.valueOf(order.get("use"))) == 0){
				if(order_sum == 0){
					order_price.setText("￥"+0);//实付款
					cost_integral.setText(String.valueOf(order.get("use")));
					if(kd_price != 0){
						sum.setText("￥" + String.format("%.2f", kd_price));//总计
					}else{
						sum.setText("￥" + 0);
					}
				}else{
					order_price.setText("￥" + String.format("%.2f", order_sum));//实付款
					sum.setText("￥" + String.format("%.2f", total_sum));//总计
					cost_integral.setText("0");
				}
			}else{
				order_price.setText("￥" + String.format("%.2f", order_sum));//实付款
				sum.setText("￥" + String.format("%.2f", total_sum));//总计
				cost_integral.setText(String.valueOf(order.get("use")));
			}
			String description = String.valueOf(order.get("description"));
			// String.valueOf turns a missing value into "null", so only the null check on the raw
			// map value catches an absent description.
			if(order.get("description") == null || description.equals("") || description.length() == 0){
				Leave_msg_text.setVisibility(View.GONE);
				no_text.setVisibility(View.VISIBLE);
			}else{
				Leave_msg_text.setVisibility(View.VISIBLE);
				no_text.setVisibility(View.GONE);
				Leave_msg_text.setText(description);
			}
			//允许获得的积分
			String get = String.valueOf(order.get("get"));
			// The int cast truncates, so "0.7" shows "0" while "3.0" is shown as is; an absent
			// "get" becomes "null" and makes parseFloat throw.
			if(get == null || get.equals("") || (int)Float.parseFloat(get) == 0){
				total_integral_get.setText("0");
			}else{
				total_integral_get.setText(get);
			}
			OrderDetailAdapter detailAdapter = new OrderDetailAdapter(OrderDetailActivity.this,goods_list);
			order_detail_listview.setAdapter(detailAdapter);	
			// Each row is measured with measure(0, 0), that is with no size limit, and the heights
			// are added, so the list is as tall as all its rows. Example: three rows of 120 px
			// give 360 px.
			int totalHeight = 0;
			for (int i = 0; i < detailAdapter.getCount(); i++) {  
				View listItem = detailAdapter.getView(i, null, order_detail_listview);  
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, totalHeight );
			// The new params replace any layout rules from the XML, so the rule keeping the list
			// below the pay-way text is set again here.
			params.addRule(RelativeLayout.BELOW, R.id.order_pay_way);
			order_detail_listview.setLayoutParams(params );
			TextView paytype = (TextView) findViewById(R.id.order_pay_way);
			String paytypeString = String.valueOf(order.get("paytype"));
			// Only "1" counts as online payment; any other value, including a missing one, shows
			// cash_on_delivery.
			if(paytypeString.equals("1")){
				paytype.setText(getResources().getString(R.string.online_payment));
			}else{
				paytype.setText(getResources().getString(R.string.cash_on_delivery));
			}
			// Kept so that changeStatus can name this order in its request.
			oid = String.valueOf(order.get("id"));
			// Skips the network fetch below, since the order is already shown.
			return;
		}
		//=========拿到传过来的id
		oid = getIntent().getStringExtra("id");
		ocode = getIntent().getStringExtra("ocode");
		// oid must already be set here, because getordermessagetask puts it into the request.
		getordermessagetask();

	}
	 /** 	订单一些状态的改变
 * @param str : 状态码
 * */
 public void changeStatus(final String str){
	// Builds {"request":"CSTATU","param":{"uid","id","status"}} with str as the new status code,
	// such as "2".
	HashMap<String, String> hashMap = new HashMap<String, String>();
	hashMap.put("uid", Database.uid_string);//用户id
	hashMap.put("id", oid);
	hashMap.put("status", str);
	HashMap<String,Object> request = new HashMap<String, Object>();
	request.put("request","CSTATU");//方法名
	request.put("param",hashMap);
	String json = JsonHelper.toJson(request);
	final CommonTask commonTask = new CommonTask("", getApplicationContext(), (ViewGroup) findViewById(R.id.lay), json);
	commonTask.URL = HttpURL.HTTP_CSTATUS;
	commonTask.execute(new TaskCallback() {
		@Override
		public void onSucceed() {

			// Only code 1000 counts as success; it then raises the static
			// Database.ORDER_STATUS_CHANGE flag and relabels the button. Status "3" here shows
			// R.string.wc, not the R.string.wcjy used when loading.
			if(commonTask.code == 1000){
				Database.ORDER_STATUS_CHANGE = true;
				if(str.equals("0")){
					status.setText(getResources().getString(R.string.wuxiao));
				}else if(str.equals("1")){
					status.setText(getResources().getString(R.string.zbfh));
				}else if(str.equals("2")){
					status.setText(getResources().getString(R.string.fhz));
				}else if(str.equals("3")){
					status.setText(getResources().getString(R.string.wc));
				}
			}else{
				// Any other code, like a failed request, shows the same R.string.shibai toast.
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		}
		@Override
		public void onFailed() {	
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
		}
	});
		
	}
	/**
	 * Built as the activity is constructed, on the main thread, so handleMessage runs there. Its
	 * what field is turned into the status string: what 2 becomes "2".
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			changeStatus(msg.what + "");
		};
	};
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Each lookup needs activity_my_order_details2 already set, since findViewById returns null
	 * for ids missing from the current layout.
	 */
	public void initview() {
		TextView title_text = (TextView) findViewById(R.id.title);
		title_text.setText(getResources().getString(R.string.ddxx));
		right = (Button) findViewById(R.id.right);
		right.setText(getResources().getString(R.string.nhmydd));
		// The right title button gets its text but stays hidden on this screen.
		right.setVisibility(View.GONE);
		order_detail_listview = (ListView) findViewById(R.id.order_detial_listview);	
		freight = (TextView) findViewById(R.id.freight);//运费
		order_price = (TextView) findViewById(R.id.order_price);//实付款
		order_num = (TextView) findViewById(R.id.order_num);//订单编号
		addtime = (TextView) findViewById(R.id.order_time);//订单时间
		sum = (TextView) findViewById(R.id.total_sum);//总计
		status= (Button) findViewById(R.id.order_status);
		receiver = (TextView) findViewById(R.id.name);//收件人
		address = (TextView) findViewById(R.id.address);//收货地址
		phone = (TextView) findViewById(R.id.phone);//手机号
		cancel_order = (Button) findViewById(R.id.cancel_order);//取消订单按钮
		Leave_msg_text = (TextView) findViewById(R.id.Leave_msg_text);//订单返回的留言
		no_text = (TextView) findViewById(R.id.no_text);// 无留言返回的字符
		total_integral_get = (TextView) findViewById(R.id.total_integral_get);//允许积分积分
		cost_integral = (TextView) findViewById(R.id.cost_integral);//使用的积分
		// Starts in the no-message state until order data says otherwise.
		Leave_msg_text.setVisibility(View.GONE);
		no_text.setVisibility(View.VISIBLE);
		cancel_order.setOnClickListener(this);
	}
	public void back(View view){
		this.finish();
	}
 @Override 
	public void onClick(View v) {
	   switch (v.getId()) {
	    case R.id.cancel_order:
		break;
	   default:
		break;
	}
	}
	/**
	 * Same request shape as changeStatus with "OINFO" as method, for the current oid; the result
	 * lands in orderTask.order_map.
	 */
	public void getordermessagetask(){
		HashMap<String,String> param = new HashMap<String, String>();
		param.put("uid",Database.uid_string);//用户id
		param.put("id", oid);
		HashMap<String,Object> request = new HashMap<String, Object>();
		request.put("request","OINFO");//方法名
		request.put("param",param);
		String json = JsonHelper.toJson(request);
		orderTask = new GetOrderMessageTask("", this, (ViewGroup) findViewById(R.id.order_detail), json);
		orderTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Every code except 1001 is handled as a loaded order; with 1001 the views keep
				// their empty layout state.
				if(orderTask.code != 1001){
					goods_list = (ArrayList<LinkedHashTreeMap<String, String>>) orderTask.order_map.get("detail");
					float total_sum = Float.parseFloat(String.valueOf(orderTask.order_map.get("sum")));
					float kd_price = Float.parseFloat(String.valueOf(orderTask.order_map.get("kd")));
					float order_sum = total_sum - kd_price;
					// On this path the order number comes from the ocode extra, not from the
					// response.
					order_num.setText(ocode);
					mstatus = orderTask.order_map.get("mstatus").toString();
					if(mstatus.equals("0")){
						status.setText(getResources().getString(R.string.wuxiao));
					}else if(mstatus.equals("1")){
						status.setText(getResources().getString(R.string.zbfh));
					}else if(mstatus.equals("2")){
						status.setText(getResources().getString(R.string.fhz));
					}else if(mstatus.equals("3")){
			    		status.setText(getResources().getString(R.string.wcjy));
			    	}
					cancel_order.setVisibility(View.GONE);
					addtime.setText(String.valueOf(orderTask.order_map.get("addtime")));
					receiver.setText(String.valueOf(orderTask.order_map.get("receiver")));
					address.setText(String.valueOf(orderTask.order_map.get("address")));
					phone.setText(String.valueOf(orderTask.order_map.get("phone")));
					freight.setText("￥" + String.format("%.2f", kd_price));//运费
				   //订单详情中显示积分和现金的处理
					if(Float.valueOf(String.valueOf(orderTask.order_map.get("use"))) == null || Float.valueOf(String.valueOf(orderTask.order_map.get("use"))) == 0){
						if(order_sum == 0){
							order_price.setText("￥"+0);//实付款
							cost_integral.setText(String.valueOf(orderTask.order_map.get("use")));
							if(kd_price != 0){
								sum.setText("￥" + String.format("%.2f", kd_price));//总计
							}else{
								sum.setText("￥" + 0);
							}
						}else{
							order_price.setText("￥" + String.format("%.2f", order_sum));//实付款
							sum.setText("￥" + String.format("%.2f", total_sum));//总计
							cost_integral.setText("0");
						}
					}else{
						order_price.setText("￥" + String.format("%.2f", order_sum));//实付款
						sum.setText("￥" + String.format("%.2f", total_sum));//总计
						cost_integral.setText(String.valueOf(orderTask.order_map.get("use")));
					}
					String description = String.valueOf(orderTask.order_map.get("description"));
					if(orderTask.order_map.get("description") == null || description.equals("") || description.length() == 0){
						Leave_msg_text.setVisibility(View.GONE);
						no_text.setVisibility(View.VISIBLE);
					}else{
						Leave_msg_text.setVisibility(View.VISIBLE);
						no_text.setVisibility(View.GONE);
						Leave_msg_text.setText(description);
					}
					//允许获得的积分
					String get = String.valueOf(orderTask.order_map.get("get"));
					if(get == null || get.equals("") || (int)Float.parseFloat(get) == 0){
						total_integral_get.setText("0");
					}else{
						total_integral_get.setText(get);
					}
					OrderDetailAdapter detailAdapter = new OrderDetailAdapter(OrderDetailActivity.this,goods_list);
					order_detail_listview.setAdapter(detailAdapter);	
					int totalHeight = 0;
					for (int i = 0; i < detailAdapter.getCount(); i++) {  
						View listItem = detailAdapter.getView(i, null, order_detail_listview);  
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, totalHeight );
					params.addRule(RelativeLayout.BELOW, R.id.order_pay_way);
					order_detail_listview.setLayoutParams(params );
					TextView paytype = (TextView) findViewById(R.id.order_pay_way);
					String paytypeString = String.valueOf(orderTask.order_map.get("paytype"));
					if(paytypeString.equals("1")){
						paytype.setText(getResources().getString(R.string.online_payment));
					}else{
						paytype.setText(getResources().getString(R.string.cash_on_delivery));
					}
				}
			}

			@Override
			public void onFailed() {
				// Failure shows R.string.nhmydd, the same text set on the hidden right button.
				Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.nhmydd), Toast.LENGTH_SHORT).show();
			}

		});
	}
	/**
	 * Orders with status 3, and an order not loaded (yet), never open the status popup.
	 */
	public void orderChange(View v){
		// Status "3" is the last code the status labels know, so it gets no popup; a null mstatus
		// means no order has been shown yet.
		if(mstatus != null && !mstatus.equals("3")){
			OrderPopuWindow pop = new OrderPopuWindow(getApplicationContext(),handler);
			pop.showAtLocation((View) findViewById(R.id.order_detail), Gravity.BOTTOM, 0, 0);
		}
	}
}
