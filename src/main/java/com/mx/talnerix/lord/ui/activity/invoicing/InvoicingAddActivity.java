/*
 * Lets the user add product names with an optional type, rename an existing product or sub-type,
 * and shows the server's product list as grouped rows. Every request is sent as JSON shaped
 * {"request": ..., "param": {...}} with the user's uid, through CommonTaskALSO to the product URL.
 * When the reply code is 1000, its list goes to initList, which rebuilds every row under addlay.
 * The rows' click handlers call changeListenr at click time, and onCreate sets that listener to
 * open the rename dialog, so row taps and renaming are linked through that one field.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.InvoGoodsChangeListenr;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskALSO;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoicingAddActivity extends BaseActivity {
	LayoutInflater inflater;
	EditText editText;
	LinearLayout addlay;
	EditText editText2;
	/**
	 * Height in pixels of each sub-type row. It is set once in onCreate and read by initList.
	 */
	int button_height;
	int line_height;
	/**
	 * Holds the most recently shown rename dialog. The cancel button and both request callbacks
	 * dismiss whatever this field holds when they run.
	 */
	AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_invo_add);
	// Converts 60dp to whole pixels at the screen density, for example 60 × 2.0 = 120 px on a
	// density-2 screen.
	button_height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60, this.getResources().getDisplayMetrics()));
	// Must run before getGoods, because initList uses the inflater and addlay that initview
	// assigns.
	initview();
	getGoods();
	// The header and sub-type rows built in initList call this listener with their own name and
	// id.
	setOnChangeListener(new InvoGoodsChangeListenr() {
		
		@Override
		public void onSucceed(final String name,final String id) {
			final View view = inflater.inflate(R.layout.dialog_invo_goods_change, null);
		    AlertDialog.Builder dialogBuilder = CommonDialog.noButtonDialog(InvoicingAddActivity.this, null,getResources().getString(R.string.xgspmc),false);
		    dialogBuilder.setView(view);
		    dialog = dialogBuilder.show();
		    Button yes = (Button) view.findViewById(R.id.yes);
			Button no = (Button) view.findViewById(R.id.no);
			final EditText edit = (EditText) view.findViewById(R.id.edit);
			// The current name is shown only as a hint, so the field starts empty and the typed
			// text is the replacement.
			edit.setHint(name);
			no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			yes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final  String name = edit.getText().toString();
		            // A blank or whitespace-only name shows a field error and keeps the dialog
		            // open. A non-blank name is sent untrimmed.
		            if(name.trim().equals("")){
						edit.setError(getResources().getString(R.string.spmcbnwk));
						edit.requestFocus();
					}else{
						HashMap<String,String> params = new HashMap<String,String>();
						params.put("uid", Database.uid_string);
						params.put("pname",name);
						// The id of the tapped row tells the server which product or sub-type to
						// rename.
						params.put("id", id);
						HashMap<String,Object> mHashMap = new HashMap<String,Object>();
						mHashMap.put("request", "SPRO");
						mHashMap.put("param", params);
						String json = JsonHelper.toJson(mHashMap);
						final CommonTaskALSO commonTask = new CommonTaskALSO("",InvoicingAddActivity.this, (ViewGroup)findViewById(R.id.lay),json);
						commonTask.URL = HttpURL.HTTP_PRODUCT;
						commonTask.execute(new TaskCallback(){

							@Override
							public void onSucceed() {
								// The dialog closes on any success reply, but the list is rebuilt
								// only when the code is 1000.
								dialog.dismiss();
								if(commonTask.code == 1000){
									initList(commonTask.string_List);
								}
								
							}
							@Override
							public void onFailed() {
								GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
								dialog.dismiss();
							}
							
						});
					} 
				}
			});
		}
	});
	}
	public void initview(){
		inflater=getLayoutInflater();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.spmc));
		 editText = (EditText) findViewById(R.id.name);
		 editText2 = (EditText) findViewById(R.id.name2);
		 addlay = (LinearLayout) findViewById(R.id.addLay);
	}
	public void back(View view){
	    finish();
	}
	/**
	 * Called from the layout with the tapped view. The second field is sent as ptype even when it
	 * is empty.
	 */
	public void upload(View view){
		final  String name = editText.getText().toString();
		final  String name2 = editText2.getText().toString();
		if(name.trim().equals("")){
			editText.setError(getResources().getString(R.string.spmcbnwk));
			editText.requestFocus();
		}else{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("uid", Database.uid_string);
			params.put("pname",name);
			params.put("ptype",name2);
			HashMap<String,Object> mHashMap = new HashMap<String,Object>();
			mHashMap.put("request", "ADDPRO");
			mHashMap.put("param", params);
			String json = JsonHelper.toJson(mHashMap);
			final CommonTaskALSO commonTask = new CommonTaskALSO("",InvoicingAddActivity.this, (ViewGroup)findViewById(R.id.lay),json);
			commonTask.URL = HttpURL.HTTP_PRODUCT;
			commonTask.execute(new TaskCallback(){

				@Override
				public void onSucceed() {
					// A reply with any other code leaves the current rows unchanged and shows
					// nothing.
					if(commonTask.code == 1000){
						initList(commonTask.string_List);	
					}
					
				}
				@Override
				public void onFailed() {
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
				}
				
			});
		} 
	}
	/**
	 * Loads the user's current product list with only the uid as a parameter. It is run once from
	 * onCreate.
	 */
	public void getGoods(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", Database.uid_string);
		HashMap<String,Object> mHashMap = new HashMap<String,Object>();
		mHashMap.put("request", "GETPNAME");
		mHashMap.put("param", params);
		String json = JsonHelper.toJson(mHashMap);
		final CommonTaskALSO commonTask = new CommonTaskALSO("",InvoicingAddActivity.this, (ViewGroup)findViewById(R.id.lay),json);
		commonTask.URL = HttpURL.HTTP_PRODUCT;
		commonTask.execute(new TaskCallback(){

			@Override
			public void onSucceed() {
				if(commonTask.code == 1000){
					initList(commonTask.string_List);
				}
				
			}
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
			
		});
	}
	@SuppressLint("NewApi")
	public void initList(ArrayList<LinkedHashTreeMap<String, Object>> mAppList){	
		// Clearing first makes each reply replace the rows instead of adding to them.
		addlay.removeAllViews();;
		ArrayList<ArrayList<String[]>> allList = new ArrayList<ArrayList<String[]>>();
		  for(int i=0;i<mAppList.size();i++){
			  // each group starts with the product itself, followed by its sub-types
			  if(mAppList.get(i).get("ptype") == null || mAppList.get(i).get("ptype").equals("")){
				  ArrayList<String[]> pinList = new ArrayList<String[]>();
				  String[] pin = new String[]{mAppList.get(i).get("pname").toString(),mAppList.get(i).get("pid").toString(),"0"};
				  pinList.add(pin);
				  allList.add(pinList);
			  }else{
				  ArrayList<LinkedHashTreeMap<String,String>> middlelist = (ArrayList<LinkedHashTreeMap<String,String>>) mAppList.get(i).get("ptype");
                 ArrayList<String[]> pinList = new ArrayList<String[]>();
                 String[] pin = new String[]{mAppList.get(i).get("pname").toString(),mAppList.get(i).get("pid").toString(),"0"};
   				 pinList.add(pin);
   				 String[]  values;
				  for(int k=0;k<middlelist.size();k++){
					  // For example, a product with two sub-types a and b becomes [[pname, pid,
					  // "0"], [a, aid, "1"], [b, bid, "1"]].
					  values = new String[]{middlelist.get(k).get("name").toString(),middlelist.get(k).get("id").toString(),"1"};
					  pinList.add(values);
				  }
				  allList.add(pinList); 
			  }
			  
		  }
		  for(int i = 0;i<allList.size();i++){
			  ArrayList<String[]> buttonlist = allList.get(i);
			  // Each card has a header text and a container, addlay2, for that group's sub-type
			  // rows.
			  View view = inflater.inflate(R.layout.item_invo_goods_name3, null);
			    TextView textView = (TextView) view.findViewById(R.id.txt);
				LinearLayout addlay2 = (LinearLayout) view.findViewById(R.id.addlay2);
			for(int j=0;j<buttonlist.size();j++){
				 // Entry 0 is always the product itself and fills the header. Later entries become
				 // tappable rows.
				 if (j==0) {
					 final String name = buttonlist.get(j)[0];
					 final String id = buttonlist.get(j)[1];
					  textView.setText(buttonlist.get(j)[0]);
					  textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								changeListenr.onSucceed(name, id);
							}
						});  
				}else {
					final String name = buttonlist.get(j)[0];
					final String id = buttonlist.get(j)[1];
					TextView button = new TextView(this);
					button.setText(name);
					button.setGravity(Gravity.CENTER);
					// Each row fills the width and is button_height tall.
					button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, button_height));
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name, id);
						}
					});
					addlay2.addView(button);
					// A separator goes between rows but not after the last one. With three
					// sub-types (j = 1..3), the order is row, line, row, line, row.
					if (j != buttonlist.size()-1){
						ImageView imageView = new ImageView(this);
						// The separator is 1 pixel high and drawn with the gray line drawable.
						imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1));
						imageView.setBackground(getResources().getDrawable(R.drawable.line_gray));
						addlay2.addView(imageView);
					}	
				  }	
			}
			addlay.addView(view);	
		  }
		  }
	/**
	 * Set through setOnChangeListener. The row click handlers read it when tapped, not when the
	 * rows are built.
	 */
	private InvoGoodsChangeListenr changeListenr;
	public void setOnChangeListener(InvoGoodsChangeListenr listenr) {
		this.changeListenr = listenr;
	}
	}
