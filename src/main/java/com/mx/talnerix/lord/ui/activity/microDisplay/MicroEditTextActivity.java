/*
 * Edits one piece of text. The field starts with the caller's "content" extra, and the done button
 * returns the edited text under the same "content" key with RESULT_OK.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

public class MicroEditTextActivity extends BaseActivity{
	TextView right;
	EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_edit_text);
		initview();
	}
	
	public void initview() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.xsdbgl));
		right = (TextView)findViewById(R.id.right2);
		right.setVisibility(View.VISIBLE);
		right.setText(getResources().getString(R.string.wancheng));
		
		editText = (EditText) findViewById(R.id.edit);
		// A missing extra leaves the field empty.
		editText.setText(getIntent().getStringExtra("content"));
		
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.putExtra("content", editText.getText().toString());
				setResult(RESULT_OK, mIntent);
				finish();	
			}
		});
	
	}
	
	/**
	 * Closing here sets no result, so the caller gets RESULT_CANCELED and no text back.
	 */
	public void back(View v) {
		finish();
	}
}
