/*
 * Shows or removes a no-network notice inside a chosen layout of the current activity. The
 * constructor inflates the notice once and wires its button to open the Wi-Fi settings.
 * setNetWorkParameter then checks connectivity: offline, it attaches the notice to the layout with
 * the given id; online, it detaches it from the layout kept by an earlier offline call. layType
 * selects the container kind, 1 for RelativeLayout and 2 for LinearLayout, while 3 changes
 * nothing.
 */
package com.mx.talnerix.lord.common.util;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.constant.Database;

public class UnNetWork {
	
	public LinearLayout layout = null;
	public RelativeLayout layout2 = null;
	public View network = null;
	public int id,layType;
	public View view,childView;
	public Object object;
	
	public UnNetWork() {
		// Database.currentActivity must be set before construction; the notice is inflated without
		// a parent so it can later join any container.
		network = Database.currentActivity.getLayoutInflater().inflate(R.layout.network_unwork, null);
		Button net = (Button)  network.findViewById(R.id.network_btn);
		
		net.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS); 					
				Database.currentActivity.startActivity(intent);
			}
		});
	}

	public void setNetWorkParameter(View childView,int id,Object object,int layType){
		if(!ActivityUtils.isNetworkAvailable()){
			// Only a null object attaches the notice; any other object leaves the layout unchanged
			// while offline.
			if(object==null){
				
				View viewObject = null;
				if(childView!=null){
					viewObject = childView;
				}else{
					// Without a childView the id is looked up in the activity's content view.
					viewObject = Database.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			    }
				switch (layType) {
				case 1:
					layout2 = (RelativeLayout)viewObject.findViewById(id);		
					RelativeLayout.LayoutParams params1=new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					// 之前恢复网络时可能被隐藏
					network.setVisibility(View.VISIBLE);
					// The same network view is added each time, and Android rejects a child that
					// already has a parent, so it first leaves the layout it is still in.
					if(network.getParent()!=null){
						((ViewGroup)network.getParent()).removeView(network);
					}
					layout2.addView(network,params1);
					break;
				case 2:
					layout = (LinearLayout)viewObject.findViewById(id);
					if(network.getParent()!=null){
						((ViewGroup)network.getParent()).removeView(network);
					}
					layout.addView(network);
					break;
				case 3:
					break;
				}
			}
			
			
		}else if(ActivityUtils.isNetworkAvailable()){
			switch (layType) {
			case 1:
				// layout2 stays null until an offline call with layType 1 has run; the removeView
				// below then throws and the catch absorbs it.
				if(layout2!=null){
					network.setVisibility(View.GONE);
				}
				try {
					layout2.removeView(network);
				} catch (Exception e) {
					// 未添加过提示视图时忽略
				}
				
				
				break;
			case 2:
				if(layout!=null){
					layout.removeView(network);
				}
				break;
			case 3:
				
				
				break;
			}
		
		}
	
	}

}
