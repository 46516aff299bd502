/*
 * Press feedback for any view. scaleX and scaleY run together from 1 down to scale and back to 1
 * within 200 ms, so the view reaches scale about halfway through.
 */
package com.mx.talnerix.lord.ui.view;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 按钮点击效果
 */
public class ServiceDialog {

	/**
	 * 按下缩放动画：v 先缩到 scale 倍，再弹回原大小
	 * 
	 * @param v
	 *            被点击的控件
	 * @param scale
	 *            缩放比例，如 0.85f
	 */
	public static void ButtonClickZoomInAnimation(View v, float scale) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(v, "scaleX", 1f, scale, 1f),
				ObjectAnimator.ofFloat(v, "scaleY", 1f, scale, 1f));
		animatorSet.setDuration(200).start();
	}
}
