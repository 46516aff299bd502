package com.mx.talnerix.lord.ui.activity.invoicing;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.InvoGoodsListenr;
import com.mx.talnerix.lord.interfaces.InvoGoodsListenr2;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskLSS;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;
import com.mx.talnerix.lord.ui.dialog.InvoPopupWindow;
import com.mx.talnerix.lord.ui.dialog.InvoPopupWindow2;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 出库: 与入库(InvoicingInActivity)同一张表单, 用同一个布局, ADDINOUT 的 type 为 "2"。
 */
public class InvoicingOutActivity extends BaseActivity{
	
	EditText e8,e3,e4,e5,e6;
	TextView date;
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int DATE_DIALOG_ID = 1;
	AlertDialog dialog;
	
	Button btn_list,btn_list2;
	
	/*
	 * 存储商品名称ID
	 * */
	String goodsId,typeId;
	/*
	 * 日期
	 * */
	String dateString;
	LayoutInflater inflater;
	InvoPopupWindow invoPopupWindow;
	InvoPopupWindow2 invoPopupWindow2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_invo_in_upload);
		
		initview();
	}
	
	public void initview() {
		inflater = getLayoutInflater();
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.chuku));
		
		e8 = (EditText) findViewById(R.id.e8);
		e3 = (EditText) findViewById(R.id.e3);e4 = (EditText) findViewById(R.id.e4);
		e5 = (EditText) findViewById(R.id.e5);e6 = (EditText) findViewById(R.id.e6);
		// 单价、总价最多两位小数
		e4.addTextChangedListener(new TwoDecimals());
		e6.addTextChangedListener(new TwoDecimals());
		
		btn_list = (Button) findViewById(R.id.btn_list);
		btn_list2 = (Button) findViewById(R.id.btn_list2);
		
		date = (TextView) findViewById(R.id.t7);
		
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
	}
	
	/**
	 * 小数点后超过两位时删掉多出的一位 (删除会再触发一次, 直到剩两位)
	 */
	class TwoDecimals implements TextWatcher {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable edt) {
			String temp = edt.toString();
			int posDot = temp.indexOf(".");
			if (posDot <= 0)
				return;
			if (temp.length() - posDot - 1 > 2) {
				edt.delete(posDot + 3, posDot + 4);
			}
		}
	}
	
	public void back(View view) {
		finish();
	}
	
	public void upload(View view) {
		
		if(goodsId == null || goodsId.equals("")){
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.spmcbnwk), Toast.LENGTH_SHORT);
			return;
		}
		if(typeId == null){
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.spxhbnwk), Toast.LENGTH_SHORT);
			return;
		}
		if(e3.getText().toString().equals("")){
			e3.setError(getResources().getString(R.string.dwbnwk));
			e3.requestFocus();
			return;
		}
		if(e4.getText().toString().equals("")){
			e4.setError(getResources().getString(R.string.djbnwk));
			e4.requestFocus();
			return;
		}
		if(e5.getText().toString().equals("")){
			e5.setError(getResources().getString(R.string.slbnwk));
			e5.requestFocus();
			return;
		}
		if(e6.getText().toString().equals("")){
			e6.setError(getResources().getString(R.string.zjbnwk));
			e6.requestFocus();
			return;
		}
		
		// 还没选日期时标签只有 5 个字
		if(date.getText().toString().length()==5){
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.rqbnwk), Toast.LENGTH_SHORT);
			return;
		}
		
		if(e8.getText().toString().equals("")){
			e8.setError(getResources().getString(R.string.yjsbnwk));
			e8.requestFocus();
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("pid", goodsId);
		// 型号发的是按钮上的名称
		map.put("ptype", btn_list2.getText().toString());
		map.put("unit", e3.getText().toString());
		map.put("price", e4.getText().toString());
		map.put("number", e5.getText().toString());
		map.put("total", e6.getText().toString());
		map.put("time", dateString);
		map.put("alarm", e8.getText().toString());
		// 1 入库, 2 出库
		map.put("type", "2");
		
		//转换成json
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
		hashMap.put("request", "ADDINOUT");
		hashMap.put("param", map);
		
		String json = JsonHelper.toJson(hashMap);
		
		final CommonTaskLSS commonTask3 = new CommonTaskLSS("",this, (ViewGroup) findViewById(R.id.lay),json);
		commonTask3.URL = HttpURL.HTTP_LOGIN8;
		commonTask3.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// 服务器的提示不论成败都显示
				if(commonTask3.message != null && !commonTask3.message.equals("")){
					GalleryAppImpl.Instance.toast(commonTask3.message, Toast.LENGTH_SHORT);
				}
				if (commonTask3.code == 1000) {
					// 进销存明细要重新加载
					Database.CHANGE = true ;
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.ckcg), Toast.LENGTH_SHORT);
					if (commonTask3.string_List != null) {
						//成功显示库存数量
						View view2 = inflater.inflate(R.layout.dialog_invo_warn, null);
						ImageButton close = (ImageButton) view2.findViewById(R.id.close);
						TextView t1 = (TextView)view2.findViewById(R.id.t1),t2 = (TextView)view2.findViewById(R.id.t2),t3 = (TextView)view2.findViewById(R.id.t3);
						t1.setText(commonTask3.string_List.get("pname"));
						t2.setText(commonTask3.string_List.get("ptype"));
						t3.setText(commonTask3.string_List.get("balance"));
						
						AlertDialog.Builder addStaffDialog = CommonDialog.noButtonDialog(InvoicingOutActivity.this, null, null,false);
						addStaffDialog.setView(view2);
						dialog = addStaffDialog.show();
						
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								finish();
							}
						});
					}else {
						finish();
					}
				}
				
			}
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
		
	}

	/**
	 * 选商品名称。换了商品, 型号要重选, 型号弹窗也按新商品重建
	 */
	public void btnList(View view) {
		
		if(invoPopupWindow == null){
			invoPopupWindow = new InvoPopupWindow(this);
			invoPopupWindow.showAsDropDown(btn_list);
			invoPopupWindow.setOnInvoGoodsListrener(new InvoGoodsListenr() {
				@Override
				public void onSucceed(final LinkedHashTreeMap<String, Object> map) {
					btn_list.setText(map.get("pname").toString());
					goodsId = map.get("pid").toString();
					typeId = null;
					invoPopupWindow2 = null;
					btn_list2.setText(getResources().getString(R.string.xzspxh));
					invoPopupWindow.dismiss();
				}
			});
			
		}else{
			invoPopupWindow.showAsDropDown(btn_list);
		}
	}
	
	/**
	 * 选型号 (所选商品的型号)
	 */
	public void btnList2(View view) {
		if(goodsId == null || goodsId.equals("")){
			Toast.makeText(this, getResources().getString(R.string.choose_name), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(invoPopupWindow2 == null){
			invoPopupWindow2 = new InvoPopupWindow2(this,invoPopupWindow.typeMap.get(goodsId));
			invoPopupWindow2.showAsDropDown(btn_list2);
			invoPopupWindow2.setOnInvoGoodsListrener(new InvoGoodsListenr2() {
				@Override
				public void onSucceed(String string,String type_id) {
					btn_list2.setText(string);
					typeId = type_id;
					invoPopupWindow2.dismiss();
				}
			});
			
		}else{
			invoPopupWindow2.showAsDropDown(btn_list2);
		}
	}
	
	
	/**
	 * 总价 = 单价 × 数量
	 */
	public void count(View view) {
		String money = e4.getText().toString();
		String num = e5.getText().toString();
		if(money.equals("")){
			e4.setError(getResources().getString(R.string.djbnwk));
			e4.requestFocus();
			return;
		}
		if(num.equals("")){
			e5.setError(getResources().getString(R.string.slbnwk));
			e5.requestFocus();
			return;
		}
		
		BigDecimal b1 = new BigDecimal(money);  
		BigDecimal b2 = new BigDecimal(num); 
		e6.setText(b1.multiply(b2).toString());
	}

	/**
	 * 标签显示 "发生日期：yyyy-MM-dd", 发送的是 yyyy-MM-dd
	 */
	private void updateDateDisplay() {
		String day = new StringBuilder().append(mYear).append("-").append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay).toString();
		date.setText(this.getResources().getString(R.string.fsrq) + day);
		dateString = day;
	}
	
	// 当DatePickerDialog关闭的时候，更新日期显示
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
}
