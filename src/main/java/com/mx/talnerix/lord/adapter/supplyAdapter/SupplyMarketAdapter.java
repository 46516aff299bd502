/*
 * Binds a list of string maps (keys title, content, picture and id) to list rows. When the
 * adapter's context is exactly SupplyMyUploadActivity, each new row is wrapped in a SlideView that
 * reveals change and delete buttons, and the shared slide listener shrinks the previously open row
 * whenever another one slides open. Change opens SupplyMyUploadActivity2 for the row's id. Delete
 * posts a DEMARKET request and, on result code 1000, passes the row position to the supplied
 * Handler as message 7003. In any other context, rows show only title, content and picture.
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

public class SupplyMarketAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference and read on every bind and every click; the adapter never edits it, so
	 * whoever changes it must call notifyDataSetChanged as BaseAdapter requires.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;
	/**
	 * The row last reported as slid open; it is shrunk when a different row slides or when either
	 * button is clicked.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Latest slide status reported by any row, shared by all rows; getView reads it to decide
	 * whether a freshly built row's buttons take input.
	 */
	int status_my = 0;
	private Handler handler;

	public SupplyMarketAdapter(
			ArrayList<LinkedHashTreeMap<String, String>> messagelist,
			Context context, Handler handler) {
		mContext = context;
		mAppList = messagelist;
		this.handler = handler;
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
		// Ids are positions, so a row's id changes when rows before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Exact class comparison: a subclass of SupplyMyUploadActivity gets the plain row
			// without buttons.
			if (mContext.getClass().equals(SupplyMyUploadActivity.class)) {
				slideView = new SlideView(mContext,
						R.layout.activity_listview_delete_slide_view_merge);
				View itemView = LayoutInflater.from(mContext).inflate(
						R.layout.item_supply_market, null);
				// The item layout becomes the SlideView's content; lookups below go through the
				// SlideView so they find views in both the frame and this content.
				slideView.setContentView(itemView);
				convertView = slideView;

				viewHolder = new ViewHolder();
				viewHolder.layout = (RelativeLayout) slideView
						.findViewById(R.id.holder);
				viewHolder.name = (TextView) slideView.findViewById(R.id.title);
				viewHolder.content = (TextView) slideView
						.findViewById(R.id.content);
				viewHolder.icon = (ImageView) slideView.findViewById(R.id.imgae);
				viewHolder.button1 = (Button) slideView
						.findViewById(R.id.change);
				viewHolder.button2 = (Button) slideView
						.findViewById(R.id.delete);

				slideView
						.setOnSlideListener(new SlideView.OnSlideListener() {

							@Override
							public void onSlide(View view, int status) {

								status_my = status;

								if (mLastSlideViewWithStatusOn != null
										&& mLastSlideViewWithStatusOn != view) {
									mLastSlideViewWithStatusOn.shrink();
								}

								// Only an opening slide replaces the remembered row; a closing
								// slide leaves it as it is.
								if (status == SlideView.SLIDE_STATUS_ON) {
									mLastSlideViewWithStatusOn = (SlideView) view;
								}
							}
						});
				convertView.setTag(viewHolder);
			} else {
				// Plain rows leave button1, button2 and layout null, which makes getView skip all
				// button wiring.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_supply_market, null);

				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.title);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.imgae);
				convertView.setTag(viewHolder);
			}

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Non-null only on rows built as SlideViews, so this block runs just in the upload screen.
		if (viewHolder.button1 != null) {
			// On a row built in this call, buttons accept clicks and focus only when the most
			// recent slide status was SLIDE_STATUS_ON. Otherwise a closed row's hidden buttons would
			// take taps meant for the row. A recycled row keeps its state.
			if (slideView != null && status_my == SlideView.SLIDE_STATUS_ON) {
				viewHolder.button1.setClickable(true);
				viewHolder.button1.setFocusable(true);
				viewHolder.button1.setFocusableInTouchMode(true);
				viewHolder.button2.setClickable(true);
				viewHolder.button2.setFocusable(true);
				viewHolder.button2.setFocusableInTouchMode(true);

			} else if (slideView != null) {
				viewHolder.button1.setClickable(false);
				viewHolder.button1.setFocusable(false);
				viewHolder.button1.setFocusableInTouchMode(false);
				viewHolder.button2.setClickable(false);
				viewHolder.button2.setFocusable(false);
				viewHolder.button2.setFocusableInTouchMode(false);

			}
			// Listeners are set on every bind, not only when the row is built, so a recycled row's
			// buttons act on the position it now shows.
			viewHolder.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Extras are the int id 6 and bjId, the row's "id" string.
					mContext.startActivity(new Intent(mContext, SupplyMyUploadActivity2.class).putExtra("id", 6).putExtra("bjId", mAppList.get(position).get("id")));
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.shrink();
					}
				}
			});
			// Copied to a final local so the click listener can hand it to CommonTask.
			final RelativeLayout layout = viewHolder.layout;
			viewHolder.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.shrink();
					}
					// The body becomes {"request":"DEMARKET","param":{"uid":...,"id":...}} and is
					// posted to HTTP_SHOPER.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", Database.uid_string);
					map.put("id", mAppList.get(position).get("id"));
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("request", "DEMARKET");
					hashMap.put("param", map);
					String json = JsonHelper.toJson(hashMap);
					final CommonTask commonTask = new CommonTask(
							"", mContext, layout, json);
					commonTask.URL = HttpURL.HTTP_SHOPER;
					commonTask
							.execute(new TaskCallback[] { new TaskCallback() {
								@Override
								public void onSucceed() {
									// Only result code 1000 reaches the handler; any other code,
									// like onFailed, sends nothing.
									if (commonTask.code == 1000) {
										Message message = new Message();
										message.what = 7003;
										// arg1 carries the list position; the adapter removes
										// nothing itself.
										message.arg1 = position;
										handler.sendMessage(message);
									}
								}

								@Override
								public void onFailed() {

									}
							} });
				}
			});
		}

		// A missing key gives null, which setText shows as empty text.
		viewHolder.name.setText(mAppList.get(position).get("title"));
		viewHolder.content.setText(mAppList.get(position).get("content"));
		// The picture value goes to the application's Universal Image Loader as the image URI,
		// with its shared display options; every listener callback is empty.
		GalleryAppImpl.getInstance().imageLoader.displayImage(
				mAppList.get(position).get("picture"), viewHolder.icon,
				GalleryAppImpl.getInstance().options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
		return convertView;
	}

	/**
	 * Stored in each row's tag so a recycled row skips findViewById; button1, button2 and layout
	 * stay null on plain rows.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView date;
		public TextView content;
		public ImageView icon;
		Button button1;
		Button button2;
		RelativeLayout layout;
	}
}
