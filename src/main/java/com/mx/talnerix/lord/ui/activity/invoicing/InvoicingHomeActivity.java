/*
 * Main invoicing screen: it loads the user's record list into listView, opens a detail dialog for
 * a tapped record, and opens a warning dialog when the device is shaken. Shake events come from
 * ShakeListenerUtils, which is registered for the accelerometer in onResume and removed in
 * onPause. The dialog and isCreatDialog fields are shared by the detail dialog and the shake
 * dialog. A shake opens nothing while dialog is non-null or the flag is set, and each close button
 * clears them again. onStart reloads the list only when the static Database.CHANGE flag is set.
 * The remaining handlers open the in, out, look and add screens.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.invoAdapter.InvoDetailAdapter;
import com.mx.talnerix.lord.adapter.invoAdapter.InvoMinXiAdapter;
import com.mx.talnerix.lord.adapter.invoAdapter.InvoWarnAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.ShakeListenerUtils;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.ShakeListenr;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskALSS;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoicingHomeActivity extends BaseActivity {
	View bottom_view;
	ListView listView;
	/**
	 * Replaced on each successful getMinXi. The item-click handler reads records through it.
	 */
	InvoMinXiAdapter adapter;
	InvoWarnAdapter warnAdapter;
	InvoDetailAdapter detailAdapter;
	private SensorManager mSensorManager;
	SoundPool soundPool;
	int soundId;
	/**
	 * Holds whichever dialog this screen opened last. While the detail dialog is showing, this is
	 * non-null, so a shake is ignored.
	 */
	AlertDialog dialog;
	LayoutInflater inflater;
	private ShakeListenerUtils shakeUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invo_home);
		initview();
		// A pool of up to 10 simultaneous streams on the system audio stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// Loading happens in the background. The id is returned at once, and a play call made
		// before loading finishes produces no sound.
		soundId = soundPool.load(this, R.raw.shake, 0);
		shakeUtils = new ShakeListenerUtils(this);
		shakeUtils.setOnShakeListenr(new ShakeListenr() {
			
			@Override
			public void onSucceed() {
				// Both guards must be clear. Setting isCreatDialog straight away means further
				// shake events during the same gesture open no second dialog.
				if (dialog == null && !isCreatDialog) {
					// Plays at full left and right volume, priority 0, no loop, normal rate.
					soundPool.play(soundId, 1, 1, 0, 0, 1);
					isCreatDialog =true;
					final View view = inflater.inflate(R.layout.dialog_invo_warn2, null);
					ImageButton close = (ImageButton) view.findViewById(R.id.close);
					final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.lay3);
					final TextView message = (TextView) view.findViewById(R.id.t1);
					final ListView warnList = (ListView) view.findViewById(R.id.listview1);
					AlertDialog.Builder dialogBuilder = CommonDialog.noButtonDialog(InvoicingHomeActivity.this, null, null,false);
					dialogBuilder.setView(view);
					dialog = dialogBuilder.show();
					close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							// Clearing both fields lets the next shake open a new warning dialog.
							dialog = null;
							isCreatDialog = false;
						}
					});
					 HashMap<String,String> params = new HashMap<String,String>();
						params.put("uid", Database.uid_string);
						HashMap<String,Object> mHashMap = new HashMap<String,Object>();
						mHashMap.put("request", "CALL");
						mHashMap.put("param", params);
						String json = JsonHelper.toJson(mHashMap);
						// The progress container passed in is the dialog's own lay view, not the
						// activity's.
						final CommonTaskALSS commonTaskALSS = new CommonTaskALSS("",InvoicingHomeActivity.this, (ViewGroup)view.findViewById(R.id.lay),json);
						commonTaskALSS.URL = HttpURL.HTTP_PRODUCT;
						commonTaskALSS.execute(new TaskCallback(){
							@Override
							public void onSucceed() {
								if(commonTaskALSS.code == 1000){
									// Code 1000 shows the warning list section. Any other code
									// shows the message text instead.
									layout.setVisibility(View.VISIBLE);
									warnAdapter = new InvoWarnAdapter(commonTaskALSS.string_List, InvoicingHomeActivity.this);
									warnList.setAdapter(warnAdapter);
									
								}else{
									message.setVisibility(View.VISIBLE);
								}
								
							}
							@Override
							public void onFailed() {
								GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
							}
							
						});
				}
			}
		});
		getMinXi();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared before reloading, so later restarts do not fetch again until
		// something sets it. The first load comes from onCreate.
		if (Database.CHANGE) {
			Database.CHANGE = false;
			getMinXi();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means shakes are detected only while this
		// screen is in the foreground.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	public void initview(){
		inflater =getLayoutInflater();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.invoicing));
		 listView = (ListView) findViewById(R.id.listview1);
		 bottom_view=inflater.inflate(R.layout.activity_invo_home_bottom, null);
		 // The footer is added here, before getMinXi sets any adapter on the list.
		 listView.addFooterView(bottom_view);
		 bottom_view.setClickable(false);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Any exception from the item lookup or the cast ends the handler quietly,
					// with no dialog.
					try {
						LinkedHashTreeMap<String, String> jsonObject = (LinkedHashTreeMap<String, String>) adapter.getItem(arg2);
						// The ten values are passed in this fixed order. A key missing from the
						// record adds null in its place.
						ArrayList<String> string_arrList = new ArrayList<String>();
						string_arrList.add(jsonObject.get("pname"));
						string_arrList.add(jsonObject.get("ptype"));
						string_arrList.add(jsonObject.get("addtime"));
						string_arrList.add(jsonObject.get("type"));
						string_arrList.add(jsonObject.get("number"));
						string_arrList.add(jsonObject.get("balance"));
						string_arrList.add(jsonObject.get("unit"));
						string_arrList.add(jsonObject.get("price"));
						string_arrList.add(jsonObject.get("total"));
						string_arrList.add(jsonObject.get("time"));
						
						ImageView imageView=new ImageView(InvoicingHomeActivity.this);
						// A 25-pixel empty footer pads the bottom of the detail list.
						imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 25));
						
						final View view = inflater.inflate(R.layout.dialog_invo_detail,
								null);
						ImageButton close = (ImageButton) view
								.findViewById(R.id.close);
						final ListView detailLv = (ListView) view.findViewById(R.id.listview1);
						detailLv.addFooterView(imageView);
						
						detailAdapter = new InvoDetailAdapter(string_arrList,
								InvoicingHomeActivity.this);
						detailLv.setAdapter(detailAdapter);
						
						AlertDialog.Builder dialogBuilder = CommonDialog.noButtonDialog(
								InvoicingHomeActivity.this, null, null,false);
						dialogBuilder.setView(view);
						dialog = dialogBuilder.show();
						close.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								// Only dialog is cleared here. isCreatDialog is not touched,
								// because the detail dialog never sets it.
								dialog = null;
							}
						});
					} catch (Exception e) {
					}
					
				}
			});
	}
	public void back(View view){
	    finish();
	}
	/**
	 * This handler and the three below are layout click handlers, each opening one invoicing
	 * screen.
	 */
	public void in(View view){
		startActivity(new Intent(this,InvoicingInActivity.class));
	}
	public void out(View view){
		startActivity(new Intent(this,InvoicingOutActivity.class));
	}
	public void look(View view){
		startActivity(new Intent(this,InvoicingLookActivity.class));
	}
	public void add(View view){
		startActivity(new Intent(this,InvoicingAddActivity.class));
	}
	@Override
	protected void onPause() {
		// Stops accelerometer updates to shakeUtils before the screen leaves the foreground.
		mSensorManager.unregisterListener(shakeUtils);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded shake sound when the activity is destroyed.
		soundPool.release();
	}
	 /**
	  * True from the moment the shake dialog opens until its close button is pressed.
	  */
	 boolean isCreatDialog = false;
	/**
	 * Sends GETPRO with the uid. Code 1000 installs a fresh adapter. Other codes keep the old
	 * list, and failure shows a toast.
	 */
	public void getMinXi(){
		 HashMap<String,String> params = new HashMap<String,String>();
			params.put("uid", Database.uid_string);
			HashMap<String,Object> mHashMap = new HashMap<String,Object>();
			mHashMap.put("request", "GETPRO");
			mHashMap.put("param", params);
			String json = JsonHelper.toJson(mHashMap);
			final CommonTaskALSS commonTaskALSS = new CommonTaskALSS("",InvoicingHomeActivity.this, (ViewGroup)findViewById(R.id.lay),json);
			commonTaskALSS.URL = HttpURL.HTTP_PRODUCT;
			commonTaskALSS.execute(new TaskCallback() {

				@Override
				public void onSucceed() {
					if(commonTaskALSS.code == 1000){
						adapter = new InvoMinXiAdapter(commonTaskALSS.string_List,InvoicingHomeActivity.this);
						listView.setAdapter(adapter);
					}
					
				}

				@Override
				public void onFailed() {
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
				}
				
			});
		}
}
