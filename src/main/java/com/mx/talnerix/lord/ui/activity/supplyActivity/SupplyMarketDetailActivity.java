/*
 * onCreate reads the id extra and then initview wires the call button and sends a DMARKET request.
 * On code 1000 the reply fills the text views and adds one image view per picture. tel starts
 * empty and is set only from the reply, so the button dials an empty number until the details
 * arrive.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.GetSupplyMarketDetailTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 市场商品详情。商品由字符串 extra "id" 指定。
 */
public class SupplyMarketDetailActivity extends BaseActivity{
	TextView title;
	TextView price;
	TextView phone;
	TextView name;
	TextView content;
	TextView address;
	LinearLayout pics;
	Button button;
	String id;
	/** 联系电话 (不带标签), 打电话用 **/
	String tel = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initview because the request body includes it.
		id=getIntent().getStringExtra("id");	
		setContentView(R.layout.activity_supply_market_detail);
		initview();
	}
	
	public void initview(){
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.spxq));
		
		this.title=(TextView)findViewById(R.id.t1);
		price=(TextView)findViewById(R.id.price);
		content=(TextView)findViewById(R.id.t5);
		phone=(TextView)findViewById(R.id.t3);
		name=(TextView)findViewById(R.id.t2);
		address=(TextView)findViewById(R.id.t4);
		pics=(LinearLayout)findViewById(R.id.linlay);
		button=(Button)findViewById(R.id.btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   try {
					   Intent i= new Intent();
			           i.setAction(Intent.ACTION_CALL);
			           // ACTION_CALL dials directly. Any exception, such as a missing call
			           // permission, is caught so that the tap simply does nothing.
			           i.setData(Uri.parse("tel:"+tel));
			           startActivity(i);
			       } catch (Exception e) {
			       }
			}
		});
		
		// {"request":"DMARKET","param":{"uid":…,"id":…}}
		HashMap<String, String> maps=new HashMap<>();
		maps.put("uid", Database.uid_string);
		maps.put("id", id);
		HashMap<String, Object> maps2=new HashMap<>();		
		maps2.put("request", "DMARKET");
		maps2.put("param", maps);
		
		String json =JsonHelper.toJson(maps2);
		// The lay view is passed to the task together with the request JSON. Empty loading text.
		final GetSupplyMarketDetailTask marketDetailTask=new GetSupplyMarketDetailTask("", SupplyMarketDetailActivity.this,(ViewGroup)findViewById(R.id.lay), json);
		marketDetailTask.execute(new TaskCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				// 只有 1000 才填; 其他情况保留布局上的文字
				if(marketDetailTask.code==1000){
					// staff_List holds the parsed detail object. Values are read by key and
					// appended after their label strings, so a missing key shows as "null".
					LinkedHashTreeMap<String, Object> detail = marketDetailTask.staff_List;
					tel = (String) detail.get("phone");
					SupplyMarketDetailActivity.this.title.setText((String) detail.get("title"));
					price.setText(getResources().getString(R.string.currency_symbol)+detail.get("price"));
					phone.setText(getResources().getString(R.string.lxdh)+tel);
					name.setText(getResources().getString(R.string.lxr)+detail.get("sname"));
					address.setText(getResources().getString(R.string.address)+detail.get("address"));
					content.setText(getResources().getString(R.string.market_content)+"\n"+detail.get("content"));
					// "picture" 每张图一个 {"link": 地址}
					ArrayList<LinkedHashTreeMap<String, String>> pic_list = (ArrayList<LinkedHashTreeMap<String, String>>) detail.get("picture");
					// Clears earlier images so that a repeated load does not stack pictures.
					pics.removeAllViews();
					for (int i = 0; i < pic_list.size(); i++) {
						ImageView imageView = new ImageView(SupplyMarketDetailActivity.this);
						// Each picture is full width and 200 dp tall with a 10 dp top gap. For
						// example, at density 2.0 that is 400 px and 20 px.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (200 * getResources().getDisplayMetrics().density));
						params.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
						imageView.setLayoutParams(params);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						pics.addView(imageView);
						// Loading goes through the app's shared image loader and its shared
						// display options.
						GalleryAppImpl.getInstance().imageLoader.displayImage(pic_list.get(i).get("link"), imageView, GalleryAppImpl.getInstance().options);
					}
				}
			}
			
			@Override
			public void onFailed() {
				
			}
		});
		
	}
	public void back(View v){
		finish();
	}
	
}
