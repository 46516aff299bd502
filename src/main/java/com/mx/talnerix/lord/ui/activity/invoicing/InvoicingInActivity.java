/*
 * A form for recording one stock movement. The user picks a product in one popup, then a model in
 * a second popup built from that product's models, fills in the amounts and picks a date. upload
 * checks each input in turn, packs them with request "ADDINOUT" and type "1" into JSON, and posts
 * it through CommonTaskLSS. On code 1000 it sets Database.CHANGE and shows the returned name,
 * model and balance in a dialog before finishing. goodsId, typeId and dateString are the state
 * that the popups and the date picker fill and upload reads.
 */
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

public class InvoicingInActivity extends BaseActivity{
	
	/**
	 * e3, e4, e5, e6 and e8 feed the request keys unit, price, number, total and alarm.
	 */
	EditText e1,e8,e3,e4,e5,e6;
	TextView date;
	/**
	 * The chosen date, with the month zero-based as Calendar and DatePicker give it; initview
	 * seeds it with today.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	AlertDialog dialog;
	
	Button btn_list,btn_list2;
	
	/*
	 * 存储商品名称ID
	 * */
	String goodsId,typeId;
	/*
	 * 1 入库 (出库 InvoicingOutActivity 换成 2 及其标题、提示)
	 * */
	String type = "1";
	/**
	 * The screen title and the toast shown after a successful upload.
	 */
	int titleId = R.string.ruku, succeedId = R.string.rkcg;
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
		title.setText(this.getResources().getString(titleId));
		
		e1 = (EditText) findViewById(R.id.e1);e8 = (EditText) findViewById(R.id.e8);
		e3 = (EditText) findViewById(R.id.e3);e4 = (EditText) findViewById(R.id.e4);
		e5 = (EditText) findViewById(R.id.e5);e6 = (EditText) findViewById(R.id.e6);
		// Allows at most two digits after the first dot. For "12.345", posDot is 2 and 6-2-1=3 is
		// more than 2, so index 5 is deleted, leaving "12.34". The delete fires this watcher
		// again, so a longer pasted tail is trimmed one character per call. With no dot, or a
		// leading dot as in ".999", the text is left alone.
		e4.addTextChangedListener(new TextWatcher() {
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
		});
		// Same two-decimal limit for the total, which also trims the value that count writes.
		e6.addTextChangedListener(new TextWatcher() {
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
		});
		
		btn_list = (Button) findViewById(R.id.btn_list);
		btn_list.setFocusable(true);
		btn_list.setFocusableInTouchMode(true);
		btn_list2 = (Button) findViewById(R.id.btn_list2);
		
		date = (TextView) findViewById(R.id.t7);
		
		// Only the picker's starting date is set here; the label and dateString stay unset until
		// the user confirms a date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The deprecated managed-dialog API builds the dialog once through onCreateDialog
				// and passes it through onPrepareDialog on every later show.
				showDialog(DATE_DIALOG_ID);
			}
		});
		
	}
	
	public void back(View view) {
		finish();
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure: the product and model checks
	 * show a toast, and empty fields get an error and take focus.
	 */
	public void upload(View view) {
		
		if(goodsId == null || goodsId.equals("")){
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.spmcbnwk), Toast.LENGTH_SHORT);
			return;
		}
		// typeId is only checked here; the ptype sent below is the model button's label text.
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
		
		// The date is judged by the label's length. A text of exactly five characters counts as no
		// date picked, while after updateDateDisplay the label carries the prefix plus a
		// ten-character date.
		if(date.getText().toString().length()==5){
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.rqbnwk), Toast.LENGTH_SHORT);
			return;
		}
		
		if(e8.getText().toString().equals("")){
			e8.setError(getResources().getString(R.string.yjsbnwk));
			e8.requestFocus();
			return;
		}
		
		//使用 HashMap
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("pid", goodsId);
		map.put("ptype", btn_list2.getText().toString());
		map.put("unit", e3.getText().toString());
		map.put("price", e4.getText().toString());
		map.put("number", e5.getText().toString());
		map.put("total", e6.getText().toString());
		// dateString is set only by updateDateDisplay, which runs after a date pick.
		map.put("time", dateString);
		map.put("alarm", e8.getText().toString());
		map.put("type", type);
		
		//转换成json
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
		
		hashMap.put("request", "ADDINOUT");
		
		hashMap.put("param", map);
		
		String json = JsonHelper.toJson(hashMap);
		
		// The task gets the lay container and the JSON body. Its URL must be set before execute.
		final CommonTaskLSS addTask = new CommonTaskLSS("",this, (ViewGroup) findViewById(R.id.lay),json);
		addTask.URL = HttpURL.HTTP_PRODUCT;
		addTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The server message is shown whenever it is non-empty, whatever the code.
				if(addTask.message != null && !addTask.message.equals("")){
					GalleryAppImpl.Instance.toast(addTask.message, Toast.LENGTH_SHORT);
				}
				// Only code 1000 counts as success; any other code leaves the form open for
				// another try.
				if (addTask.code == 1000) {
					Database.CHANGE = true ;
					GalleryAppImpl.Instance.toast(getResources().getString(succeedId), Toast.LENGTH_SHORT);
					// With no list returned, the screen closes at once; otherwise it stays until
					// the dialog's close button is pressed.
					if (addTask.string_List != null) {
						//成功显示库存数量
						View stockView = inflater.inflate(R.layout.dialog_invo_warn, null);
						ImageButton close = (ImageButton) stockView.findViewById(R.id.close);
						TextView t1 = (TextView)stockView.findViewById(R.id.t1),t2 = (TextView)stockView.findViewById(R.id.t2),t3 = (TextView)stockView.findViewById(R.id.t3);
						t1.setText(addTask.string_List.get("pname"));
						t2.setText(addTask.string_List.get("ptype"));
						t3.setText(addTask.string_List.get("balance"));
						
						AlertDialog.Builder dialogBuilder = CommonDialog.noButtonDialog(InvoicingInActivity.this, null, null,false);
						dialogBuilder.setView(stockView);
						dialog = dialogBuilder.show();
						
						// Closing the dialog also ends the screen, so the form is not left filled
						// after a save.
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
	 * The product popup is built once and reused. Picking a product resets typeId, the model
	 * label and the model popup, so a model from the previous product is not kept.
	 */
	public void btnList(View view) {
		
		if(invoPopupWindow == null){
			invoPopupWindow = new InvoPopupWindow(this);
			// On the first call the popup is created and shown, then its listener is attached;
			// later calls only show it again.
			invoPopupWindow.showAsDropDown(btn_list);
			invoPopupWindow.setOnInvoGoodsListrener(new InvoGoodsListenr() {
				@Override
				public void onSucceed(final LinkedHashTreeMap<String, Object> map) {
					btn_list.setText(map.get("pname").toString());
					goodsId = map.get("pid").toString();
					typeId = null;
					btn_list2.setText(getResources().getString(R.string.xzspxh));
					invoPopupWindow2 = null;
					invoPopupWindow.dismiss();
				}
			});
			
		}else{
			invoPopupWindow.showAsDropDown(btn_list);
		}
	}
	
	/**
	 * A model can be picked only after a product, since the model list is looked up by goodsId.
	 */
	public void btnList2(View view) {
		if(goodsId == null || goodsId.equals("")){
			Toast.makeText(this, getResources().getString(R.string.choose_name), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(invoPopupWindow2 == null){
			// Built with the models of the product chosen at that moment. Later calls only show it
			// again, until another product is picked.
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
	 * Fills the total with price times quantity using BigDecimal. "1.25" × "1.5" gives "1.875",
	 * and e6's watcher then trims it to "1.87".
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
		
		// A field that is no number yet (a lone ".") gets the same error as an empty one.
		BigDecimal b1 = null, b2;
		try {
			b1 = new BigDecimal(money);
			b2 = new BigDecimal(num);
		} catch (NumberFormatException e) {
			// b1 is still null only if the price failed to parse; otherwise the quantity was the
			// bad field.
			EditText field = b1 == null ? e4 : e5;
			field.setError(getResources().getString(b1 == null ? R.string.djbnwk : R.string.slbnwk));
			field.requestFocus();
			return;
		}
		e6.setText(b1.multiply(b2).toString());
	}

	/**
	 * The month is shown one-based and zero-padded, as is the day: mMonth 2 and mDay 5 give
	 * "-03-05". The label gets a text prefix, while dateString, which is sent to the server, has
	 * no prefix.
	 */
	private void updateDateDisplay() {
		// 在TextView上显示日期
		date.setText(new StringBuilder().append(this.getResources().getString(R.string.fsrq)).append(mYear).append("-").append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay).toString());
		dateString = new StringBuilder().append(mYear).append("-").append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay).toString();
	}
	
	
	// 当DatePickerDialog关闭的时候，更新日期显示
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Runs when the user confirms a date; it stores the date so the next opening starts from
		// it.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	/**
	 * Only DATE_DIALOG_ID is handled; any other id gets no dialog.
	 */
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
