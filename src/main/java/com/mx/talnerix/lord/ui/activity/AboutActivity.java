/*
 * Shows the about-us screen. onCreate sets the layout, binds the title and text view in initview,
 * then getAbout posts a JSON "VER" request carrying the stored uid through a CommonTask. On a
 * reply with code 1000 the "aboutus" value fills the text view; any other code, or a failed
 * request, shows the same failure toast instead.
 */
package com.mx.talnerix.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;

import java.util.HashMap;

/**关于我们*/
public class AboutActivity extends BaseActivity{
	
	TextView about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// initview has to run before getAbout, because the success callback writes to the about
		// field that initview assigns.
		initview();
		getAbout();
	}
	
	public void initview(){
		TextView title = (TextView) findViewById(R.id.title);
	    title.setText(getResources().getString(R.string.shezhi));
	    about = (TextView) findViewById(R.id.gywm);
	    
	}
	
	/**
	 * Sends request "VER" with the user's uid to HTTP_VERSION. The "aboutus" entry of the reply
	 * fills the text view.
	 */
	public void getAbout(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);
		
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "VER");
		request.put("param", param);
		
		String json = JsonHelper.toJson(request);
		// The task is final so that the callback can read its code and hashMap once the request
		// completes; the lay view group is handed to the task together with the JSON body.
		final CommonTask commonTask = new CommonTask(null, AboutActivity.this,(ViewGroup)findViewById(R.id.lay), json);
		commonTask.URL = HttpURL.HTTP_VERSION;
		commonTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				if (commonTask.code == 1000) {
					about.setText(commonTask.hashMap.get("aboutus").toString());
				}else {
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}
	
	public void back(View v){
		finish();
	}

}
