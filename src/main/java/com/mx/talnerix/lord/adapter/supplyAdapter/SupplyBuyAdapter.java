/*
 * Binds a list of string maps to list rows that show each entry's "title" and "addtime". When the
 * context's class is exactly SupplyMyUploadActivity, each row is wrapped in a SlideView whose
 * hidden buttons edit or delete the entry, and only one slid-open row stays open at a time. Edit
 * opens SupplyMyUploadActivity2 for the entry. Delete posts a "DPUR" request through CommonTask
 * and, on result code 1000, sends message 7002 with the row position to the supplied Handler,
 * which is left to change the list.
 */
package com.mx.talnerix.lord.adapter.supplyAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;

public class SupplyBuyAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied, so entries the caller adds or removes show on the next bind.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;
	/**
	 * The slide row last reported open. It is shrunk when another row opens or when either button
	 * is clicked. Nothing ever clears it, so it can point at a row that is already closed.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private Context mContext;
	/**
	 * Receives message 7002 after a successful delete.
	 */
	private Handler handler;
	public SupplyBuyAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist,Context context,Handler handler) {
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
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_supply_buy, null);
				slideView.setContentView(view);
				
				holder=new ViewHolder();
				holder.layout=(RelativeLayout) slideView.findViewById(R.id.holder);
				holder.name=(TextView) slideView.findViewById(R.id.title);
				holder.date=(TextView) slideView.findViewById(R.id.date);
				holder.button1=(Button) slideView.findViewById(R.id.change);
				holder.button2=(Button) slideView.findViewById(R.id.delete);
				slideView.setOnSlideListener(new SlideView.OnSlideListener() {
					@Override
					public void onSlide(View view, int status) {
						status_my=status;
						// Shrink the row that was open before, unless it is this one. Only an
						// opening row is recorded, so a row that closes leaves the old reference
						// in place.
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
				// Plain rows leave layout, button1 and button2 null. The button1 null check below
				// relies on that to skip the button setup.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supply_buy, null);
				holder=new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.title);
				holder.date=(TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			}

		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// button1 is set only on slide rows. The listeners are set again on every call, so a
		// recycled row acts on the position it shows now.
		if(holder.button1!=null){
			// On a row built in this call, buttons take clicks and focus only while the last
			// reported status is SLIDE_STATUS_ON. Otherwise taps go to the row. A recycled row keeps
			// its state.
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
					// The edit screen gets "id" 5 and the entry's "id" as "bjId". The open row is
					// shrunk after the start call.
					mContext.startActivity(new Intent(mContext,SupplyMyUploadActivity2.class).putExtra("id", 5).putExtra("bjId",  mAppList.get(position).get("id")));
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.shrink();
					}
				}
			});
			// Copied to a final local so the click listener can hand it to CommonTask.
			final RelativeLayout layout=holder.layout;
			holder.button2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.shrink();
					}

					// The body nests uid and the entry id under "param" with the request name
					// "DPUR", and it is posted to HTTP_SHOPER.
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("uid", Database.uid_string);
					map.put("id",  mAppList.get(position).get("id"));
					HashMap<String, Object> fmap=new HashMap<String, Object>();
					fmap.put("request", "DPUR");
					fmap.put("param", map);
					String json=JsonHelper.toJson(fmap);
					final CommonTask commonTask=new CommonTask("", mContext, layout, json);
					commonTask.URL=HttpURL.HTTP_SHOPER;
					commonTask.execute(new TaskCallback() {
						
						@Override
						public void onSucceed() {
							// Only code 1000 reports back; any other code, and onFailed, do
							// nothing. arg1 is the position this row held when it was bound.
							if(commonTask.code==1000){
								Message msg=new Message();
								msg.what=7002;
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
		holder.name.setText(mAppList.get(position).get("title"));
		holder.date.setText(mAppList.get(position).get("addtime"));

		return convertView;
	}

	/**
	 * Caches a row's views in its tag. layout, button1 and button2 are set only for slide rows.
	 */
	public static class ViewHolder
	{
		RelativeLayout layout;
		public TextView name;
		public TextView date;
		Button button1;
		Button button2;
	}

}
