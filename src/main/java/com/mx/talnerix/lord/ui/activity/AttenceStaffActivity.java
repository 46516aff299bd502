/*
 * Collects a new staff member's details plus at least one picked picture and sends them with
 * UploadTask to the attendance URL. Pictures are shared through the Database.GALLERY3D_PATHS list.
 * onStart shows its first entry on the image button, and every upload outcome and onDestroy empty
 * it. right validates the input, builds the text fields and resolves picture paths on a worker
 * thread. It then posts message 1, and handler starts the upload on the main thread.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.HashMap;
import java.util.Map;

public class AttenceStaffActivity extends BaseActivity {
	/**
	 * Input fields; each one's text is sent under the key of the same name, except name, which
	 * goes as sname.
	 */
	EditText name, pro, phone, identity, skill, time, address, salary;
	Map<String, String> stringBodyMap;
	/**
	 * Picture keys pic0, pic1, ... mapped to file paths; filled on the worker thread in right
	 * before handler reads it.
	 */
	Map<String,String> fileBodyMap;
	private Button rigButton;
	private ImageButton imageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_attence_add_staff);
		initview();
	}

	/**
	 * setBackground needs API level 16, and the annotation silences the lint check for it.
	 */
	@SuppressLint("NewApi")
	public void initview() {

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.tjxyg));

		imageButton = (ImageButton) findViewById(R.id.ac_image_btn);
		rigButton = (Button) findViewById(R.id.right4);
		rigButton.setVisibility(View.VISIBLE);
		rigButton.setBackground(null);
		rigButton.setText(getResources().getString(R.string.wc));
		name = (EditText) findViewById(R.id.name);
		pro = (EditText) findViewById(R.id.pro);
		phone = (EditText) findViewById(R.id.phone);
		identity = (EditText) findViewById(R.id.identity);
		skill = (EditText) findViewById(R.id.skill);
		time = (EditText) findViewById(R.id.time);
		address = (EditText) findViewById(R.id.address);
		salary = (EditText) findViewById(R.id.salary);

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MyGallery; on return, onStart shows the first entry of
				// Database.GALLERY3D_PATHS if the list has any.
				startActivity(new Intent(AttenceStaffActivity.this,
						MyGallery.class));
			}
		});

	}

	public void back(View view) {
		finish();
	}

	public void right(View view) {
		String nameString = name.getText().toString();
		// The picture check comes first, so with no picture and a blank name only the picture
		// toast shows.
		if (Database.GALLERY3D_PATHS.size() == 0) {
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.qscyztp), Toast.LENGTH_SHORT);
		} else if (nameString.indexOf(" ") != -1 || nameString.length()==0) {
			name.setError(getResources().getString(R.string.qrztxxm));
			name.requestFocus();
		} else {
			// The text fields: request, uid, the name and the other inputs, each under its view's id.
			stringBodyMap = new HashMap<String, String>();
			stringBodyMap.put("request", "SADD");
			stringBodyMap.put("uid", Database.uid_string);
			stringBodyMap.put("sname", nameString);
			stringBodyMap.put("pro", pro.getText().toString());
			stringBodyMap.put("phone", phone.getText().toString());
			stringBodyMap.put("identity", identity.getText().toString());
			stringBodyMap.put("skill", skill.getText().toString());
			stringBodyMap.put("time", time.getText().toString());
			stringBodyMap.put("address", address.getText().toString());
			stringBodyMap.put("salary", salary.getText().toString());
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.tpysz), Toast.LENGTH_LONG);
			// Path resolution runs off the main thread; the message brings control back to the
			// handler, which was created on the main thread.
			new Thread() {
				public void run() {
					fileBodyMap = new HashMap<String, String>();
					for (int i = 0; i < Database.GALLERY3D_PATHS.size(); i++) {
						String img_path = Util
								.getPath(Database.GALLERY3D_PATHS.get(i));
						// Keys follow list order: two pictures give pic0 and pic1.
						fileBodyMap.put("pic" + i, img_path);
					}
					// Sent only after the loop, so handler never reads a half-filled fileBodyMap.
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

			// Only message 1 is handled; any other what value does nothing.
			switch (msg.what) {
			case 1:// 上传

				final UploadTask task = new UploadTask(
						AttenceStaffActivity.this, fileBodyMap, stringBodyMap);
				task.setUrl(HttpURL.HTTP_ATTENDANCE);
				task.execute(new TaskCallback() {

					@Override
					public void onSucceed() {

						// Code 1000 is success; any other code reaching onSucceed shows the
						// failure text.
						String message = task.code == 1000 ? getResources().getString(R.string.tjcg)
								: getResources().getString(R.string.tjsb);

						Toast.makeText(AttenceStaffActivity.this,
								message, Toast.LENGTH_SHORT).show();
						// removeAll with the list itself empties it, so the next add starts with
						// no old pictures.
						Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
					}

					@Override
					public void onFailed() {
						// Emptied on failure too, so another try needs pictures picked again, or
						// right stops at the picture toast.
						Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
					}
				});
				break;

			}
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, for example on return from the gallery, and
		// shows the first picked picture on the button.
		if (Database.GALLERY3D_PATHS.size() != 0&&imageButton!=null) {
			imageButton.setBackgroundColor(getResources().getColor(R.color.white));
			GalleryAppImpl.getInstance().imageLoader.displayImage(Database.GALLERY3D_PATHS.get(0),
					imageButton, GalleryAppImpl.getInstance().options2);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared list so a later screen does not start with these pictures.
		Database.GALLERY3D_PATHS.removeAll(Database.GALLERY3D_PATHS);
	}
}
