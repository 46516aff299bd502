/*
 * Binds a list of string maps to list rows that show each entry's "title", "addtime" and
 * "content", plus a "pic" image loaded through the shared image loader. When the context's class
 * is exactly SupplyMyUploadActivity, rows are wrapped in a SlideView with edit and delete buttons,
 * and opening one row shrinks the row opened before it. Edit opens SupplyMyUploadActivity2 with
 * the entry's id, title and content. Delete posts a "DCIRCLE" request through CommonTask and, on
 * result code 1000, sends message 7001 with the row position to the supplied Handler, which is
 * left to change the list.
 */
package com.mx.talnerix.lord.adapter.supplyAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.ui.activity.supplyActivity.SupplyMyUploadActivity;
import com.mx.talnerix.lord.ui.activity.supplyActivity.SupplyMyUploadActivity2;
import com.mx.talnerix.lord.ui.view.deletelistview.SlideView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SupplyCircleAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied. getCount and getView read it directly on every call.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;
	private Context mContext;
	/**
	 * Receives message 7001 after a successful delete.
	 */
	private Handler handler;
	public SupplyCircleAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist,Context context,Handler handler) {
		mContext = context;
		mAppList = messagelist;
		this.handler=handler;
	}
	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The slide row last reported open. It is shrunk when another row opens or when either button
	 * is clicked. Nothing clears it, so it may point at a row that is already closed.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	// last reported slide status; SLIDE_STATUS_ON means the slide menu is open
	int status_my=0;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		SlideView slideView = null;
		if(convertView==null)
		{
			// This is an exact class match, so a subclass of SupplyMyUploadActivity gets plain
			// rows without buttons.
			if(mContext.getClass().equals(SupplyMyUploadActivity.class)){
				slideView = new SlideView(mContext,R.layout.activity_listview_delete_slide_view_merge);
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_supply_cirlce, null);
				slideView.setContentView(view);
				
				holder=new ViewHolder();
				// layout is the view CommonTask receives when this row's entry is deleted.
				holder.layout=(RelativeLayout) slideView.findViewById(R.id.holder);
				holder.name=(TextView) slideView.findViewById(R.id.title);
				holder.content=(TextView) slideView.findViewById(R.id.content);
				holder.date=(TextView) slideView.findViewById(R.id.date);
				// Both row kinds look up the image view, because every bind loads a picture into
				// it.
				holder.icon=(ImageView) slideView.findViewById(R.id.imgae);
				holder.button1=(Button) slideView.findViewById(R.id.change);
				holder.button2=(Button) slideView.findViewById(R.id.delete);
				slideView.setOnSlideListener(new SlideView.OnSlideListener() {
					
					@Override
					public void onSlide(View view, int status) {
						status_my=status;
						// The earlier open row is shrunk first, and a new one is recorded only
						// when status is SLIDE_STATUS_ON. A row never shrinks itself here.
						if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
							mLastSlideViewWithStatusOn.shrink();
						}
						if (status == SlideView.SLIDE_STATUS_ON) {
							mLastSlideViewWithStatusOn = (SlideView) view;
						}
					}
				});
				convertView=slideView;
				convertView.setTag(holder);
			}else{
				// Plain rows leave layout, button1 and button2 null. The button1 check below
				// relies on that to skip the button setup.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supply_cirlce, null);
				holder=new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.title);
				holder.content=(TextView) convertView.findViewById(R.id.content);
				holder.date=(TextView) convertView.findViewById(R.id.date);
				holder.icon=(ImageView) convertView.findViewById(R.id.imgae);
				convertView.setTag(holder);
			}

		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Only slide rows have button1. Listeners are set again on every call, so a recycled row
		// acts on the position it shows now; button state is set only on rows built in this call.
		if(holder.button1!=null){
			// SLIDE_STATUS_ON enables clicks and focus on both buttons. Any other status disables them
			// so taps reach the row.
			if(slideView!=null && status_my==SlideView.SLIDE_STATUS_ON){
				holder.button1.setClickable(true);
				holder.button1.setFocusable(true);
				holder.button1.setFocusableInTouchMode(true);
				holder.button2.setClickable(true);
				holder.button2.setFocusable(true);
				holder.button2.setFocusableInTouchMode(true);
			}else if(slideView!=null){
				holder.button1.setClickable(false);
				holder.button1.setFocusable(false);
				holder.button1.setFocusableInTouchMode(false);
				holder.button2.setClickable(false);
				holder.button2.setFocusable(false);
				holder.button2.setFocusableInTouchMode(false);
			}
			holder.button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The edit screen gets "id" 4, plus the entry's "id", "title" and "content" as
					// "bjId", "bjTitle" and "bjContent", all read from the list at click time. The
					// open row shrinks after the start call.
					mContext.startActivity(new Intent(mContext,SupplyMyUploadActivity2.class).putExtra("id", 4).putExtra("bjId",  mAppList.get(position).get("id")).putExtra("bjTitle",  mAppList.get(position).get("title")).putExtra("bjContent",  mAppList.get(position).get("content")));
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.shrink();
					}
				}
			});
			// Copied to a final local so the delete listener can pass it to CommonTask.
			final RelativeLayout layout=holder.layout;
			holder.button2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The open row shrinks before the request is sent, whatever the result turns
					// out to be.
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.shrink();
					}
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("uid", Database.uid_string);
					map.put("id",  mAppList.get(position).get("id"));
					HashMap<String, Object> fmap=new HashMap<String, Object>();
					// Request "DCIRCLE" carries uid and the entry id under "param" and is posted
					// to HTTP_SHOPER.
					fmap.put("request", "DCIRCLE");
					fmap.put("param", map);
					String json=JsonHelper.toJson(fmap);
					final CommonTask commonTask=new CommonTask("", mContext, layout, json);
					commonTask.URL=HttpURL.HTTP_SHOPER;
					commonTask.execute(new TaskCallback() {
						
						@Override
						public void onSucceed() {
							// Only code 1000 reports back; other codes and onFailed do nothing.
							// arg1 is the position this row was bound to.
							if(commonTask.code==1000){
								Message msg=new Message();
								msg.what=7001;
								msg.arg1=position;
								handler.sendMessage(msg);
							}
						}
						
						@Override
						public void onFailed() {
							
						}
					});
				}
			});
		}
		// Text is set on every bind for both row kinds, so a recycled row does not keep an older
		// entry's text.
		holder.name.setText(mAppList.get(position).get("title"));
		holder.date.setText(mAppList.get(position).get("addtime"));
		holder.content.setText(mAppList.get(position).get("content"));
		// Loads the "pic" URL into the icon with the shared options. Every listener callback is
		// empty, so load results are not acted on here.
		GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("pic"),holder.icon, GalleryAppImpl.getInstance().options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views in its tag. layout, button1 and button2 exist only on slide rows.
	 */
	public static class ViewHolder
	{
		RelativeLayout layout;
		public TextView name;
		public TextView date;
		public TextView content;
		public ImageView icon;
		Button button1;
		Button button2;
	}

}
