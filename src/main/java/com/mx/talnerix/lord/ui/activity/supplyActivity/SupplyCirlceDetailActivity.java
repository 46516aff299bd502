/*
 * Shows one circle post and its replies. onCreate reads id, title, content, pic and addtime from
 * the extras the circle list sends, fills the post views from them and loads pic into the image
 * view. initview sends GETRECIR with Database.uid_string and id through SupplyCircleDetailTask
 * and, on code 1000, fills the list with a SupplyCircleDetailAdapter. onStart repeats that request
 * when Database.SUPPLY_CHANGE is set, and right opens SupplyMyUploadActivity2 with this post's id
 * as hfid.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyCircleDetailAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.SupplyCircleDetailTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class SupplyCirlceDetailActivity extends BaseActivity{
	ListView listView;
	SupplyCircleDetailAdapter adapter;
	SupplyCircleDetailTask detailTask;
	String id;
	public  TextView title,content,date;
	public ImageView icon;
	String title_s,content_s,pic_s,addtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initview, because initview puts id into the reply
		// request.
		id=getIntent().getStringExtra("id");
		title_s=getIntent().getStringExtra("title");
		content_s=getIntent().getStringExtra("content");
		pic_s=getIntent().getStringExtra("pic");
		addtime=getIntent().getStringExtra("addtime");
		setContentView(R.layout.activity_supply_circle_detail);
		initview();
		
		// The post views are filled only after initview has found them; before that call these
		// fields are null.
		title.setText(title_s);
		content.setText(content_s);
		date.setText(addtime);
		// All four listener methods are empty, so load progress and failure change nothing on
		// screen beyond what the image loader itself does.
		GalleryAppImpl.getInstance().imageLoader.displayImage(pic_s, icon, GalleryAppImpl.getInstance().options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}
	    
	
	public void initview(){
		// This local title is the header bar; the field this.title holds the post title view,
		// R.id.title_t.
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.zw));
		
		Button right3=(Button)findViewById(R.id.right3);
		right3.setVisibility(View.VISIBLE);
		
		listView=(ListView)findViewById(R.id.listview1);
		this.title=(TextView)findViewById(R.id.title_t);
		content=(TextView)findViewById(R.id.content);
		date=(TextView)findViewById(R.id.date);
		icon=(ImageView)findViewById(R.id.imgae);
		
		HashMap<String, String> maps=new HashMap<>();
		maps.put("uid", Database.uid_string);
		maps.put("id", id);
		HashMap<String, Object> maps2=new HashMap<>();		
		maps2.put("request", "GETRECIR");
		maps2.put("param", maps);
		
		
		String json =JsonHelper.toJson(maps2);
		final SupplyCircleDetailTask replyListTask=new SupplyCircleDetailTask("", SupplyCirlceDetailActivity.this,(ViewGroup)findViewById(R.id.lay), json);
		replyListTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				if(replyListTask.code==1000){
					
					adapter=new SupplyCircleDetailAdapter(replyListTask.staff_List, SupplyCirlceDetailActivity.this);
					listView.setAdapter(adapter);
				}
			}
			
			@Override
			public void onFailed() {
				
			}
		});
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reload the replies when another screen has flagged a change
		if(Database.SUPPLY_CHANGE){
			Database.SUPPLY_CHANGE=false;
			HashMap<String, String> maps=new HashMap<>();
			maps.put("uid", Database.uid_string);
			maps.put("id", id);
			HashMap<String, Object> maps2=new HashMap<>();		
			maps2.put("request", "GETRECIR");
			maps2.put("param", maps);
			
			
			String json =JsonHelper.toJson(maps2);
			// This request is built the same way as the one in initview, so a change to either
			// must be made in both.
			final SupplyCircleDetailTask replyListTask=new SupplyCircleDetailTask("", SupplyCirlceDetailActivity.this,(ViewGroup)findViewById(R.id.lay), json);
			replyListTask.execute(new TaskCallback() {
				
				@Override
				public void onSucceed() {
					if(replyListTask.code==1000){
						
						adapter=new SupplyCircleDetailAdapter(replyListTask.staff_List, SupplyCirlceDetailActivity.this);
						listView.setAdapter(adapter);
					}
				}
				
				@Override
				public void onFailed() {
					
				}
			});
		
		}
	}
	public void back(View v){
		finish();
	}
	public void right(View v){
		// The id extra sent here is the int 3, unlike the string id extras the list screens send;
		// the post's own id goes out as hfid.
		startActivity(new Intent(SupplyCirlceDetailActivity.this,SupplyMyUploadActivity2.class).putExtra("hfid", id).putExtra("id", 3));
	}
	
}
