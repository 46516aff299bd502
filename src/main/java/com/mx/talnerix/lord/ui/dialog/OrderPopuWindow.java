/*
 * Shows a full-width popup with four order-status buttons and tells the caller's Handler which one
 * was tapped, using an empty message. Buttons b1 through b4 send what values 0 through 3. Each tap
 * dismisses the window before sending.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mx.zendefen.R;

public class OrderPopuWindow extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	Button b1, b2, b3, b4;
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;

	/**
	 * Each tap uses the handler without a null check, so it must not be null.
	 */
	public OrderPopuWindow(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_order_status, null);
		b1 = (Button) mMenuView.findViewById(R.id.b1);
		b2 = (Button) mMenuView.findViewById(R.id.b2);
		b3 = (Button) mMenuView.findViewById(R.id.b3);
		b4 = (Button) mMenuView.findViewById(R.id.b4);
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b1:
			this.dismiss();
			// sendEmptyMessage only queues the message, so the caller handles it after the popup
			// has been dismissed.
			handler.sendEmptyMessage(0);
			break;
		case R.id.b2:
			this.dismiss();
			handler.sendEmptyMessage(1);
			break;
		case R.id.b3:
			this.dismiss();
			handler.sendEmptyMessage(2);
			break;
		case R.id.b4:
			this.dismiss();
			handler.sendEmptyMessage(3);
			break;

		default:
			break;
		}
	}


}
