/*
 * GPSUtil is started in initview and released in onDestroy, so those two steps must stay paired.
 * Both of its callbacks just redisplay the Database coordinates, so a failed fix still shows any
 * earlier values. Saving is refused while either coordinate is null. Only a 1000 reply closes the
 * screen; other codes and failures leave it open with a toast.
 */
package com.mx.talnerix.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.GPSUtil;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.LocationTask;

import java.util.HashMap;

/**
 * 保存店铺位置: 用 GPSUtil 取当前经纬度 (Database.LONGITUDE/LATITUDE), 点"保存"用 LocationTask 发给服务器
 */
public class LocationActivity extends BaseActivity {

	TextView location;
	GPSUtil gpsUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initview();
	}

	public void initview() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.save_location));
		location = (TextView) findViewById(R.id.location);

		// 获取GPS, 取到与否都显示 Database 里现有的经纬度
		gpsUtil = new GPSUtil();
		// Success and failure are handled the same way, because the display depends only on the
		// Database fields.
		gpsUtil.initLocation(this, new TaskCallback() {

			@Override
			public void onSucceed() {
				showLocation();
			}

			@Override
			public void onFailed() {
				showLocation();
			}
		});
	}

	/** 显示经纬度, 没有时提示打开定位 **/
	private void showLocation() {
		// Either coordinate being null counts as having no location.
		if (Database.LONGITUDE == null || Database.LATITUDE == null) {
			location.setText(getResources().getString(R.string.no_loction));
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.open_gps), Toast.LENGTH_SHORT);
		} else {
			location.setText(getResources().getString(R.string.jingdu) + Database.LONGITUDE
					+ "\n" + getResources().getString(R.string.weidu) + Database.LATITUDE);
		}
	}

	/** 保存 **/
	public void save(View view) {
		// Checked again because the GPS callback may not have arrived yet or may have failed.
		if (Database.LONGITUDE == null || Database.LATITUDE == null) {
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.no_loction), Toast.LENGTH_SHORT);
			return;
		}
		// {"request":"LOCATION","param":{"uid":…,"longitude":…,"latitude":…}}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("longitude", Database.LONGITUDE);
		map.put("latitude", Database.LATITUDE);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "LOCATION");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);

		// Empty loading text. The lay view is passed to the task together with the request JSON.
		final LocationTask task = new LocationTask("", this,
				(ViewGroup) findViewById(R.id.lay), json);
		task.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// 1000: 显示服务器回的 response (保存结果), 关闭
				if (task.code == 1000) {
					GalleryAppImpl.Instance.toast(task.result, Toast.LENGTH_SHORT);
					finish();
				} else {
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.bcsb), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the GPSUtil that initview started. initview always runs in onCreate, so gpsUtil
		// is set here.
		super.onDestroy();
		// 反注册定位监听器
		gpsUtil.onDestroy();
	}
}
