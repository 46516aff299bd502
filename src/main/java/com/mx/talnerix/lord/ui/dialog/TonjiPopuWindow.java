/*
 * A full-width popup holding three buttons, where each button click becomes an empty message on
 * the caller's Handler. The constructor inflates dialog_tongji, wires b1 to b3 to this listener
 * and makes the window focusable with a transparent background. onClick dismisses the popup and
 * sends what code 0, 1 or 2, so the Handler's owner decides what each choice does.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mx.zendefen.R;

/***
 * 统计按钮响应popu
 */
public class TonjiPopuWindow extends PopupWindow implements OnClickListener {



	Button firstButton;
	Button secondButton;
	Button thirdButton;
	Button fourthButton;

	
	private View mMenuView;
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;
	

	
	/**
	 * The handler must be non-null, because every handled click sends to it; the layout is
	 * inflated with no parent, so its size comes from setWidth and setHeight below.
	 */
	public TonjiPopuWindow(Context context, Handler handler) {
		super(context);

		this.context = context;
		this.handler = handler;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_tongji, null);
		firstButton = (Button) mMenuView.findViewById(R.id.b1);
		secondButton = (Button) mMenuView.findViewById(R.id.b2);
		thirdButton = (Button) mMenuView.findViewById(R.id.b3);
	
		// 设置按钮监听  
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		
		// 设置弹出窗体的View  
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽  
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高  
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可获取焦点  
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable   
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景  
		this.setBackgroundDrawable(dw);
	}


	@Override
	public void onClick(View view){
		// Ids other than b1, b2 and b3 match no case, so the popup stays open and no message is
		// sent.
		switch (view.getId())
		{
			case R.id.b1:{
				// The popup is dismissed before the message is queued, and the message carries
				// only its what code and no data.
				dismiss();
				handler.sendEmptyMessage(0);
				break;
			}
			case R.id.b2:{
				dismiss();
				handler.sendEmptyMessage(1);
				break;
			}
			case R.id.b3:{
				dismiss();
				handler.sendEmptyMessage(2);
				break;
			}
			

		}
	}
	public void left_btn(View view){
	}
	public void right_btn(View view){
	}

}
