/*
 * Builds a fixed-size w×h layout whose background is a colour or a loaded image and which carries
 * a small add button in its top-right corner. The first constructor sets its size, fills it with a
 * full-size background ImageView and then adds the button. Tapping the button posts a message with
 * what = 0 and the view's w and h to the supplied Handler. The two-argument background overload
 * instead paints a colour on this view or, asynchronously, a loaded image onto another view.
 */
package com.mx.talnerix.lord.ui.view.microView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MicroBackgroundView extends RelativeLayout {

	Handler handler = null;
	Context context = null;
	/**
	 * Size in pixels as passed in; also sent back as arg1/arg2 when the add button is tapped.
	 */
	private int w = 0, h = 0;
	RelativeLayout.LayoutParams params = null;
	public ImageView imageView = null;
	public int num = 0;
	/**
	 * Raw pixel value; 0 selects the default 20dp right margin for the add button.
	 */
	int rightMargin = 0;

	public MicroBackgroundView(Context context, Handler handler, int w, int h,
			String bg, int rightMargin) {
		super(context);
		this.handler = handler;
		this.context = context;
		this.w = w;
		this.h = h;
		this.rightMargin = rightMargin;
		params = new RelativeLayout.LayoutParams(w, h);

		this.setLayoutParams(params);
		// The background goes in before the button so the button, added later, is drawn on top of
		// it.
		background(bg);

		addButton(this);
	}

	/**
	 * This and the next constructor leave context and handler null, so background and addButton
	 * need the handler-taking constructor.
	 */
	public MicroBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicroBackgroundView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds a 30dp square button to the given layout, pinned to its right edge with a 10dp top
	 * margin and a 20dp right margin, or rightMargin pixels when that is set.
	 */
	public void addButton(RelativeLayout layout) {
		ImageView add_View = new ImageView(context);
		add_View.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.mirco_add_image));
		layout.addView(add_View);

		// Converts dp to pixels for the current density, e.g. 30dp at density 2.0 gives 60px.
		int wh = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics()));
		LayoutParams params2 = new LayoutParams(wh, wh);
		add_View.setLayoutParams(params2);
		// The rule and the margins below change the same params object already attached to the
		// view, so they still apply at the next layout pass.
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		int mr = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics()));
		int mt = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics()));
		// The override is taken as pixels with no dp conversion.
		if (rightMargin != 0) {
			mr = rightMargin;
		}
		params2.setMargins(0, mt, mr, 0);

		add_View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message message = new Message();
				message.what = 0;
				message.arg1 = w;
				message.arg2 = h;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * A string containing '#' is parsed as a colour such as "#80FF0000"; anything else is handed
	 * to the image loader as a URI. Each call adds another ImageView and replaces the imageView
	 * field.
	 */
	public void background(String bg) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (bg.contains("#")) {
			imageView.setBackgroundColor(Color.parseColor(bg));
		} else {
			GalleryAppImpl.getInstance().imageLoader.displayImage(bg, imageView,
					GalleryAppImpl.getInstance().options2);
		}
		this.addView(imageView);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params2);
	}

	/**
	 * The colour branch paints this view, while the image branch paints the views argument once
	 * loading completes. Failed or cancelled loads leave the background unchanged.
	 */
	public void background(String bg, View views) {
		if (bg.contains("#")) {
			this.setBackgroundColor(Color.parseColor(bg));
		} else {
			GalleryAppImpl.getInstance().imageLoader.loadImage(bg, GalleryAppImpl.getInstance().options2,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@SuppressLint("NewApi")
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Drawable d = new BitmapDrawable(loadedImage);
							views.setBackgroundDrawable(d);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}
}
