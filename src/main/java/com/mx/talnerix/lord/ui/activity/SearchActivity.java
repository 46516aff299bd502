/*
 * Lets the user type an order code, keeps a history of searched codes and looks the order up on
 * the server. Tapping the input reads the history JSON from the "search" preference, caches it in
 * Database.SEARCH_VAULE and lists it with a footer that clears it. The search button adds a new
 * word to that history, saves it and starts the lookup. getordermessagetask sends an "ORDER"
 * request with uid and the input text, and a 1000 reply opens OrderDetailActivity. Every change to
 * the history writes both the preference and the cache, so the two stay in step.
 */
package com.mx.talnerix.lord.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.SearchOrderMessageTask;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView clean_word;
	private TextView clean;
	private EditText search_editext;
	private ListView search_listview;
	private LinearLayout search_lay;
	private Button search_btn;
	/**
	 * Trimmed text of the last button search, used only for the history; the request rereads the
	 * input itself.
	 */
	private String search_wrod;
	/**
	 * Most recently started lookup, replaced on each search.
	 */
	SearchOrderMessageTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_layout);
		initview();
	}

	public void initview() {
		
		this.search_editext = (EditText) this.findViewById(R.id.search_edit);
		this.search_listview = (ListView) findViewById(R.id.search_listview);
		this.search_lay = (LinearLayout) findViewById(R.id.search_layout);
		search_btn = (Button) findViewById(R.id.search_btn);
		clean_word = (ImageView) findViewById(R.id.clean_word);
		search_btn.setOnClickListener(this);
		clean_word.setOnClickListener(this);
		/**
		 * 列表底部的清除搜索历史按钮
		 */
		clean = new TextView(this);
		// ListView footers must carry AbsListView.LayoutParams, not plain ViewGroup ones.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		clean.setLayoutParams(params);
		clean.setText(getResources().getString(R.string.remove_search_history));
		clean.setTextColor(getResources().getColor(R.color.light_black));
		clean.setTextSize(15);
		clean.setGravity(Gravity.CENTER);
		// Stays hidden until the input is tapped while a stored history exists.
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An empty string rather than a removed key, so the length check at the input tap
				// reads it as no history; nulling the cache makes the next search start a fresh
				// list.
				PreferenceHelper.getMyPreference().getEditor().putString("search", "").commit();
				Database.SEARCH_VAULE = null;
				clean.setVisibility(View.GONE);
				search_listview.setVisibility(View.GONE);
			}
		});
		// Added once, before the input tap first sets an adapter, which older ListView versions
		// require.
		this.search_listview.addFooterView(clean);
		/**
		 * item点击事件
		 */
		this.search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// text1 is the TextView inside simple_list_item_1, the row layout the adapter
				// uses.
				TextView textview = (TextView) view.findViewById(android.R.id.text1);
				// The text must be set first because getordermessagetask takes the order code from
				// the input; a word picked from the list is not re-added to the history.
				search_editext.setText(textview.getText());
				getordermessagetask();
			}
		});
		
		this.search_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 是当屏幕停止滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				// 滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Closes the keyboard as soon as the user starts dragging the list.
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
					break;
				// 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		this.search_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int autoReFushLayoutHeight = search_lay.getRootView().getHeight();
				int heightDiff = autoReFushLayoutHeight - search_lay.getHeight();
			}
		});
		
		this.search_editext.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read again on every tap, so the list shows the latest saved history.
				String vaule = PreferenceHelper.getMyPreference().getSetting().getString("search", "");
				if (vaule.length()!=0) {
					clean.setVisibility(View.VISIBLE);
					search_listview.setVisibility(View.VISIBLE);
					ArrayList<String> Search_ArrayList = JsonHelper.fromJson(vaule, new TypeToken<ArrayList<String>>(){});
					// Cached so the search button can reuse the parsed list without reading the
					// preference again.
					Database.SEARCH_VAULE = Search_ArrayList;
					String add_item[] = new String[Search_ArrayList.size()];
					Search_ArrayList.toArray(add_item);
					search_listview.setAdapter(new ArrayAdapter<String>(Database.currentActivity,
							android.R.layout.simple_list_item_1, add_item));
				}
			}
		});
		
		/**
		 * 监听输入框的改变
		 */
		this.search_editext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("TextWatcher", "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i("TextWatcher", "beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("TextWatcher", "afterTextChanged");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.search_btn:
			// Trimming makes input of only spaces count as empty and show the toast.
			search_wrod = search_editext.getText().toString().trim();
			if (search_wrod.length()==0) {
				Toast.makeText(this, getResources().getString(R.string.enter_the_text), Toast.LENGTH_SHORT).show();
			}else {
				// A word already in the history leaves it unchanged. A new word is put in front of
				// all old entries once the last entry has been checked. Example: ["b","c"] plus
				// "a" gives ["a","b","c"], while "c" leaves ["b","c"].
				// Until the input is tapped the cache is empty, so the stored history is read here.
				String vaule = PreferenceHelper.getMyPreference().getSetting().getString("search", "");
				if(Database.SEARCH_VAULE==null && vaule.length()!=0){
					Database.SEARCH_VAULE = JsonHelper.fromJson(vaule, new TypeToken<ArrayList<String>>(){});
				}
				if(Database.SEARCH_VAULE!=null){
					int size = Database.SEARCH_VAULE.size();
					ArrayList<String> list = new ArrayList<String>();
					// Stops at the first entry equal to the word; the copy below only runs if the
					// loop reaches the last index without a match.
					for(int i = 0;i<size;i++){
							if(Database.SEARCH_VAULE.get(i).equals(search_wrod)){
								break;
							}else{
								if(i == size-1){
									// Builds size+1 entries, with index 0 holding the new word and
									// index j holding old entry j-1.
									for(int j = 0;j<size+1;j++){
										if(j == 0){
											list.add(search_wrod);
										}else{
											list.add(Database.SEARCH_VAULE.get(j-1));
										}
									}
									Database.SEARCH_VAULE = list;
									String string = JsonHelper.toJson(Database.SEARCH_VAULE);
									PreferenceHelper.getMyPreference().getEditor().putString("search", string).commit();
								}
							}		
						}
				}else{
					// With no cache and no stored history, the history starts as a one-entry list.
					Database.SEARCH_VAULE = new ArrayList<String>();
					Database.SEARCH_VAULE.add(search_wrod);
					String string = JsonHelper.toJson(Database.SEARCH_VAULE);
					PreferenceHelper.getMyPreference().getEditor().putString("search", string).commit();
				}
				// The lookup runs whether or not the history changed.
				getordermessagetask();
			}
			break;
			
		case R.id.clean_word:
			search_editext.setText("");
			break;
		}
	}
	
	public void back(View view){
		finish();
	}
	
	/**
	 * 启动订单信息线程
	 */
	public void getordermessagetask(){
		// Sent as an object whose "request" key names the call and whose "param" key holds uid and
		// order_code.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);
		param.put("order_code", search_editext.getText().toString().trim());

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("request", "ORDER");
		params.put("param", param);
		String jsonString = JsonHelper.toJson(params);
		// Kept final because the callback reads this search's result, not a later one's.
		final SearchOrderMessageTask task = new SearchOrderMessageTask("", this, (ViewGroup) findViewById(R.id.search_layout), jsonString);
		// The field only records the latest task; the callback below uses the local one.
		this.task = task;
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Only code 1000 opens the order detail, passing the raw result. Any other code
				// shows R.string.wgdd, and a failure shows R.string.wgdd for a 1001 reply, else
				// R.string.shibai.
				if(task.code == 1000){
					startActivity(new Intent(SearchActivity.this, OrderDetailActivity.class).putExtra("resultString", task.resultString));
				}else{
					Toast.makeText(SearchActivity.this, getResources().getString(R.string.wgdd), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailed() {
				Toast.makeText(SearchActivity.this, getResources().getString(task.code == 1001 ? R.string.wgdd : R.string.shibai), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
