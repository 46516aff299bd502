/*
 * Lists named entries, each with edit and delete icons that send requests for that entry's id.
 * Delete sends CDEL. Edit opens a dialog with a text field and sends CADD with the id and the new
 * name. On code 1000, both post message 11 with the row position to the caller's handler and leave
 * the list itself unchanged. Database.currentActivity supplies the inflater, the dialog and the
 * tasks' context, and Database.uid_string the user id.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.DialoListener;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class FlAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Entries read by name, type and id; type and id are cast to String.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	/**
	 * When 1, every row hides both icons whatever its type.
	 */
	private int from;
	/**
	 * Receives what 11, arg1 = position, after a successful delete or rename.
	 */
	private Handler handler;

	public FlAdapter(ArrayList<LinkedHashTreeMap<String, Object>> list,
			Handler handler, int from) {
		this.list = list;
		// Taken from the activity current at construction, so Database.currentActivity must be set
		// before the adapter is built.
		mInflater = (LayoutInflater) Database.currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		this.from = from;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_type_list, null);
			holder.type_name = (TextView) convertView
					.findViewById(R.id.type_name);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.type_lay);
			holder.editIcon = (ImageView) convertView
					.findViewById(R.id.image);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.image2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// name must be present, since toString is called on it.
		holder.type_name.setText(list.get(position).get("name").toString());
			
		String type = (String) list.get(position).get("type");
		// from is tested first, so with from 1 a missing type is never compared; otherwise type
		// "0" hides the icons and any other value, e.g. "3", shows them.
		if (from==1) {
			holder.editIcon.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.GONE);
		}else if (!type.equals("0")) {
			holder.editIcon.setVisibility(View.VISIBLE);
			holder.deleteIcon.setVisibility(View.VISIBLE);
		} else {
			holder.editIcon.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.GONE);
		}

		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read when clicked, so the id comes from whatever entry holds that position at
				// that moment.
				final String id = (String) list.get(position).get("id");

				// Builds {"request":"CDEL","param":{"uid":…,"id":…}}.
				HashMap<String, String> map_del = new HashMap<String, String>();
				map_del.put("uid", Database.uid_string);
				map_del.put("id", id);
				HashMap<String, Object> request = new HashMap<String, Object>();
				request.put("request", "CDEL");
				request.put("param", map_del);
				String json_del = JsonHelper.toJson(request);
				final CommonTask commonTask = new CommonTask("刪除中....",
						Database.currentActivity, json_del);
				commonTask.execute(new TaskCallback() {
					@Override
					public void onSucceed() {
						// Other codes post nothing and leave the row in place.
						if (commonTask.code == 1000) {
							Message msg = new Message();
							msg.what = 11;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailed() {
					}
				});

			}
		});

		holder.editIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String id = (String) list.get(position).get("id");
				

				// Empty, full-width field passed to the dialog as its content view.
				final EditText editText = new EditText(
						Database.currentActivity);
				editText.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				CommonDialog.twohasview(Database.currentActivity, "", "修改",
						true, "确定", "取消", editText, new DialoListener() {
							@Override
							public void yes() {
								String name = editText.getText().toString();
								// Only the length is checked: an empty name shows a toast and
								// sends nothing, while a name of spaces is sent.
								if (name.length() == 0) {
									GalleryAppImpl.Instance.toast("不能为空",
											Toast.LENGTH_SHORT);
								} else {

									// Same request shape as delete, but with the new name next to
									// the id.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("uid", Database.uid_string);
									map.put("name", name);
									map.put("id", id);
									HashMap<String, Object> request = new HashMap<String, Object>();
									request.put("request", "CADD");
									request.put("param", map);
									String json = JsonHelper.toJson(request);
									final CommonTask commonTask = new CommonTask(
											"修改中....",
											Database.currentActivity, json);
									commonTask.execute(new TaskCallback() {
										@Override
										public void onSucceed() {
											if (commonTask.code == 1000) {
												Message msg = new Message();
												// Same message as a delete, so the handler cannot
												// tell a rename from a delete by what alone.
												msg.what = 11;
												msg.arg1 = position;
												handler.sendMessage(msg);
											}
										}

										@Override
										public void onFailed() {
										}
									});
								}
							}

							// Cancelling sends nothing.
							@Override
							public void no() {

							}
						});

			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView type_name;
		public RelativeLayout layout;
		public ImageView editIcon;
		public ImageView deleteIcon;
	}
}
