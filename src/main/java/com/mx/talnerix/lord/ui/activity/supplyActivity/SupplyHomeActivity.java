/*
 * Home screen of the supply section, which shows four text labels and links to the market, circle,
 * "my" and buy screens. The labels first come from values cached in preferences, so the screen has
 * text before the network answers. A "MARKER" request to the management URL then fetches fresh
 * labels, and a reply with code 1000 overwrites both the views and the cache. A non-empty
 * "haveCirlce" preference shows the new_order view, and opening the circle screen clears that
 * preference and hides the view.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskLSS;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

import java.util.HashMap;

public class SupplyHomeActivity extends BaseActivity {

	/**
	 * Bound by initview, then written both from the cache in onCreate and from the request
	 * callback.
	 */
	TextView content1,content2,content3,content4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_home);
		// Must run before the setText calls below, or the fields are still null and the first
		// setText throws.
		initview();
		// Any non-empty stored value shows new_order, whatever its content. A missing key reads as
		// "" and leaves the view as the layout set it.
		if(!PreferenceHelper.getMyPreference().getSetting().getString("haveCirlce", "").equals("")){
			
			findViewById(R.id.new_order).setVisibility(View.VISIBLE);
		}
		// These cached values were stored by an earlier successful reply; on a first run they are
		// all empty.
		content1.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_shichang", ""));
		content2.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_caigou", ""));
		content3.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_quanzi", ""));
		content4.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_wode", ""));
		// Runs after the cached text is set, so a fresh reply replaces the cached labels and never
		// the other way round.
		getMessage("MARKER");
	}

	public void initview(){
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		content3 = (TextView) findViewById(R.id.content3);
		content4 = (TextView) findViewById(R.id.content4);
	}
	public void goMarket(View view){
		startActivity(new Intent(this,SupplyMarketActivity.class));
	}
	
	public void goCircle(View view){
		startActivity(new Intent(this,SupplyCircleActivity.class));
		// Storing "" has the same effect as removing the key, because onCreate treats empty and
		// missing alike, so new_order stays hidden until something stores a non-empty value.
		PreferenceHelper.getMyPreference().getEditor().putString("haveCirlce", "").commit();
		findViewById(R.id.new_order).setVisibility(View.GONE);
	}
	public void goMy(View view){
		startActivity(new Intent(this,SupplyMyActivity.class));
	}
	public void goBuy(View view){
		startActivity(new Intent(this,SupplyBuyActivity.class));
	}
	public void back(View view){
		finish();
	}
	
	
    /***
     * 请求信息
     */
    public  void getMessage(String parm){

       // Builds {"request": parm, "param": {"uid": Database.uid_string}} and serialises it; with
       // "MARKER" the request field is "MARKER".
       HashMap<String ,Object > param=new HashMap<String, Object>();
       HashMap<String ,String> father=new HashMap<String, String>();
       father.put("uid",Database.uid_string);
       param.put("request",parm);
       param.put("param",father);
       final String json= JsonHelper.toJson(param);
       // lss is final so the callback can read its code and string_List once the task has
       // finished.
       final CommonTaskLSS lss = new CommonTaskLSS(null, this, null, json);
       lss.URL= HttpURL.HTTP_MANAG;
       lss.execute(new TaskCallback[] { new TaskCallback(){
                  @Override
                  public void onSucceed() {
                	  // Only code 1000 updates anything; any other code keeps the cached labels.
                	  // The reply keys marker, pur, cir and my map in that order to content1–4 and
                	  // to p_shichang, p_caigou, p_quanzi and p_wode.
                	  if(lss.code==1000){
                		    String c1 = lss.string_List.get("marker");
                		    String c2 = lss.string_List.get("pur");
                		    String c3 = lss.string_List.get("cir");
                		    String c4 = lss.string_List.get("my");
                		    content1.setText(c1);
                            content2.setText(c2);
                            content3.setText(c3);
                            content4.setText(c4);
                            // Each value gets its own commit, so the four cache writes happen one
                            // after another.
                            PreferenceHelper.getMyPreference().getEditor().putString("p_shichang", c1).commit();
                            PreferenceHelper.getMyPreference().getEditor().putString("p_caigou", c2).commit();
                            PreferenceHelper.getMyPreference().getEditor().putString("p_quanzi", c3).commit();
                            PreferenceHelper.getMyPreference().getEditor().putString("p_wode", c4).commit();
                		  
                	  }
                  }
                   // On failure the labels keep whatever the cache supplied in onCreate.
                   @Override
                  public void onFailed() {
                   }
              }
        });
    }
}
