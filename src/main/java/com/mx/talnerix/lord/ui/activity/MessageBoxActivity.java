/*
 * Shows the user's message box. On creation it requests the message list for Database.uid_string
 * with a NEWLIST request through GetMessageListTask and binds the result to a list adapter. A
 * Handler, which is also given to MyMessageListAdapter, clears the list and fetches it again when
 * it receives what 0. After each successful fetch, the ids of the received messages and their
 * count are saved in preferences under OLD_MESID and OMESID.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.MyMessageListAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetMessageListTask;
import com.mx.talnerix.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @category 消息盒子
 */
public class MessageBoxActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout left_return_btn;// 返回按钮
	private TextView the_title;// 标题
	private ListView list_message;
	private MyMessageListAdapter adapter;

	private GetMessageListTask getMessageListTask;

	private View top;

	private TextView title_name;

	private Handler handler;

	/**
	 * Ids from the latest successful fetch, in list order; the list is cleared and refilled on
	 * each fetch.
	 */
	private ArrayList<String> old_mesId = new ArrayList<String>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box_layout);
		initview();
	  getMessageList();		// 获取信息列表
	}


	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Points to the list object held by the last finished task and by the adapter built from it.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> message_list = null;

	@SuppressLint("HandlerLeak")
	private void initview() {
		top=findViewById(R.id.top);
		top.setBackgroundColor(0xccf2f2f2);

		left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(R.string.the_message_box));

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.GONE);
		list_message = (ListView) findViewById(R.id.have_message);
		left_return_btn.setOnClickListener(this);

		// Created inside initview, so it exists before getMessageList first runs and before any
		// adapter receives it.
		handler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Clearing empties the list the current adapter shows, before the new request
					// has finished.
					if (message_list != null) {
						message_list.clear();
					}
					getMessageList();
					break;

				default:
					break;
				}
			}

		};


	}

	@Override
	public void onClick(final View v) {
		// Only the return button is registered with this listener; it plays the zoom animation and
		// closes the screen.
		switch (v.getId()) {
		case R.id.left_return_btn:// 返回按钮
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		default:
			break;
		}
	}

	// 获取信息列表
	public void getMessageList() {

		// json_1;uid:人员ID
		HashMap<String, String> json_1 = new HashMap<String, String>();
		{
			json_1.put("uid", Database.uid_string);
		}

		// 构建大json
		HashMap<String, Object> json_min = new HashMap<String, Object>();
		{
			json_min.put("request", "NEWLIST");
			// 请求消息列表
			json_min.put("param", json_1);
		}

		String json = JsonHelper.toJson(json_min);
		// 异步获取信息列表
		getMessageListTask = new GetMessageListTask("", this, (ViewGroup) findViewById(R.id.message_box_layout), json);
		getMessageListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {

			// Assigned before the code check, so message_list follows the task even on codes other
			// than 1000.
			message_list = getMessageListTask.message_list;
				if (getMessageListTask.code == 1000) {
					list_message.setVisibility(View.VISIBLE);
					// An empty result hides the list without showing no_message; that view is
					// shown only in onFailed.
					if (message_list == null || message_list.size() == 0) {// 显示没有消息
						list_message.setVisibility(View.GONE);
					} else {
						adapter = new MyMessageListAdapter(MessageBoxActivity.this, message_list, handler);
						list_message.setAdapter(adapter);// 适配器
					}
					old_mesId.clear();
					for (int i = 0; i < message_list.size(); i++) {
						old_mesId.add(message_list.get(i).get("id"));
					}
					// Saved as ArrayList.toString(): for example, ids 12 and 15 give "[12, 15]"
					// here and "2" under OMESID.
					PreferenceHelper.getMyPreference().getEditor().putString("OLD_MESID", old_mesId.toString()).commit();
					PreferenceHelper.getMyPreference().getEditor().putString("OMESID", String.valueOf(old_mesId.size()))
							.commit();
				} else if (getMessageListTask.code == 1001) {// 没有数据
					list_message.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailed() {
				findViewById(R.id.no_message).setVisibility(View.VISIBLE);
			}
		});

	}

}
