/*
 * A nine-cell touch pattern view. Touch events add cells to a path, the finished path becomes a
 * digit string, and finish() either compares that string with key or runs the two-step setup that
 * fills peiZhiKey. The path stays on screen, in the error color on a mismatch, for 800 ms until
 * clearRunnable wipes it, and a new touch cancels that wipe. Cell centers are computed in
 * onSizeChanged, so hit testing and drawing need a laid-out view.
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mx.zendefen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势锁。
 * 没有 setKey 时是设置模式：画两次，两次一致才算设置成功，之后 getPeiZhiKey() 就是手势密码；
 * setKey 之后是验证模式：画完和 key 比较。
 * 手势密码是依次经过的格子编号（1~9，从左上角按行数）连成的字符串，如 "14789"。
 */
public class GestureLockView extends View {

	public interface OnGestureFinishListener {
		/** 设置模式：isFinish 为 true 表示设置成功，message 是提示语 */
		void OnGestureFinish(boolean isFinish, String message);

		/** 验证模式：isFinish 为 true 表示手势正确 */
		void OnGestureFinish(boolean isFinish);
	}

	private OnGestureFinishListener listener;
	/** 验证用的密码，null 表示设置模式 */
	private String key;
	/** 设置模式下第一次画的手势 */
	private String firstKey;
	/** 设置成功的手势密码 */
	private String peiZhiKey;

	/** 九个格子的圆心 */
	private float[] cx = new float[9];
	private float[] cy = new float[9];
	private float radius;
	/** 已经连上的格子（0~8） */
	private List<Integer> path = new ArrayList<Integer>();
	/**
	 * True between a down event and its up. Only during that time do moves add cells and the line
	 * to the finger show.
	 */
	private boolean drawing = false;
	/**
	 * Switches the path to the error color. It is set by a failed check or by a mismatch during
	 * setup.
	 */
	private boolean error = false;
	private float moveX, moveY;

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static final int COLOR_NORMAL = Color.rgb(180, 180, 180);
	private static final int COLOR_SELECTED = Color.rgb(52, 194, 188);
	private static final int COLOR_ERROR = Color.rgb(230, 70, 70);

	/** 画完后手势留一会儿再清掉 */
	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPath();
		}
	};

	public GestureLockView(Context context) {
		super(context);
		init();
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		circlePaint.setColor(COLOR_NORMAL);
		selectedPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	/** 设置验证用的手势密码，进入验证模式 */
	public void setKey(String key) {
		this.key = key;
	}

	/** 设置成功的手势密码 */
	public String getPeiZhiKey() {
		return peiZhiKey;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// 默认是正方形
			height = resolveSize(width, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a centered square of the shorter side, split into 3x3 cells. For example, a
		// 300x400 view gives cells of 100 starting at y=50, so cell 4 sits at (150, 200) with a
		// hit radius of 30.
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		for (int i = 0; i < 9; i++) {
			cx[i] = left + cell * (i % 3 + 0.5f);
			cy[i] = top + cell * (i / 3 + 0.5f);
		}
		radius = cell * 0.3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch drops any pending wipe and the old path, so the new gesture starts
			// clean.
			removeCallbacks(clearRunnable);
			path.clear();
			error = false;
			drawing = true;
			moveX = x;
			moveY = y;
			hit(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				moveX = x;
				moveY = y;
				hit(x, y);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				hit(x, y);
				// A tap that touched no cell reports nothing.
				if (!path.isEmpty()) {
					finish(pathString());
					postDelayed(clearRunnable, 800);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is cleared without reporting anything.
			clearPath();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 手指碰到没连过的格子就连上 */
	private void hit(float x, float y) {
		// At most one new cell is added per event: the first one in index order whose circle
		// contains the point. Cells the finger skipped over between two events are not added.
		for (int i = 0; i < 9; i++) {
			float dx = x - cx[i];
			float dy = y - cy[i];
			if (dx * dx + dy * dy <= radius * radius && !path.contains(i)) {
				path.add(i);
				return;
			}
		}
	}

	private String pathString() {
		StringBuilder sb = new StringBuilder();
		for (int i : path) {
			// Indices 0..8 become digits 1..9, so the path [0,3,6,7,8] gives "14789".
			sb.append(i + 1);
		}
		return sb.toString();
	}

	/** 画完一次手势 */
	private void finish(String pattern) {
		// Any non-null key means checking mode, and the setup state is left untouched.
		if (key != null) {
			// 验证模式
			boolean right = pattern.equals(key);
			error = !right;
			if (listener != null) {
				listener.OnGestureFinish(right);
			}
			return;
		}
		// 设置模式
		String message;
		boolean success = false;
		// The first drawing is stored, and the second must match it exactly. After a success
		// firstKey stays set, so any further drawing is compared with it again.
		if (firstKey == null) {
			firstKey = pattern;
			message = getResources().getString(R.string.zcsrmm);
		} else if (firstKey.equals(pattern)) {
			peiZhiKey = pattern;
			success = true;
			message = getResources().getString(R.string.ssmmszcg);
		} else {
			// 两次不一致，从头再设
			firstKey = null;
			error = true;
			message = getResources().getString(R.string.qhmmbyz);
		}
		if (listener != null) {
			listener.OnGestureFinish(success, message);
		}
	}

	private void clearPath() {
		removeCallbacks(clearRunnable);
		path.clear();
		drawing = false;
		error = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lines and chosen cells share one color: the error color after a failure, otherwise the
		// selected color.
		int color = error ? COLOR_ERROR : COLOR_SELECTED;
		selectedPaint.setColor(color);
		linePaint.setColor(color);
		// 连线
		for (int i = 1; i < path.size(); i++) {
			int a = path.get(i - 1);
			int b = path.get(i);
			canvas.drawLine(cx[a], cy[a], cx[b], cy[b], linePaint);
		}
		if (drawing && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(cx[last], cy[last], moveX, moveY, linePaint);
		}
		// 圆圈
		for (int i = 0; i < 9; i++) {
			if (path.contains(i)) {
				circlePaint.setColor(color);
				canvas.drawCircle(cx[i], cy[i], radius, circlePaint);
				canvas.drawCircle(cx[i], cy[i], radius / 3, selectedPaint);
			} else {
				circlePaint.setColor(COLOR_NORMAL);
				canvas.drawCircle(cx[i], cy[i], radius, circlePaint);
			}
		}
	}
}
