/*
 * Shows one staff member's name and photo from the starting intent and sends an update of that
 * member together with a newly picked picture. right checks for a picture and a valid name,
 * resolves picture paths on a worker thread and posts message 1. handler then runs UploadTask
 * against the attendance URL. The shared Database.GALLERY3D_PATHS list carries the picked pictures
 * in, and it is emptied after either upload outcome and in onDestroy.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.android.gallery3d.app.MyGallery;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.Util;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.UploadTask;
import com.mx.talnerix.lord.ui.view.XCRoundRectImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen. Its edit button sends the shown name with a newly picked picture as an update of
 * the tapped staff member (its staff number sid comes with the tap); its fields are TextViews
 * rather than EditTexts.
 */
public class AttenceStaffDetailActivity extends BaseActivity {
	/**
	 * Display fields; only name's text is sent, and the other fields show fixed labels.
	 */
	TextView name, pro, phone, identity, skill, time, address, salary;
	Map<String, String> stringBodyMap;
	/**
	 * pic0, pic1, ... mapped to file paths, filled on the worker thread before message 1 is
	 * posted.
	 */
	Map<String,String> fileBodyMap;
	private Button rigButton;
	XCRoundRectImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_attence_staff_detail);
		initview();
	}

	/**
	 * setBackground needs API level 16, and the annotation silences the lint check for it.
	 */
	@SuppressLint("NewApi")
	public void initview() {

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.detailed_information));

		imageView = (XCRoundRectImageView) findViewById(R.id.staff_image);
		rigButton = (Button) findViewById(R.id.right4);
		rigButton.setVisibility(View.VISIBLE);
		rigButton.setBackground(null);
		rigButton.setText(getResources().getString(R.string.main_edit));
		name = (TextView) findViewById(R.id.name);
		pro = (TextView) findViewById(R.id.pro);
		phone = (TextView) findViewById(R.id.phone);
		identity = (TextView) findViewById(R.id.identity);
		skill = (TextView) findViewById(R.id.skill);
		time = (TextView) findViewById(R.id.time);
		address = (TextView) findViewById(R.id.address);
		salary = (TextView) findViewById(R.id.salary);

		// The name and photo come from the tapped staff row; the other fields start with fixed
		// resource text.
		name.setText(getIntent().getStringExtra("name"));
		GalleryAppImpl.getInstance().imageLoader.displayImage(getIntent().getStringExtra("image"),
				imageView, GalleryAppImpl.getInstance().options);
		pro.setText(getResources().getString(R.string.position));
		phone.setText(getResources().getString(R.string.phone_number));
		identity.setText(getResources().getString(R.string.id_number));
		skill.setText(getResources().getString(R.string.specialty));
		time.setText(getResources().getString(R.string.in_the_time));
		address.setText(getResources().getString(R.string.address));
		salary.setText(getResources().getString(R.string.wage));
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MyGallery to pick the new picture; unlike the add screen, onStart here
				// does not show the pick.
				startActivity(new Intent(AttenceStaffDetailActivity.this,
						MyGallery.class));
			}
		});

	}

	public void back(View view) {
		finish();
	}

	/**
	 * A picture is required even to change only the name: with an empty picture list the toast
	 * shows and nothing is sent.
	 */
	public void right(View view) {
		String nameString = name.getText().toString();
		if (Database.GALLERY3D_PATHS.size() == 0) {
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.qscyztp), Toast.LENGTH_SHORT);
		} else if (nameString.indexOf(" ") != -1 || nameString.length()==0) {
			name.setError(getResources().getString(R.string.qrztxxm));
			name.requestFocus();
		} else {
			// The request sent is UPDSTAFF with uid, the staff number and the name.
			stringBodyMap = new HashMap<String, String>();
			stringBodyMap.put("request", "UPDSTAFF");
			stringBodyMap.put("uid", Database.uid_string);
			// getStringExtra gives null when the sid extra is absent, and HashMap stores that null
			// value.
			stringBodyMap.put("sid", getIntent().getStringExtra("sid"));
			stringBodyMap.put("sname", nameString);
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.tpysz), Toast.LENGTH_LONG);
			// Same split as the add screen: path lookup off the main thread, upload started from
			// handler.
			new Thread() {
				public void run() {
					fileBodyMap = new HashMap<String, String>();
					for (int i = 0; i < Database.GALLERY3D_PATHS.size(); i++) {
						String img_path = Util
								.getPath(Database.GALLERY3D_PATHS.get(i));
						fileBodyMap.put("pic" + i, img_path);
					}
					// Posted only after the loop, so handler reads a complete map.
					handler.sendEmptyMessage(1);
				};
			}.start();
		}// 检查名字有没有非法字符,图片有没有加载完毕

		// 上传图片
	}


	/***
	 * 准备上传
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only message 1 starts the upload; other what values are ignored.
			switch (msg.what) {
			case 1:// 上传

				final UploadTask task = new UploadTask(
						AttenceStaffDetailActivity.this, fileBodyMap, stringBodyMap);
				task.setUrl(HttpURL.HTTP_ATTENDANCE);
				task.execute(new TaskCallback() {

					@Override
					public void onSucceed() {

						// Code 1000 shows the success text; any other code shows the failure text.
						String message = task.code == 1000 ? getResources().getString(R.string.tjcg)
								: getResources().getString(R.string.tjsb);

						Toast.makeText(AttenceStaffDetailActivity.this,
								message, Toast.LENGTH_SHORT).show();
						// Empties the shared list after a finished upload so the next edit needs a
						// fresh pick.
						Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
					}

					@Override
					public void onFailed() {
						// Also emptied on failure, so another try needs the gallery again.
						Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
					}
				});
				break;

			}
		}
	};
	@Override
	protected void onStart() {
		// Only calls through; no picture is shown here after returning from the gallery.
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared list so the next screen starts without these pictures.
		Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
	}
}
