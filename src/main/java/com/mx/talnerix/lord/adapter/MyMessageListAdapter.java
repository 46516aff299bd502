/*
 * Binds message rows, each a string map, to list items that show a question, an optional answer
 * and a replied or unanswered icon, and lets the user submit an answer from a dialog. getView
 * reuses rows through a ViewHolder stored as the view tag. Each row's button opens a CustomDialog
 * whose positive button builds an "UPDNEWS" JSON request from the row id, Database.uid_string, the
 * typed text and a status, and runs it with MessageConsultingTask. When the task reports code
 * 1000, the adapter refreshes itself, sends empty message 0 to the handler given at construction
 * and dismisses the dialog; any other outcome only shows a toast.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.MessageConsultingTask;
import com.mx.talnerix.lord.ui.view.CustomDialog;
import com.mx.talnerix.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMessageListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference from the caller. getCount treats null as an empty list, but getItem and
	 * getView index it directly.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> message_list;
	private LayoutInflater mInflater = null;
	/**
	 * Receives empty message 0 after an answer is submitted successfully, so the owner can react
	 * to it.
	 */
	private Handler handler;

	public MyMessageListAdapter(Context context,
			ArrayList<LinkedHashTreeMap<String, String>> message_list,Handler handler) {
		this.context = context;
		this.message_list = message_list;
		mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called for it.
		return message_list != null ? message_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return message_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent; the holder built here is attached with setTag so recycled
			// rows skip the findViewById calls.
			convertView = mInflater.inflate(R.layout.message_item, null);
			viewHolder.private_content = (LinearLayout) convertView
					.findViewById(R.id.private_content);
			viewHolder.qcontent = (TextView) convertView
					.findViewById(R.id.qcontent);
			// 回复内容
			viewHolder.reply_content = (TextView) convertView
					.findViewById(R.id.reply_content);
			viewHolder.button = (Button) convertView.findViewById(R.id.button);
			viewHolder.result_reply = (ImageView) convertView
					.findViewById(R.id.result_reply);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		
		//显示及是否显示评论
		viewHolder.private_content.setVisibility(View.VISIBLE);
		// The answer line starts hidden on every bind because a recycled row may still show the
		// previous item's answer; only the answered branch below shows it again.
		viewHolder.reply_content.setVisibility(View.GONE);
		viewHolder.button.setVisibility(View.VISIBLE);
		
		// 回复图标相应
		if(message_list.get(position).get("an_time")!=null && message_list.get(position).get("an_content")!=null &&
		   message_list.get(position).get("an_time").length()>0&&message_list.get(position).get("an_content").length()>0){
			// The replied icon needs both an_time and an_content non-empty. For example,
			// an_content "ok" with an_time "" still gets the unanswered icon.
			viewHolder.result_reply.setBackgroundResource(R.drawable.replied);
		}else{
			viewHolder.result_reply.setBackgroundResource(R.drawable.unanswered);
		}
		
		
		// A map with exactly three entries is treated as an unanswered question and shows only
		// content and addtime. For example, content "Hi" and addtime "10:00" give "Hi \t(10:00)".
		if (message_list.get(position).size() == 3) {
			viewHolder.reply_content.setVisibility(View.GONE);
			viewHolder.qcontent.setText(message_list.get(position)
					.get("content")
					+ " \t("
					+ message_list.get(position).get("addtime") + ")");
		} else {
			// Other maps get the user-name label plus phone, a newline, then the problem label
			// plus content and time. A missing key is concatenated as the text "null".
			viewHolder.qcontent.setText(this.context.getResources().getString(R.string.user_name)
					+ message_list.get(position).get("phone") + "\n"+this.context.getResources().getString(R.string.the_problem)
					+ message_list.get(position).get("content") + " \t("
					+ message_list.get(position).get("addtime") + ")");

			// The answer line is shown only when an_content has text; it gets the answer label,
			// the text and an_time in parentheses.
			if (message_list != null
					&& message_list.get(position).get("an_content") != null
					&& message_list.get(position).get("an_content").length() != 0
					&& !message_list.get(position).get("an_content")
							.equals("")) {
				viewHolder.reply_content.setVisibility(View.VISIBLE);
				viewHolder.reply_content
						.setText(this.context.getResources().getString(R.string.answer)
								+ message_list.get(position)
										.get("an_content")
								+ " \t("
								+ message_list.get(position).get("an_time")
								+ ")");

			} else {
				viewHolder.reply_content.setVisibility(View.GONE);
			}
		}
		final Button btn = viewHolder.button;
		
		
		// The listener is replaced on every bind and captures position, so a click reads whatever
		// entry is at that index in message_list when it happens.
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ServiceDialog.ButtonClickZoomInAnimation(btn, 0.75f);
				String content;
				
				//判断显示类型：回复类型\未回复类型
				if(message_list.get(position).size()==3){
					//未回复	
					content = message_list.get(position)
						.get("content");
				}else{
					//已回复，判断是否已追加			
					content = message_list.get(position)
							.get("an_content");
					// A null or empty answer falls back to the question, so the dialog title shows
					// the answer when there is one and the question otherwise.
					if((content)==null 
						|| content.equals("")
						|| content.length()==0){
						//未追加
						content = message_list.get(position)
								.get("content");
					}
				}
				
				
				
				// Captured as final so the positive-button callback can send it after this click
				// handler returns.
				final String id = message_list.get(position).get("id");
				
				
				final CustomDialog.Builder builder = new CustomDialog.Builder(
						MyMessageListAdapter.this.context);
				builder.setTitle(MyMessageListAdapter.this.context.getResources().getString(R.string.the_message)
						+ content);
				builder.setPositiveButton(
						MyMessageListAdapter.this.context.getResources().getString(R.string.tijiao),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									int which) {
								String an_content = builder.getMessage().toString();
								// Integer.parseInt throws NumberFormatException if the status text
								// is not a whole number, and the request is then never built.
								final int status = Integer.parseInt(builder.getStatus().toString());
								
								
								// An empty answer sends nothing and gives no feedback, and the
								// dialog is not dismissed here.
								if (an_content != null
										&& !an_content.equals("")) {
									
									Map<String, Object> param = new HashMap<String, Object>();
									param.put("id", id);
									param.put("uid", Database.uid_string);
									param.put("an_content", an_content);
									param.put("status", status);
									
										
									// The body becomes {"request":"UPDNEWS","param":{id, uid,
									// an_content, status}} after JsonHelper.toJson.
									Map<String, Object> request = new HashMap<String, Object>();
									request.put("request", "UPDNEWS");
									request.put("param", param);
									String jsonString = JsonHelper
											.toJson(request);
									
									final MessageConsultingTask detailTask = new MessageConsultingTask(
												MyMessageListAdapter.this.context.getResources()
														.getString(
																R.string.consulting_is_submitted),
												MyMessageListAdapter.this.context,
												null, jsonString);
										detailTask
												.execute(new TaskCallback() {
													@Override
													public void onSucceed() {
														// A task that succeeds is still treated as a failure
														// unless its code is 1000; any other code shows
														// submit_failure.
														if (detailTask.code == 1000) {
															Toast.makeText(
																	MyMessageListAdapter.this.context,
																	MyMessageListAdapter.this.context.getResources()
																			.getString(
																					R.string.toast_reminder_colourful9),
																	Toast.LENGTH_LONG)
																	.show();
															
															//更新提交状态状态
															MyMessageListAdapter.this.notifyDataSetChanged();
															
															MyMessageListAdapter.this.handler.sendEmptyMessage(0);
															
															dialog.dismiss();
														}else{
															Toast.makeText(
																	MyMessageListAdapter.this.context,
																	MyMessageListAdapter.this.context.getResources()
																			.getString(
																					R.string.submit_failure),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}

													@Override
													public void onFailed() {
														Toast.makeText(
																MyMessageListAdapter.this.context,
																MyMessageListAdapter.this.context.getResources()
																		.getString(
																				R.string.submit_failure),
																Toast.LENGTH_SHORT)
																.show();

													}

												});
								}
								
							}
						});
				builder.setNegativeButton(
						MyMessageListAdapter.this.context.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				// A new builder and dialog are created on every click.
				builder.create().show();
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views; it is stored as the row view's tag so recycled rows can reuse
	 * it.
	 */
	public static class ViewHolder {
		public LinearLayout private_content;
		public TextView qcontent;
		public TextView reply_content;
		public Button button;
		public ImageView result_reply;
	}

}
