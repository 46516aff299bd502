/*
 * Lets the user enter a record whose amount is sent under the key "income", and posts it to the
 * finance endpoint, sharing the activity_pay_income layout with PayInComeActivity. initview marks
 * the uploaded tab as active and limits the amount to two decimals while typing. A Handler built
 * in onCreate opens the date picker on request and sets the category label from popup messages.
 * Picked dates go into mYear, mMonth and mDay and are shown by updateDateDisplay, and save reads
 * the labels into an AINEX request. The upload tab closes this screen and reopens
 * PayInComeActivity.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.task.GetCategoryListTask;
import com.mx.talnerix.lord.ui.dialog.MyPicPopupWindow;

import java.util.Calendar;
import java.util.HashMap;

public class PayInComeActivity2 extends BaseActivity implements
		View.OnClickListener {
	TextView title,btn_type,btn_zhanghu, btn_date;
	EditText beizhu,money,account;
	private final static int DATE_DIALOG_ID = 1;
	/**
	 * Current picker date; the month is zero-based, and onCreate seeds all three fields with
	 * today.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Message code for opening the date picker; it must stay distinct from 1000, the category-pick
	 * code.
	 */
	private final static int SHOW_DATAPICK = 0;
	MyPicPopupWindow myPicPopupWindow;
	Handler handler;
	GetCategoryListTask categoryListTask;
	private Button upload_btn, uploaded_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_income);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.jizhang));
		initview();
		
		// Created without a Looper, so it runs on onCreate's thread, the main thread. Popups get
		// this handler, and what 1000 must come with the category text under the key "catrgory".
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle;
				String category;
				switch (msg.what) {
				case SHOW_DATAPICK:
					showDialog(DATE_DIALOG_ID);
					break;

				case 1000:
					bundle = msg.getData();	
					category=bundle.getString("catrgory");
					btn_type.setText(category);
					break;

				default:
					break;
				}
			}
		};
		// These values only seed the picker; the date label stays as the layout left it until a
		// date is picked.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	@SuppressLint("NewApi")
	public void initview() {
		upload_btn = (Button) findViewById(R.id.upload);
		uploaded_btn = (Button) findViewById(R.id.uploaded);

		// The reverse of PayInComeActivity: uploaded is shown active and upload inactive.
		uploaded_btn.setBackground(getResources().getDrawable(R.drawable.upload_btn_selected));
		uploaded_btn.setTextColor(getResources().getColor(R.color.orange3));
		upload_btn.setBackground(getResources().getDrawable(R.drawable.upload_btn_select));
		upload_btn.setTextColor(getResources().getColor(R.color.black));
		
		btn_type = (TextView) findViewById(R.id.type);
		btn_zhanghu = (TextView) findViewById(R.id.zhanghu);
		btn_date = (TextView) findViewById(R.id.date);
		account = (EditText) findViewById(R.id.account);
		btn_type.setOnClickListener(this);
		btn_zhanghu.setOnClickListener(this);
		btn_date.setOnClickListener(this);
		account.setOnClickListener(this);
		beizhu = (EditText) findViewById(R.id.beizhu);
		money = (EditText) findViewById(R.id.money);
		
		
		money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
								
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
		          
		        int posDot = temp.indexOf(".");
		        // Text with no dot, or starting with a dot (posDot 0), is not trimmed.
		        if (posDot <= 0) return;
		        if (temp.length() - posDot - 1 > 2)
		        {
		         // Deletes the third digit after the dot. Editing the Editable fires this watcher
		         // again, so 5.6789 becomes 5.689 and then 5.69.
		         edt.delete(posDot + 3, posDot + 4);
		        }
			}
		});
	}
	public void back(View view){
		finish();
	}
	
	public void save(View view){
		// The empty date wins over the empty amount, since only one toast is shown per tap.
		if(btn_date.getText().toString().length()==0){
			Toast.makeText(PayInComeActivity2.this, getResources().getString(R.string.qsrsj), Toast.LENGTH_SHORT).show();
		}else if(money.getText().toString().equals("")){
			Toast.makeText(PayInComeActivity2.this, getResources().getString(R.string.qsrje), Toast.LENGTH_SHORT).show();
		}else{
		// The payload matches PayInComeActivity except that the amount goes under income; sid is
		// always "0" and blank fields are sent as empty strings.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("sid", "0");
		map.put("income", money.getText().toString());
		map.put("time", btn_date.getText().toString());
		map.put("sname", account.getText().toString());
		map.put("category", btn_type.getText().toString());
		map.put("remark", beizhu.getText().toString());
		maps.put("request", "AINEX");
		maps.put("param", map);
		String json = JsonHelper.toJson(maps);
		final CommonTask commonTask = new CommonTask("", this,
				(ViewGroup) findViewById(R.id.lay), json);
		commonTask.URL = HttpURL.HTTP_FINANCE;
		commonTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Code 1000 is the only success: the screen closes and PAY_INCOME_CHANGE is set.
				// Any other code keeps the form for another try.
				if(commonTask.code== 1000){
					Toast.makeText(PayInComeActivity2.this, getResources().getString(R.string.bccg), Toast.LENGTH_SHORT).show();
					finish();
					Database.PAY_INCOME_CHANGE=true;
					}else{
						Toast.makeText(PayInComeActivity2.this, getResources().getString(R.string.bcsb), Toast.LENGTH_SHORT).show();
					}
			}
			
			@Override
			public void onFailed() {
				Toast.makeText(PayInComeActivity2.this, getResources().getString(R.string.shibai), Toast.LENGTH_SHORT).show();
			}
		});
		}
	
	}
	
	/**
	 * Used only while Database.FINANCE_CATEGORY is null. It asks the server for the uid's
	 * categories and, on success, opens the popup with staff_List, passing "2" where
	 * PayInComeActivity passes "1"; on failure nothing is shown.
	 */
	public void  category(){
		HashMap<String, Object> maps = new HashMap<String, Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		maps.put("request", "CATEGORY");
		maps.put("param", map);
		String json = JsonHelper.toJson(maps);
		categoryListTask = new GetCategoryListTask("", this,
				(ViewGroup) findViewById(R.id.lay), json);
		categoryListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				myPicPopupWindow = new MyPicPopupWindow(
						PayInComeActivity2.this,
						categoryListTask.staff_List, "2", handler);
				myPicPopupWindow.showAtLocation((View) findViewById(R.id.lay), Gravity.BOTTOM,
						0, 0);			}
			
			@Override
			public void onFailed() {
				
				
			}
		});
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Keeping the pick here lets onPrepareDialog reopen the picker on the same date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type:
			// A stored category list is shown straight away; without one, category() fetches it
			// first.
			if(Database.FINANCE_CATEGORY!=null){
			myPicPopupWindow = new MyPicPopupWindow(PayInComeActivity2.this,
					Database.FINANCE_CATEGORY, "2", handler);
			myPicPopupWindow.showAtLocation((View) findViewById(R.id.lay), Gravity.BOTTOM,
					0, 0);
			}else{
				category();
			}
			break;
		case R.id.date:
			// The picker is opened through the handler.
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}

	}
	private void updateDateDisplay()

	{
		// Shifts the zero-based month up by one and pads single digits: month index 10 and day 9
		// end in "-11-09".
		btn_date.setText(new StringBuilder().append(mYear).append("-").append(

		(mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")

		.append((mDay < 10) ? "0" + mDay : mDay));

	}

	// 创建日期选择对话框

	@Override
	protected Dialog onCreateDialog(int id) {

		// A managed dialog is built only on the first showDialog for its id and kept after that;
		// unknown ids get null.
		Dialog dialog = null;

		switch (id) {

		case DATE_DIALOG_ID:

			dialog = new DatePickerDialog(this, mDateSetListener, mYear,

			mMonth, mDay);

			break;

		}

		return dialog;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {

		// Called on every showing, so a reused dialog reflects the date stored in the fields.
		case DATE_DIALOG_ID:

			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);

			break;

		}

	}
	
	@SuppressLint("NewApi")
	public void upload(View view){
		// Acts as the expense tab: this screen closes before PayInComeActivity starts, so only one
		// of the pair stays on the back stack.
		finish();
		startActivity(new Intent(PayInComeActivity2.this,PayInComeActivity.class));
	}

	// 已在收入页: 共用布局里 uploaded 的 onClick 到这里, 什么也不做
	public void uploaded(View view){
	}

}
