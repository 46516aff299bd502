/*
 * Lists the current user's alarm records. onCreate builds the views, then getWarn posts request
 * "ALARM" with the uid through CommonTaskALSS. On code 1000 the returned list goes to an
 * InvoLookAdapter; on any other code the message view shows a notice instead. A failed request
 * only shows a toast.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.invoAdapter.InvoLookAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskALSS;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

import java.util.HashMap;

public class InvoicingLookActivity extends BaseActivity{
	
	ListView listView;
	InvoLookAdapter adapter;
	TextView message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invo_warn);
		
		initview();
		getWarn();
		
	}
	
	public void initview(){
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.bhcx));
		
		ImageView imageView = new ImageView(this);
		// The 25px white footer pads the end of the list.
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 25));
		imageView.setBackgroundColor(getResources().getColor(R.color.white));
		
		listView = (ListView) findViewById(R.id.listview1);
		// The footer is added before any adapter is set, which older Android versions require.
		listView.addFooterView(imageView);
		
		message = (TextView) findViewById(R.id.message);
		
	}
	
	public void back(View view){
		finish();
	}
	
	public void getWarn(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		hashMap.put("request", "ALARM");
		
		hashMap.put("param", map);
		
		final String json = JsonHelper.toJson(hashMap);
		final CommonTaskALSS commonTaskALSS = new CommonTaskALSS("",this, (ViewGroup) findViewById(R.id.lay),json);
		commonTaskALSS.URL = HttpURL.HTTP_PRODUCT;
		commonTaskALSS.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The message view is made visible on every reply. With code 1000 its text is left
				// as the layout sets it.
				message.setVisibility(View.VISIBLE);
				if(commonTaskALSS.code == 1000){
					// The adapter is created only after the reply arrives, so until then the list
					// shows only the footer.
					adapter = new InvoLookAdapter(commonTaskALSS.string_List, InvoicingLookActivity.this);
					listView.setAdapter(adapter);
				}else {
					message.setText(getResources().getString(R.string.invo_message2));
				}
			}
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
		
	}
	
}
