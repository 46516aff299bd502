/*
 * Shows one of three lists of the current user's uploaded supply entries, chosen by the "id"
 * intent extra (0, 1 or 2). Each list is loaded by a task sent a JSON request carrying the user's
 * uid. On result code 1000 the matching adapter is built once and only notified on later loads.
 * The Handler given to each adapter takes messages 7001–7003, which delete a row from the task's
 * staff_List and renumber the rest. Every touch also goes through a GestureDetector, whose fling
 * state decides whether an item click opens a detail screen or is ignored.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyBuyAdapter;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyCircleAdapter;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyMarketAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.GetSupplyBuyListTask;
import com.mx.talnerix.lord.task.supply.GetSupplyCircleListTask;
import com.mx.talnerix.lord.task.supply.GetSupplyMarketListTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.view.deletelistview.ListViewCompat;

import java.util.HashMap;
import java.util.Map;

public class SupplyMyUploadActivity extends BaseActivity implements GestureDetector.OnGestureListener{
	/**
	 * Selects the list shown; the default of 100 matches no case, so with no extra nothing is
	 * loaded.
	 */
	int id;
	ListViewCompat listView;
	Button rightButton;
	GetSupplyBuyListTask buyListTask;
	GetSupplyCircleListTask circleListTask;
	GetSupplyMarketListTask marketListTask;
	SupplyBuyAdapter buyAdapter;
	SupplyCircleAdapter circleAdapter;
	SupplyMarketAdapter marketAdapter;
	/**
	 * Built in onCreate before any list loads, since each adapter is constructed with it.
	 */
	Handler handler;
	// 手势检测器
	private GestureDetector gd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id=getIntent().getIntExtra("id", 100);
		// The activity is its own gesture listener; the callbacks at the end of the class only
		// track fling direction.
		gd = new GestureDetector(this);
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.arg1 is the row index to remove: 7002 is the buy list, 7001 the circle list
				// and 7003 the market list.
				switch (msg.what) {
				case 7002:
					buyListTask.staff_List.remove(msg.arg1);
					for (int i = 0; i < buyListTask.staff_List.size(); i++) {
						// Rewrites "myid" to each row's new position, so removing index 1 of three
						// rows leaves rows numbered "0" and "1" with no gap.
						buyListTask.staff_List.get(i).put("myid", ""+i);
					}
					buyAdapter.notifyDataSetChanged();
					break;
				case 7001:
					circleListTask.staff_List.remove(msg.arg1);
					for (int i = 0; i < circleListTask.staff_List.size(); i++) {
						circleListTask.staff_List.get(i).put("myid", ""+i);
					}
					circleAdapter.notifyDataSetChanged();
					break;
				case 7003:
					marketListTask.staff_List.remove(msg.arg1);
					for (int i = 0; i < marketListTask.staff_List.size(); i++) {
						marketListTask.staff_List.get(i).put("myid", ""+i);
					}
					marketAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
		// Must come before the init methods, which look up views with findViewById.
		setContentView(R.layout.activity_supply_my_all);
		switch (id) {
		case 0:initBuyList();break;
		case 1:initCircleList();break;
		case 2:initMarketList();break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// SUPPLY_CHANGE is a shared static flag; it is cleared before reloading so one change
		// causes one refresh.
		if(Database.SUPPLY_CHANGE){
			Database.SUPPLY_CHANGE=false;
			switch (id) {
			case 0:getBuyList();break;
			case 1:getCircleList();break;
			case 2:getMarketList();break;
			default:
				break;
			}
		}
	}
	public void initBuyList(){
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_buy));
		rightButton=(Button) findViewById(R.id.right3);
		rightButton.setVisibility(View.VISIBLE);
		listView=(ListViewCompat) findViewById(R.id.listview1);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// onFling sets flingState before the click arrives; a click that ends a horizontal
				// swipe only resets the state to FLING_CLICK and opens nothing.
				switch (flingState) {
				case FLING_CLICK:
					// arg2 is the row position, used directly as the index into staff_List.
					startActivity(new Intent(SupplyMyUploadActivity.this,
							SupplyBuyDetailActivity.class).putExtra("id",
							buyListTask.staff_List.get(arg2).get("id")));
					break;
				case FLING_LEFT:flingState=FLING_CLICK;
								break;
				case FLING_RIGHT:flingState=FLING_CLICK;
								break;
				default:
					break;
				}
			
				
			}
		});
		getBuyList();
	}
	public void initCircleList(){
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_circle));
		rightButton=(Button) findViewById(R.id.right3);
		rightButton.setVisibility(View.VISIBLE);
		listView=(ListViewCompat) findViewById(R.id.listview1);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (flingState) {
				// The detail screen gets the row's title, content, pic and addtime as extras,
				// along with its id.
				case FLING_CLICK:startActivity(new Intent(SupplyMyUploadActivity.this,
						SupplyCirlceDetailActivity.class)
						.putExtra("id",
								circleListTask.staff_List.get(arg2).get("id"))
						.putExtra("title",
								circleListTask.staff_List.get(arg2).get("title"))
						.putExtra("content",
								circleListTask.staff_List.get(arg2).get("content"))
						.putExtra("pic",
								circleListTask.staff_List.get(arg2).get("pic"))
						.putExtra("addtime",
								circleListTask.staff_List.get(arg2).get("addtime")));
									break;
				case FLING_LEFT:flingState=FLING_CLICK;
								break;
				case FLING_RIGHT:flingState=FLING_CLICK;
								break;
				default:
					break;
				}
				
			}
		});
		getCircleList();
	}
	public void initMarketList(){
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_market));
		rightButton=(Button) findViewById(R.id.right3);
		rightButton.setVisibility(View.VISIBLE);
		listView=(ListViewCompat) findViewById(R.id.listview1);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (flingState) {
				case FLING_CLICK:startActivity(new Intent(SupplyMyUploadActivity.this,
						SupplyMarketDetailActivity.class)
						.putExtra("id",
								marketListTask.staff_List.get(arg2).get("id")));
									break;
				case FLING_LEFT:flingState=FLING_CLICK;
								break;
				case FLING_RIGHT:flingState=FLING_CLICK;
								break;
				default:
					break;
				}
				
			}
		});
		getMarketList();
	}
	public void back(View v) {
		this.finish();
	}

	/**
	 * Opens the second screen with the same id, so it works on the same kind of list.
	 */
	public void right(View v) {
		startActivity(new Intent(this, SupplyMyUploadActivity2.class).putExtra("id", id));
	}
	private void getBuyList() {
		// Builds {"request":"GETPURLIST","param":{"uid":...}}; the circle and market loaders
		// differ only in the request name.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("request", "GETPURLIST");
		mapParams.put("param", map);

		String req = JsonHelper.toJson(mapParams);
		// On a reload the earlier task's staff_List is passed to the new task, and that is the
		// list the existing adapter was built on; on the first load null is passed.
		if (buyListTask != null) {
			buyListTask = new GetSupplyBuyListTask("", this,
					(ViewGroup) findViewById(R.id.lay1),
					req, buyListTask.staff_List);	
		} else {
			buyListTask = new GetSupplyBuyListTask("", this,
					(ViewGroup) findViewById(R.id.lay1),
					req, null);	
		}
		buyListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Only code 1000 updates the list; any other code, or onFailed, leaves the screen
				// unchanged.
				if (buyListTask.code == 1000) {
					if (buyAdapter != null) {
						// Invalidation makes the list rebuild its row views from the adapter's
						// data.
						buyAdapter.notifyDataSetInvalidated();
					} else {
						buyAdapter =new SupplyBuyAdapter( buyListTask.staff_List, SupplyMyUploadActivity.this,handler);
						listView.setAdapter(buyAdapter);
						
					}
				}

			}

			@Override
			public void onFailed() {
			}
		});
	}
	private void getCircleList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("request", "GETCIRS");
		mapParams.put("param", map);

		String req = JsonHelper.toJson(mapParams);
		if (circleListTask != null) {
			circleListTask = new GetSupplyCircleListTask("", this,
					(ViewGroup) findViewById(R.id.lay1),
					req, circleListTask.staff_List);	
		} else {
			circleListTask= new GetSupplyCircleListTask("", this,
					(ViewGroup) findViewById(R.id.lay1),
					req, null);	
		}
		circleListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Same pattern as the buy list, but an existing adapter is only told its data
				// changed.
				if (circleListTask.code == 1000) {
					if (circleAdapter != null) {
						circleAdapter.notifyDataSetChanged();
					} else {
						circleAdapter =new SupplyCircleAdapter(circleListTask.staff_List, SupplyMyUploadActivity.this,handler);
						listView.setAdapter(circleAdapter);
						
					}
				}

			}

			@Override
			public void onFailed() {
			}
		});
	}
	private void getMarketList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("request", "MARKET");
		mapParams.put("param", map);

		String req = JsonHelper.toJson(mapParams);
		if (marketListTask != null) {
			marketListTask = new GetSupplyMarketListTask("", this,
					(ViewGroup) findViewById(R.id.lay1),
					req, marketListTask.staff_List);	
		} else {
			marketListTask= new GetSupplyMarketListTask("", this,
					(ViewGroup) findViewById(R.id.lay1),
					req, null);	
		}
		marketListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The market adapter is created on the first successful load and reused
				// afterwards.
				if (marketListTask.code == 1000) {
					if (marketAdapter != null) {
						marketAdapter.notifyDataSetChanged();
					} else {
						marketAdapter =new SupplyMarketAdapter(marketListTask.staff_List, SupplyMyUploadActivity.this,handler);
						listView.setAdapter(marketAdapter);
						
					}
				}

			}

			@Override
			public void onFailed() {
			}
		});
	}
	/** 处理滑动 **/
	private final char FLING_CLICK = 0;
	private final char FLING_LEFT = 1;
	private final char FLING_RIGHT = 2;

	/**
	 * Starts as FLING_CLICK so a tap before any gesture opens the item.
	 */
	private char flingState = FLING_CLICK;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Passes each touch to the detector before the normal dispatch, so flings over the list
		// are seen even when the list consumes the event; the dispatch result is returned
		// unchanged.
		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	/* 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发 */
	public boolean onDown(MotionEvent e) {
		// Each new press starts as a click; only a later fling can change that.
		flingState = FLING_CLICK;
		return false;
	}

	/*
	 * 用户按下触摸屏、快速移动后松开触发. 其中 e1 是按下事件，e2 是松开事件
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int downX = (int) e1.getX();
		int upX = (int) e2.getX();

		int downY = (int) e1.getY();
		int upY = (int) e2.getY();
		// A horizontal move of more than 20 pixels counts as a swipe: down at x=300 and up at
		// x=250 differ by 50, and since downX is larger the state becomes FLING_LEFT.
		if (Math.abs(downX - upX) > 20) {
			if (downX > upX) {
				flingState = FLING_LEFT;// 左滑
			} else {
				flingState = FLING_RIGHT;// 右滑
			}
		} else {
			flingState = FLING_CLICK;// 点击
		}
		// Returning false leaves the event unconsumed, so the list still handles it.
		return false;
	}

	/* 用户长按触摸屏触发 */
	public void onLongPress(MotionEvent e) {

	}

	/* 用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN触发 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are not consumed and do not change flingState.
		return false;
	}

	// 用户按下后短时间内没有松开也没有拖动会触发
	public void onShowPress(MotionEvent e) {

	}

	// 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
