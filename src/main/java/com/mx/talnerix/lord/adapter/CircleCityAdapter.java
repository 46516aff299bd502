/*
 * Reuses LoginYunAdapter's two-item strip, passing cirlce_city as the repeated image.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;

import com.mx.zendefen.R;

/**
 * 首页(CircleActivity)的城市剪影滚动条: 与登录页的云朵条相同, 图片换成 cirlce_city。
 */
public class CircleCityAdapter extends LoginYunAdapter {

	public CircleCityAdapter(Context context) {
		super(context, R.drawable.cirlce_city);
	}
}
