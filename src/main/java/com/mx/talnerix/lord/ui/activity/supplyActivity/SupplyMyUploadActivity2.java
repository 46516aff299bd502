/*
 * Shows one of seven supply-section forms, picked by the int extra "id", and sends what the user
 * entered to the server. Modes 0, 1, 3, 4 and 5 are text forms: upload() checks them and posts a
 * JSON request through CommonTask, and modes 4 and 5 first fill their fields from intent extras or
 * a detail request. Modes 2 and 6 are a picture list backed by the shared
 * Database.GALLERY3D_PATHS, which is kept ending in an empty-string marker. In those modes right()
 * compresses local pictures on a worker thread and then sends message 1 or 2 to the handler, which
 * starts UploadGoodsTask. onDestroy and a confirmed successful upload empty that shared list, so
 * the next market form does not inherit its pictures.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyBuyAdapter;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyImgAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.Util;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.DialoListener;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.task.UploadGoodsTask;
import com.mx.talnerix.lord.task.supply.GetSupplyBuyDetailTask;
import com.mx.talnerix.lord.task.supply.GetSupplyMarketDetailTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;
import com.mx.talnerix.lord.ui.dialog.SupplyPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SupplyMyUploadActivity2 extends BaseActivity {
	/**
	 * Form mode read from the "id" extra. When the extra is absent it is 100, which matches no
	 * case, so no layout is set and no init method runs.
	 */
	int typeId;
	/**
	 * bjId is the post being edited (modes 5 and 6, mode 4's request and the edit branch of
	 * right()). hfid is the post a reply targets (mode 3). bjTitle and bjContent prefill only mode
	 * 4.
	 */
	String bjId, hfid,bjTitle,bjContent;
	Button photo1,photo2;
	/**
	 * e3 to e5 are bound only in the buy and market modes, and money only in the market modes; in
	 * every other mode they stay null.
	 */
	EditText e1,e2,e3,e4,e5,money;
	/**
	 * Reassigned on every send from upload(). The callbacks read this field, not a local, when
	 * they check the result code.
	 */
	CommonTask commontask;
	/**
	 * Progress dialog that right() shows while pictures are compressed. Messages 1 and 2 dismiss
	 * it, so those messages must only follow a call that showed it.
	 */
	Dialog dialog = null;
	ListView listView;
	View uploadTop;
	LayoutInflater inflater;
	SupplyImgAdapter supplyImgAdapter;
	/**
	 * Picture entries from the market detail response; each map is read only for its "link" key.
	 * Only mode 6 fills this list.
	 */
	ArrayList<LinkedHashTreeMap<String, String>> pic_list = new ArrayList<LinkedHashTreeMap<String, String>>();
	/**
	 * Flat map that right() builds on the main thread, holding the "request" name beside the form
	 * fields; it is passed to UploadGoodsTask together with fileBodyMap.
	 */
	Map<String, String> stringBodyMap;// 上传的参数
	/**
	 * Maps "file" plus a list index to the path of a compressed copy. The worker thread in right()
	 * replaces it with a new map on each send.
	 */
	Map<String, String> fileBodyMap;// 上传的图片
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when the worker
	 * thread sends. It is also handed to SupplyImgAdapter and SupplyPopupWindow.
	 */
	Handler handler;
	SupplyBuyAdapter buyAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Message 0 only redraws the picture list. Messages 1 (new market post) and 2 (market
		// edit) run the same upload, because right() has already put the request name into
		// stringBodyMap.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					supplyImgAdapter.notifyDataSetChanged();
					break;
				case 1:
					dialog.dismiss();
					// The task is built from the two maps that right() filled before sending this
					// message, and it is aimed at HTTP_SHOPER.
					final UploadGoodsTask task = new UploadGoodsTask(SupplyMyUploadActivity2.this, fileBodyMap, stringBodyMap);
					task.URL = HttpURL.HTTP_SHOPER;
					task.execute(new TaskCallback[] { new TaskCallback() {
						@Override
						public void onSucceed() {
							String str = "";
							// Code 1000 means success. Any other code from a finished request
							// shows the failure text in the same dialog.
							if(task.code == 1000){
								str = getResources().getString(R.string.tpsccg);
							}else{
								str = getResources().getString(R.string.tpscsb);
							}
							// One-button dialog showing the outcome text; its listener decides
							// what confirming does.
							CommonDialog.one(SupplyMyUploadActivity2.this, str, null, false, getResources().getString(R.string.qd), new DialoListener(){
								@Override
								public void yes() {
									// Only after a success does confirming mark the supply data as
									// changed, empty the shared picture list and close the form.
									// After a failure the dialog just closes and the form stays
									// open for another try.
									if(task.code == 1000){
										Database.SUPPLY_CHANGE = true;
										Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
										finish();
									}
								}
								@Override
								public void no() {

								}
							});
						}
						@Override
						public void onFailed() {
							// Covers requests that did not complete. Only a toast appears, and the
							// form keeps its fields and pictures.
							GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
						}
					} });
					break;
				case 2:
					dialog.dismiss();
					// Same steps as message 1; the two codes only tell the new-post and edit paths
					// apart at the sender.
					final UploadGoodsTask task2 = new UploadGoodsTask(SupplyMyUploadActivity2.this, fileBodyMap, stringBodyMap);
					task2.URL = HttpURL.HTTP_SHOPER;
					task2.execute(new TaskCallback[] { new TaskCallback() {
						@Override
						public void onSucceed() {
							String str = "";
							if(task2.code == 1000){
								str = getResources().getString(R.string.tpsccg);
							}else{
								str = getResources().getString(R.string.tpscsb);
							}
							CommonDialog.one(SupplyMyUploadActivity2.this, str, null, false, getResources().getString(R.string.qd), new DialoListener(){
								@Override
								public void yes() {
									if(task2.code == 1000){
										Database.SUPPLY_CHANGE = true;
										Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
										finish();
									}
								}
								@Override
								public void no() {

								}
							});
						}
						@Override
						public void onFailed() {
							GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
						}
					} });
					break;
				}
			}
		};
		// The reply and edit modes depend on these string extras; an absent extra reads as null.
		typeId = getIntent().getIntExtra("id", 100);
		hfid = getIntent().getStringExtra("hfid");
		bjId = getIntent().getStringExtra("bjId");
		bjTitle = getIntent().getStringExtra("bjTitle");
		bjContent = getIntent().getStringExtra("bjContent");
		// Each case sets its layout before calling its init method, because the init methods look
		// up their views in that layout. Modes 1, 3 and 4 share the circle layout, 0 and 5 the buy
		// layout, and 2 and 6 the market layout.
		switch(typeId){
		case 0://求购
			setContentView(R.layout.activity_supply_my_buy_upload);
			initBuyForm();
			break;
		case 1://行情
			setContentView(R.layout.activity_supply_my_circle_upload);
			initCircleForm();
			break;
		case 2://集市
			setContentView(R.layout.activity_supply_my_market_upload);
			initMarketForm();
			break;
		case 3://帖子回复
			setContentView(R.layout.activity_supply_my_circle_upload);
			initReplyForm();
			break;
		case 4://我的帖子编辑
			setContentView(R.layout.activity_supply_my_circle_upload);
			initCircleEditForm();
			break;
		case 5://我的求购编辑
			setContentView(R.layout.activity_supply_my_buy_upload);
			initBuyEditForm();
			break;
		case 6://集市编辑
			setContentView(R.layout.activity_supply_my_market_upload);
			initMarketEditForm();
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// remove("") drops only the first empty entry and add("") appends one at the end, so paths
		// added while the form was hidden end up before the marker. Example: ["a", "", "b"]
		// becomes ["a", "b", ""]. In mode 2 this step adds the first marker to the list the
		// adapter already holds, and the adapter is then redrawn.
		if(typeId == 2 || typeId == 6){
			Database.GALLERY3D_PATHS.remove("");
			Database.GALLERY3D_PATHS.add("");
			if (supplyImgAdapter != null) {
				supplyImgAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeAll with the list itself as its argument empties it, so pictures picked here do
		// not carry over to the next market form.
		if(typeId == 2 || typeId == 6){
			Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
		}
	}
	/**
	 * Buy form (mode 0) binds its five text fields and fills none of them.
	 */
	public void initBuyForm(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.fbxx));
		e1 = (EditText) findViewById(R.id.e1);
		e2 = (EditText) findViewById(R.id.e2);
		e3 = (EditText) findViewById(R.id.e3);
		e4 = (EditText) findViewById(R.id.e4);
		e5 = (EditText) findViewById(R.id.e5);
	}
	@SuppressLint("NewApi")
	public void initMarketEditForm(){
		// Mode 6 asks for market post bjId with request DMARKET and builds the whole picture list
		// UI only on a code 1000 answer. On any other code, or on a failure, the list, the send
		// button and the fields are never set up.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("id", bjId);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "DMARKET");
		map2.put("param", map);
		String str = JsonHelper.toJson(map2);
		// The view group found by R.id.lay is passed to the task along with the JSON body.
		final GetSupplyMarketDetailTask marketDetailTask = new GetSupplyMarketDetailTask("", SupplyMyUploadActivity2.this, (ViewGroup) findViewById(R.id.lay), str);
		marketDetailTask.execute(new TaskCallback[] { new TaskCallback() {
			@Override
			public void onSucceed() {
				if(marketDetailTask.code == 1000){
					// The raw cast takes the "picture" value as the list of link maps that the
					// loop below reads.
					pic_list = (ArrayList) marketDetailTask.staff_List.get("picture");
					 inflater = getLayoutInflater();
					uploadTop = inflater.inflate(R.layout.activity_supply_my_market_upload_top, null);
				 // listview1 comes from the market layout set in onCreate, so this lookup depends
				 // on that layout having been applied first.
				 listView = (ListView) findViewById(R.id.listview1);
				listView.addHeaderView(uploadTop);
				RelativeLayout layout = new RelativeLayout(SupplyMyUploadActivity2.this);
				Button button = new Button(SupplyMyUploadActivity2.this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.setMargins(0, 80, 0, 30);
				button.setLayoutParams(params);
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.supply_market_1));
				// The footer button opens the picture popup at the bottom of the screen and hands
				// it the handler.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SupplyPopupWindow myPicPopupWindow = new SupplyPopupWindow(SupplyMyUploadActivity2.this, handler);
						myPicPopupWindow.showAtLocation((View) findViewById(R.id.lay), Gravity.BOTTOM, 0, 0);
					}
				});
				layout.addView(button);
				listView.addFooterView(layout);
				// Example: with two pictures and a list of [""], the result is [link1, link2, ""].
				// remove("") first takes out a marker that onStart may already have added, so only
				// one marker remains, at the end.
				ArrayList<String> tempList = new ArrayList<String>();
				for (int i = 0; i < pic_list.size(); i++) {
					tempList.add(pic_list.get(i).get("link"));
				}
					Database.GALLERY3D_PATHS.remove("");
					Database.GALLERY3D_PATHS.addAll(tempList);
					Database.GALLERY3D_PATHS.add("");
				supplyImgAdapter = new SupplyImgAdapter(SupplyMyUploadActivity2.this, Database.GALLERY3D_PATHS, handler);
				listView.setAdapter(supplyImgAdapter);
				TextView title = (TextView) findViewById(R.id.title);
				title.setText(getResources().getString(R.string.fbsc));
				Button right = (Button) findViewById(R.id.right4);
				right.setVisibility(View.VISIBLE);
				right.setText(getResources().getString(R.string.fs));
				// The fields belong to the inflated header view, so they are looked up there
				// rather than in the activity layout.
				e1 = (EditText) uploadTop.findViewById(R.id.e1);
				e2 = (EditText) uploadTop.findViewById(R.id.e2);
				e3 = (EditText) uploadTop.findViewById(R.id.e3);
				e4 = (EditText) uploadTop.findViewById(R.id.e4);
				e5 = (EditText) uploadTop.findViewById(R.id.e5);
				money = (EditText) uploadTop.findViewById(R.id.price_edit);
				e1.setText(String.valueOf(marketDetailTask.staff_List.get("title")));
				e2.setText(String.valueOf(marketDetailTask.staff_List.get("content")));
				e3.setText(String.valueOf(marketDetailTask.staff_List.get("sname")));
				e4.setText(String.valueOf(marketDetailTask.staff_List.get("phone")));
				e5.setText(String.valueOf(marketDetailTask.staff_List.get("address")));
				money.setText(String.valueOf(marketDetailTask.staff_List.get("price")));
				}
			}
			@Override
			public void onFailed() {

			}
		} });
	}
	/**
	 * Mode 2 uses the same list layout as initMarketEditForm, but starts with empty fields and makes
	 * no server call. Only this mode attaches the price watcher.
	 */
	@SuppressLint("NewApi")
	public void initMarketForm(){
						 inflater = getLayoutInflater();
						uploadTop = inflater.inflate(R.layout.activity_supply_my_market_upload_top, null);
					 listView = (ListView) findViewById(R.id.listview1);
					// As in initMarketEditForm, header and footer go in before setAdapter.
					listView.addHeaderView(uploadTop);
					RelativeLayout layout = new RelativeLayout(SupplyMyUploadActivity2.this);
					Button button = new Button(SupplyMyUploadActivity2.this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.setMargins(0, 80, 0, 30);
					button.setLayoutParams(params);
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.supply_market_1));
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SupplyPopupWindow myPicPopupWindow = new SupplyPopupWindow(SupplyMyUploadActivity2.this, handler);
							myPicPopupWindow.showAtLocation((View) findViewById(R.id.lay), Gravity.BOTTOM, 0, 0);
						}
					});
					layout.addView(button);
					listView.addFooterView(layout);
					// At this point the list may have no marker yet. onStart runs after onCreate,
					// appends it and refreshes this adapter.
					supplyImgAdapter = new SupplyImgAdapter(SupplyMyUploadActivity2.this, Database.GALLERY3D_PATHS, handler);
					listView.setAdapter(supplyImgAdapter);
					TextView title = (TextView) findViewById(R.id.title);
					title.setText(getResources().getString(R.string.fbsc));
					Button right = (Button) findViewById(R.id.right4);
					right.setVisibility(View.VISIBLE);
					right.setText(getResources().getString(R.string.fs));
					e1 = (EditText) uploadTop.findViewById(R.id.e1);
					e2 = (EditText) uploadTop.findViewById(R.id.e2);
					e3 = (EditText) uploadTop.findViewById(R.id.e3);
					e4 = (EditText) uploadTop.findViewById(R.id.e4);
					e5 = (EditText) uploadTop.findViewById(R.id.e5);
					money = (EditText) uploadTop.findViewById(R.id.price_edit);
					// 价格最多保留两位小数
					money.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
						}
						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
						}
						@Override
						public void afterTextChanged(Editable edt) {
							String temp = edt.toString();
						    int posDot = temp.indexOf(".");
						    // No dot, or a dot as the first character, leaves the text alone; for
						    // example ".123" is never trimmed.
						    if (posDot <= 0) return;
						    // Digits after the dot equal length - posDot - 1. Example "12.345":
						    // posDot is 2 and 6 - 2 - 1 = 3 > 2, so delete(5, 6) removes the third
						    // decimal and leaves "12.34".
						    if (temp.length() - posDot - 1 > 2)
						    {
						        // Editing the Editable calls afterTextChanged again, so a pasted
						        // "1.2345" loses its third decimal once per pass: first "1.235",
						        // then "1.23".
						        edt.delete(posDot + 3, posDot + 4);
						    }
						}
					});
	}
	/**
	 * Modes 1 and 3 bind the same two empty fields under the same heading; they differ only in
	 * what upload() sends.
	 */
	public void initCircleForm() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.fbwz));
		e1 = (EditText) findViewById(R.id.e1);
		e2 = (EditText) findViewById(R.id.e2);
	}
	/**
	 * Reply form (mode 3); the target post comes from hfid when the reply is sent.
	 */
	public void initReplyForm() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.fbwz));
		e1 = (EditText) findViewById(R.id.e1);
		e2 = (EditText) findViewById(R.id.e2);
	}
	/**
	 * Mode 4 fills its fields from the bjTitle and bjContent extras without a server call; a
	 * missing extra leaves that field empty.
	 */
	public void initCircleEditForm() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.fbwz));
		e1 = (EditText) findViewById(R.id.e1);
		e2 = (EditText) findViewById(R.id.e2);
		e1.setText(bjTitle);
		e2.setText(bjContent);
	}
	/**
	 * Mode 5 binds its fields first and then fetches post bjId with GETPUR. The fields stay empty
	 * until a code 1000 answer arrives, and nothing is shown on failure.
	 */
	public void initBuyEditForm() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.fbxx));
		e1 = (EditText) findViewById(R.id.e1);
		e2 = (EditText) findViewById(R.id.e2);
		e3 = (EditText) findViewById(R.id.e3);
		e4 = (EditText) findViewById(R.id.e4);
		e5 = (EditText) findViewById(R.id.e5);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("id", bjId);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("request", "GETPUR");
		map2.put("param", map);
		String str = JsonHelper.toJson(map2);
		final GetSupplyBuyDetailTask buyDetailTask = new GetSupplyBuyDetailTask("", SupplyMyUploadActivity2.this, (ViewGroup) findViewById(R.id.lay), str);
		buyDetailTask.execute(new TaskCallback[] { new TaskCallback() {

					@Override
					public void onSucceed() {
						if(buyDetailTask.code == 1000){
							// 填入原有内容
							e1.setText(buyDetailTask.staff_List.get("title"));
							e4.setText(buyDetailTask.staff_List.get("phone"));
							// The buy response names the contact "name", while the market response
							// uses "sname".
							e3.setText(buyDetailTask.staff_List.get("name"));
							e5.setText(buyDetailTask.staff_List.get("address"));
							e2.setText(buyDetailTask.staff_List.get("content"));
						}
					}
			@Override
			public void onFailed() {

			}
		} });
		
	}

	// 返回
	public void back(View v) {
		finish();
	}
	//上传
	public void upload(View v) {
		// Send handler for the text modes; modes 2 and 6 have no case here and send through
		// right(). Each case checks its fields in screen order and stops at the first empty one,
		// putting an error and focus on that field.
		switch(typeId){
		case 0://求购
			String buyTitle = e1.getText().toString().trim();
			String buyContent = e2.getText().toString().trim();
			String buyName = e3.getText().toString().trim();
			String buyPhone = e4.getText().toString().trim();
			String buyAddress = e5.getText().toString().trim();
			// Trimmed text is checked, so a field holding only spaces counts as empty, and the
			// trimmed values are what get sent.
			if (buyTitle.length() == 0) {
				e1.setError(getResources().getString(R.string.qsrbt));
				e1.requestFocus();
				return;
			} else if (buyContent.length() == 0) {
				e2.setError(getResources().getString(R.string.qsrxq));
				e2.requestFocus();
				return;
			} else if (buyName.length() == 0) {
				e3.setError(getResources().getString(R.string.qsrlxrmc));
				e3.requestFocus();
				return;
			} else if (buyPhone.length() == 0) {
				e4.setError(getResources().getString(R.string.qsrlxrdh));
				e4.requestFocus();
				return;
			} else if (buyAddress.length() == 0) {
				e5.setError(getResources().getString(R.string.qsrlxdz));
				e5.requestFocus();
				return;
			} else {
				// All text modes use the shape {"request": NAME, "param": {uid, fields}},
				// serialized with JsonHelper.
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", Database.uid_string);
				map.put("title", buyTitle);
				map.put("content", buyContent);
				map.put("phone", buyPhone);
				map.put("name", buyName);
				map.put("address", buyAddress);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("request", "ADDPUR");
				map2.put("param", map);
				String str = JsonHelper.toJson(map2);
				// The view group passed is lay for the buy layouts (modes 0 and 5) and lay1 for
				// the circle layouts (modes 1, 3 and 4).
				commontask= new CommonTask("", this, (ViewGroup) findViewById(R.id.lay), str);
				commontask.URL = HttpURL.HTTP_SHOPER;
				commontask.execute(new TaskCallback[] { new TaskCallback() {
					@Override
					public void onSucceed() {
						// Only code 1000 counts as success. Any other code gives no message and
						// leaves the form open.
						if(commontask.code==1000){
							GalleryAppImpl.Instance.toast(getResources().getString(R.string.fbcg), Toast.LENGTH_SHORT);
							// finish() only schedules the close, so setting SUPPLY_CHANGE after it
							// still takes effect.
							finish();
							Database.SUPPLY_CHANGE = true;
						}
					}
					@Override
					public void onFailed() {
						GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
					}
				} });
			}
			break;
		case 1://行情
			
			String circleTitle = e1.getText().toString().trim();
			String circleContent = e2.getText().toString().trim();
		
			if (circleTitle.length() == 0) {
				e1.setError(getResources().getString(R.string.qsrbt));
				e1.requestFocus();
				return;
			} else if (circleContent.length() == 0) {
				e2.setError(getResources().getString(R.string.qsrwz));
				e2.requestFocus();
				return;
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", Database.uid_string);
				map.put("title", circleTitle);
				map.put("content", circleContent);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("request", "ADDCIR");
				map2.put("param", map);
				String str = JsonHelper.toJson(map2);
				commontask= new CommonTask("", this, (ViewGroup) findViewById(R.id.lay1), str);
				commontask.URL = HttpURL.HTTP_SHOPER;
				commontask.execute(new TaskCallback[] { new TaskCallback() {
					@Override
					public void onSucceed() {
						if(commontask.code==1000){
							Database.SUPPLY_CHANGE = true;
							GalleryAppImpl.Instance.toast(getResources().getString(R.string.fbcg), Toast.LENGTH_SHORT);
							finish();
						}
					}

					@Override
					public void onFailed() {
						GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
					}
				} });
			}
			break;
		case 3://帖子回复
			String replyTitle = e1.getText().toString().trim();
			String replyContent = e2.getText().toString().trim();
		
			if (replyTitle.length() == 0) {
				e1.setError(getResources().getString(R.string.qsrbt));
				e1.requestFocus();
				return;
			} else if (replyContent.length() == 0) {
				e2.setError(getResources().getString(R.string.qsrwz));
				e2.requestFocus();
				return;
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", Database.uid_string);
				map.put("content", replyContent);
				map.put("title", replyTitle);
				// A reply sends hfid as its id, not bjId.
				map.put("id", hfid);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("request", "ADDRECIR");
				map2.put("param", map);
				String str = JsonHelper.toJson(map2);
				commontask= new CommonTask("", this, (ViewGroup) findViewById(R.id.lay1), str);
				commontask.URL = HttpURL.HTTP_SHOPER;
				commontask.execute(new TaskCallback[] { new TaskCallback() {
					@Override
					public void onSucceed() {
						if(commontask.code==1000){
							Database.SUPPLY_CHANGE = true;
							GalleryAppImpl.Instance.toast(getResources().getString(R.string.hfcg), Toast.LENGTH_SHORT);
							finish();
						}
					}

					@Override
					public void onFailed() {
						GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
					}
				} });
			}
			break;
		case 4:
			//我的帖子编辑
			String editedCircleTitle = e1.getText().toString().trim();
			String editedCircleContent = e2.getText().toString().trim();
			if (editedCircleTitle.length() == 0) {
				e1.setError(getResources().getString(R.string.qsrbt));
				e1.requestFocus();
				return;
			} else if (editedCircleContent.length() == 0) {
				e2.setError(getResources().getString(R.string.qsrwz));
				e2.requestFocus();
				return;
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", Database.uid_string);
				map.put("content", editedCircleContent);
				map.put("title", editedCircleTitle);
				// Edit requests add id = bjId; the create requests in modes 0 and 1 send no id.
				map.put("id", bjId);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("request", "SCIRCLE");
				map2.put("param", map);
				String str = JsonHelper.toJson(map2);
				commontask= new CommonTask("", this, (ViewGroup) findViewById(R.id.lay1), str);
				commontask.URL = HttpURL.HTTP_SHOPER;
				commontask.execute(new TaskCallback[] { new TaskCallback() {
					@Override
					public void onSucceed() {
						if(commontask.code==1000){
							Database.SUPPLY_CHANGE = true;
							GalleryAppImpl.Instance.toast("编辑成功", Toast.LENGTH_SHORT);
							finish();
						}
					}
					@Override
					public void onFailed() {
						GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
					}
				} });
			}
			break;
		case 5://编辑求购
			String editedBuyTitle = e1.getText().toString().trim();
			String editedBuyContent = e2.getText().toString().trim();
			String editedBuyName = e3.getText().toString().trim();
			String editedBuyPhone = e4.getText().toString().trim();
			String editedBuyAddress = e5.getText().toString().trim();
			if (editedBuyTitle.length() == 0) {
				e1.setError(getResources().getString(R.string.qsrbt));
				e1.requestFocus();
				return;
			} else if (editedBuyContent.length() == 0) {
				e2.setError(getResources().getString(R.string.qsrxq));
				e2.requestFocus();
				return;
			} else if (editedBuyName.length() == 0) {
				e3.setError(getResources().getString(R.string.qsrlxrmc));
				e3.requestFocus();
				return;
			} else if (editedBuyPhone.length() == 0) {
				e4.setError(getResources().getString(R.string.qsrlxrdh));
				e4.requestFocus();
				return;
			} else if (editedBuyAddress.length() == 0) {
				e5.setError(getResources().getString(R.string.qsrlxdz));
				e5.requestFocus();
				return;
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", Database.uid_string);
				map.put("title", editedBuyTitle);
				map.put("content", editedBuyContent);
				map.put("phone", editedBuyPhone);
				map.put("name", editedBuyName);
				map.put("address", editedBuyAddress);
				map.put("id", bjId);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("request", "SPUR");
				map2.put("param", map);
				String str = JsonHelper.toJson(map2);
				commontask= new CommonTask("", this, (ViewGroup) findViewById(R.id.lay), str);
				commontask.URL = HttpURL.HTTP_SHOPER;
				commontask.execute(new TaskCallback[] { new TaskCallback() {
					@Override
					public void onSucceed() {
						if(commontask.code==1000){
							GalleryAppImpl.Instance.toast(getResources().getString(R.string.fbcg), Toast.LENGTH_SHORT);
							finish();
							Database.SUPPLY_CHANGE = true;
						}
					}

					@Override
					public void onFailed() {
						GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
					}
				} });
			}
			break;
		}
	}
	/**
	 * Send handler for the market modes. A non-empty bjId selects the edit path (SMARKET, then
	 * message 2); otherwise the new-post path runs (ADDMARKET, then message 1). The price is
	 * checked before the other fields.
	 */
	public void right(View v) {
		if(bjId != null && !bjId.equals("")){//编辑
			String title = e1.getText().toString().trim();
			String content = e2.getText().toString().trim();
			String name = e3.getText().toString().trim();
			String phone = e4.getText().toString().trim();
			String address = e5.getText().toString().trim();
			String price = money.getText().toString().trim();
			if (price.length() == 0) {
				money.setError(getResources().getString(R.string.qsrjg));
				money.requestFocus();
			} else if (title.length() == 0) {
				e1.setError(getResources().getString(R.string.qsrbt));
				e1.requestFocus();
			} else if (content.length() == 0) {
				e2.setError(getResources().getString(R.string.qsrxq));
				e2.requestFocus();
			} else if (name.length() == 0) {
				e3.setError(getResources().getString(R.string.qsrlxrmc));
				e3.requestFocus();
			} else if (phone.length() == 0) {
				e4.setError(getResources().getString(R.string.qsrlxrdh));
				e4.requestFocus();
			} else if (address.length() == 0) {
				e5.setError(getResources().getString(R.string.qsrlxrdz));
				e5.requestFocus();
			} else {
				// Size 1 means the list holds only the trailing marker, meaning no picture, so a
				// post needs at least one picture.
				if (Database.GALLERY3D_PATHS.size() == 1) {
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.zsscyztp), Toast.LENGTH_SHORT);
				} else {
					// The dialog cannot be cancelled, so the user cannot leave it while the worker
					// thread is still filling fileBodyMap; only the handler dismisses it.
					dialog = new Dialog(SupplyMyUploadActivity2.this);
					dialog.setTitle(getResources().getString(R.string.tpysz));
					dialog.setCancelable(false);
					dialog.show();
					// Unlike upload(), the fields go flat into one map with "request" beside them.
					stringBodyMap = new HashMap<String, String>();
					stringBodyMap.put("request", "SMARKET");
					stringBodyMap.put("uid", Database.uid_string);
					stringBodyMap.put("title", title);
					stringBodyMap.put("price", price);
					stringBodyMap.put("sname", name);
					stringBodyMap.put("phone", phone);
					stringBodyMap.put("address", address);
					stringBodyMap.put("id", bjId);
					stringBodyMap.put("content", content);
					 // Entries containing "http" are sent back as text, keyed pic1, pic2 and so
					 // on, with j counting from 1 in list order. The loop stops before the last
					 // entry, the marker. Example: entries [link, local, link, ""] give pic1 from
					 // index 0 and pic2 from index 2.
					 int j = 0;
					for (int i = 0; i < Database.GALLERY3D_PATHS.size() - 1; i++) {
						if (Database.GALLERY3D_PATHS.get(i).contains("http")) {
							j++;
							stringBodyMap.put("pic"  + j , Database.GALLERY3D_PATHS.get(i));
						}
					}
					// Image decoding and compression run off the main thread. fileBodyMap is
					// created here, and the handler reads it only after message 2 arrives.
					new Thread() {
						public void run() {
							fileBodyMap = new HashMap<String, String>();
							for (int i = 0; i < Database.GALLERY3D_PATHS.size() - 1; i++) {
								// Local entries become files keyed by their list index, so keys
								// can skip numbers. In the example above, the local entry at index
								// 1 becomes file1 and there is no file0.
								if (!Database.GALLERY3D_PATHS.get(i).contains("http")) {
									String img_path = Util.getPath(Database.GALLERY3D_PATHS.get(i));
									// The compressed copy goes to the app's cache; the picked photo stays as it is.
									String copy_path = getCacheDir() + "/upload" + System.currentTimeMillis() + "_" + i + ".jpg";
									Util.compressImage(Util.getImageFromSdCard(img_path), copy_path);
									fileBodyMap.put("file" + i, copy_path);
								}
							}
							handler.sendEmptyMessage(2);
						}
					}.start();
				}
			}
		}else{
			String title = e1.getText().toString().trim();
			String content = e2.getText().toString().trim();
			String name = e3.getText().toString().trim();
			String phone = e4.getText().toString().trim();
			String address = e5.getText().toString().trim();
			String price = money.getText().toString().trim();
			if (price.length() == 0) {
				money.setError(getResources().getString(R.string.qsrjg));
				money.requestFocus();
			} else if (title.length() == 0) {
				e1.setError(getResources().getString(R.string.qsrbt));
				e1.requestFocus();
			} else if (content.length() == 0) {
				e2.setError(getResources().getString(R.string.qsrxq));
				e2.requestFocus();
			} else if (name.length() == 0) {
				e3.setError(getResources().getString(R.string.qsrlxrmc));
				e3.requestFocus();
			} else if (phone.length() == 0) {
				e4.setError(getResources().getString(R.string.qsrlxrdh));
				e4.requestFocus();
			} else if (address.length() == 0) {
				e5.setError(getResources().getString(R.string.qsrlxrdz));
				e5.requestFocus();
			} else {
				if (Database.GALLERY3D_PATHS.size() == 1) {
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.zsscyztp), Toast.LENGTH_SHORT);
				} else {
					dialog = new Dialog(SupplyMyUploadActivity2.this);
					dialog.setTitle(getResources().getString(R.string.tpysz));
					dialog.setCancelable(false);
					dialog.show();
					stringBodyMap = new HashMap<String, String>();
					stringBodyMap.put("request", "ADDMARKET");
					stringBodyMap.put("uid", Database.uid_string);
					stringBodyMap.put("title", title);
					stringBodyMap.put("price", price);
					stringBodyMap.put("sname", name);
					stringBodyMap.put("phone", phone);
					stringBodyMap.put("address", address);
					stringBodyMap.put("content", content);
					// Same as the edit path, except every entry but the trailing "" is compressed
					// into a copy and sent as a file, keyed file0, file1 and so on. Message 1 then
					// starts the upload.
					new Thread() {
						public void run() {
							fileBodyMap = new HashMap<String, String>();
							for (int i = 0; i < Database.GALLERY3D_PATHS.size() - 1; i++) {
								String img_path = Util.getPath(Database.GALLERY3D_PATHS.get(i));
								// Here every entry except the marker is compressed, so the keys
								// run from file0 upward with no gaps.
								String copy_path = getCacheDir() + "/upload" + System.currentTimeMillis() + "_" + i + ".jpg";
								Util.compressImage(Util.getImageFromSdCard(img_path), copy_path);
								fileBodyMap.put("file" + i, copy_path);
							}
							// Message 1 is sent only after the loop ends, so the upload starts
							// with every copy already written.
							handler.sendEmptyMessage(1);
						}
					}.start();
				}
			}
		}
	}
}
