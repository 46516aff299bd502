/*
 * Shows a drawable scaled to fit and centred in the view, with a crop frame of fixed ratio over
 * it, and cuts the framed part out at the image's own pixel size. setDrawable sets the ratio, and
 * it and onSizeChanged both call layoutRects, which fits the image and places the largest centred
 * frame. onTouchEvent picks a mode on ACTION_DOWN and passes later moves to move or resize, which
 * keep mFrame inside mImageRect. getCropImage reads mFrame and the drawable bounds that
 * layoutRects set, so it needs setDrawable first. Touching and drawing do nothing until a drawable
 * is given.
 */
package com.mx.talnerix.lord.ui.view.microView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片：图片按比例完整显示在View中间，上面有一个宽高比固定的裁剪框。
 * 按住框内拖动移动裁剪框，按住四个角拖动改变大小（比例不变）。
 */
public class CropImageView extends View {

	/**
	 * Touch modes are chosen on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_RESIZE = 2;

	private Drawable mDrawable;
	/** 裁剪框的宽高比 */
	private float mRatio;
	/** 图片在View中显示的区域 */
	private final RectF mImageRect = new RectF();
	/** 裁剪框，View坐标 */
	private final RectF mFrame = new RectF();

	private final Paint mShadePaint;
	private final Paint mFramePaint;
	private final Paint mCornerPaint;
	/** 角的触摸半径 */
	private final float mTouchRadius;
	/** 裁剪框较短一边的最小长度 */
	private final float mMinSide;

	private int mMode = MODE_NONE;
	private float mLastX, mLastY;
	/** 改变大小时不动的那个角，以及拖动的角在它的哪一边（1或-1） */
	private float mFixedX, mFixedY;
	private int mDirX, mDirY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Both sizes are dp turned into pixels. At density 2 the corner radius is 48 px and the
		// frame's shorter side is at least 96 px.
		mTouchRadius = 24 * density;
		mMinSide = 48 * density;

		mShadePaint = new Paint();
		mShadePaint.setColor(0x99000000);

		mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStrokeWidth(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
						.getDisplayMetrics()));

		mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCornerPaint.setColor(Color.WHITE);
	}

	/**
	 * 设置要裁剪的图片，w、h是裁剪结果要放进去的区域的像素大小，裁剪框保持w:h的比例
	 */
	public void setDrawable(Drawable drawable, int w, int h) {
		mDrawable = drawable;
		// The ratio is w:h as a float, so 300x200 gives 1.5. The frame's width is always its
		// height times this.
		mRatio = (float) w / h;
		layoutRects();
		invalidate();
	}

	/**
	 * 按裁剪框从原图上截取，结果是原图的像素大小。可在非UI线程调用。
	 */
	public Bitmap getCropImage() {
		RectF frame = new RectF(mFrame);
		// These bounds are the fitted display rect from layoutRects, so s is image pixels per view
		// pixel. A 2000-px-wide image shown 1080 px wide gives s ≈ 1.85, so a frame 540 px wide
		// becomes a bitmap 1000 px wide.
		Rect bounds = mDrawable.copyBounds();
		// View坐标到原图像素的比例
		float s = (float) mDrawable.getIntrinsicWidth() / bounds.width();
		Bitmap bitmap = Bitmap.createBitmap(Math.round(frame.width() * s),
				Math.round(frame.height() * s), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Scaling and then translating maps the frame's top-left view point to the bitmap origin.
		// Drawing the drawable at its view bounds then leaves exactly the framed part on the
		// bitmap.
		canvas.scale(s, s);
		canvas.translate(-frame.left, -frame.top);
		mDrawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutRects();
	}

	/**
	 * 图片按比例缩放到View中间；裁剪框取图片内能放下的最大的w:h矩形，居中
	 */
	private void layoutRects() {
		// With no drawable, or before the first layout, there is nothing to fit. onSizeChanged
		// calls this again once the size is known.
		if (mDrawable == null || getWidth() == 0) {
			return;
		}
		int iw = mDrawable.getIntrinsicWidth();
		int ih = mDrawable.getIntrinsicHeight();
		// The smaller factor keeps the whole image in view. A 2000x1000 image in a 1080x1920 view
		// gives min(0.54, 1.92) = 0.54, so it shows at 1080x540 with its top at y 690.
		float scale = Math.min((float) getWidth() / iw, (float) getHeight() / ih);
		int dw = Math.round(iw * scale);
		int dh = Math.round(ih * scale);
		int left = (getWidth() - dw) / 2;
		int top = (getHeight() - dh) / 2;
		mDrawable.setBounds(left, top, left + dw, top + dh);
		mImageRect.set(left, top, left + dw, top + dh);

		// The full image width is tried first, falling back to the full height when the ratio's
		// height would not fit. With ratio 1 on that 1080x540 image, fh 1080 is more than 540, so
		// the frame becomes 540x540 and runs from x 270 to 810.
		float fw = dw;
		float fh = fw / mRatio;
		if (fh > dh) {
			fh = dh;
			fw = fh * mRatio;
		}
		float fl = mImageRect.centerX() - fw / 2;
		float ft = mImageRect.centerY() - fh / 2;
		mFrame.set(fl, ft, fl + fw, ft + fh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null) {
			return;
		}
		// The image is drawn first, then the shade, the border and the corner handles, so each
		// later layer covers the earlier ones.
		mDrawable.draw(canvas);

		// 框外的图片部分盖一层半透明黑色
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right,
				mFrame.top, mShadePaint);
		// The strips above and below the frame span the full image width, while the side strips
		// run only between the frame's top and bottom, so no area is shaded twice.
		canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right,
				mImageRect.bottom, mShadePaint);
		canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left,
				mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right,
				mFrame.bottom, mShadePaint);

		canvas.drawRect(mFrame, mFramePaint);
		// 四个角画小方块，提示可以拖动
		float c = mTouchRadius / 3;
		float[] xs = { mFrame.left, mFrame.right };
		float[] ys = { mFrame.top, mFrame.bottom };
		for (float x : xs) {
			for (float y : ys) {
				canvas.drawRect(x - c, y - c, x + c, y + c, mCornerPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawable == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMode = MODE_NONE;
			// 离手指最近且在触摸半径内的角
			float best = mTouchRadius;
			float[] xs = { mFrame.left, mFrame.right };
			float[] ys = { mFrame.top, mFrame.bottom };
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 2; j++) {
					float d = (float) Math.hypot(x - xs[i], y - ys[j]);
					if (d <= best) {
						best = d;
						mMode = MODE_RESIZE;
						mFixedX = xs[1 - i];
						mFixedY = ys[1 - j];
						mDirX = i == 1 ? 1 : -1;
						mDirY = j == 1 ? 1 : -1;
					}
				}
			}
			// Corners win over moving, so a touch near a corner, even inside the frame, resizes.
			if (mMode == MODE_NONE && mFrame.contains(x, y)) {
				mMode = MODE_MOVE;
			}
			mLastX = x;
			mLastY = y;
			// Returning false for a touch outside the frame and its corners leaves the rest of
			// that gesture to other views.
			return mMode != MODE_NONE;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_MOVE) {
				move(x - mLastX, y - mLastY);
			} else if (mMode == MODE_RESIZE) {
				resize(x, y);
			}
			// The last point is updated after every move so that move gets the change since the
			// previous event.
			mLastX = x;
			mLastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			break;
		}
		return true;
	}

	/**
	 * 平移裁剪框，不出图片范围
	 */
	private void move(float dx, float dy) {
		// Each side is clamped by shifting the frame back rather than cutting it, so its size and
		// ratio stay the same.
		mFrame.offset(dx, dy);
		if (mFrame.left < mImageRect.left) {
			mFrame.offset(mImageRect.left - mFrame.left, 0);
		}
		if (mFrame.right > mImageRect.right) {
			mFrame.offset(mImageRect.right - mFrame.right, 0);
		}
		if (mFrame.top < mImageRect.top) {
			mFrame.offset(0, mImageRect.top - mFrame.top);
		}
		if (mFrame.bottom > mImageRect.bottom) {
			mFrame.offset(0, mImageRect.bottom - mFrame.bottom);
		}
	}

	/**
	 * 拖动的角跟着手指，对角不动，保持比例；不小于最小边长，不出图片范围
	 */
	private void resize(float x, float y) {
		// The width comes from whichever axis the finger has gone further along, with the vertical
		// one turned into width by the ratio. With ratio 2, a fixed corner at (100,100) and the
		// bottom-right corner dragged to (250,160), max(150, 60*2) = 150, so the frame is 150x75
		// before clamping.
		float fw = Math.max((x - mFixedX) * mDirX, (y - mFixedY) * mDirY * mRatio);
		// minW makes the shorter side mMinSide. When the ratio is 1 or more the height is the
		// shorter side, so the width must be mMinSide times the ratio.
		float minW = mRatio >= 1 ? mMinSide * mRatio : mMinSide;
		fw = Math.max(fw, minW);
		// maxW and maxH are the room from the fixed corner to the image edge in the drag
		// direction. The height room is turned into width so that both limits keep the ratio.
		float maxW = mDirX > 0 ? mImageRect.right - mFixedX : mFixedX - mImageRect.left;
		float maxH = mDirY > 0 ? mImageRect.bottom - mFixedY : mFixedY - mImageRect.top;
		fw = Math.min(fw, Math.min(maxW, maxH * mRatio));
		float fh = fw / mRatio;
		float l = mDirX > 0 ? mFixedX : mFixedX - fw;
		float t = mDirY > 0 ? mFixedY : mFixedY - fh;
		mFrame.set(l, t, l + fw, t + fh);
	}
}
