/*
 * Offers three choices in a full-width popup: open a still-image camera app, open the MyGallery
 * activity, or just close. Each button dismisses the popup, the first two only after starting
 * their activity.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.gallery3d.app.MyGallery;
import com.mx.zendefen.R;

public class SupplyPopupWindow extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	private Button b1, b2, b3;
	Context context;
	Handler handler_pi;
	private LayoutInflater inflater;

	public SupplyPopupWindow(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler_pi = handler;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_supply, null);
		b1 = (Button) mMenuView.findViewById(R.id.b1);
		b2 = (Button) mMenuView.findViewById(R.id.b2);
		b3 = (Button) mMenuView.findViewById(R.id.b3);
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Uses the same AnimationPreview style as the finance category picker.
		this.setAnimationStyle(R.style.AnimationPreview);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.b1:
			// An implicit camera intent. If no installed app handles it, startActivity throws
			// ActivityNotFoundException and dismiss is not reached.
			Intent intent = new Intent();
			intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			context.startActivity(intent);
			dismiss();
			break;
		 case R.id.b2:
			// Opens MyGallery by explicit class, so no intent resolution is involved.
			context.startActivity(new Intent(context, MyGallery.class));
			dismiss();
			break;
		 case R.id.b3:
			// Cancel only closes the popup, and nothing is sent to the stored handler.
			dismiss();
			break;
		default:
			break;
		}
	}

}
