/*
 * The rounded-rectangle counterpart of CircleImageView. It converts the drawable with
 * CircleImageView.toBitmap, scales it to cover the view with its aspect ratio kept, and centers it
 * through a shader. It then fills the whole view with a rounded rectangle, skipping ImageView's
 * own drawing, so the scale type has no effect.
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片：图片按比例铺满控件（居中裁剪），四角画成圆角。
 */
public class XCRoundRectImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	private RectF rect = new RectF();
	/** 圆角半径，10dp */
	private float roundPx;

	public XCRoundRectImageView(Context context) {
		super(context);
		init();
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The radius is converted to pixels once; at density 3 the corner radius is 30 px.
		roundPx = 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap = CircleImageView.toBitmap(drawable, w, h);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// This uses the same cover scaling as the circle view. For example, a 50x100 bitmap in a
		// 100x100 view gets scale 2, becomes 100x200, and is shifted up 50 px.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);
	}
}
