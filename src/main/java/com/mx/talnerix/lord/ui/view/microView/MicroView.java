/*
 * Builds a movable panel of image tiles and text labels from a list of string maps. The panel
 * places itself inside a parentW×parentH parent using percentage offsets, then sets its
 * background. For each entry it adds a label (type "1") or an image tile with an add button (type
 * "0"), placed and sized as percentages of the panel's own w and h. Label taps post what = 1001
 * with the label text and its index. Add-button taps post what = 100 with the tile size and its
 * index. mViews/mViewsPic and tViews/tViewsContent are parallel lists, so those indexes address
 * both lists of a pair.
 */
package com.mx.talnerix.lord.ui.view.microView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MicroView extends RelativeLayout {

	public String type;
	/**
	 * Index i here matches mViewsPic index i and the position sent by the i-th tile's add button.
	 */
	public ArrayList<ImageView> mViews;
	/**
	 * Index i here matches tViewsContent index i and the position sent when label i is tapped.
	 */
	public ArrayList<TextView> tViews;
	public ArrayList<String> mViewsPic; // 0
	public ArrayList<String> tViewsContent; // 1
	private Handler handler;
	/**
	 * Panel size in pixels; every child percentage is taken against these, not against the parent.
	 */
	private int w = 0, h = 0;
	Context context = null;

	public MicroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MicroView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicroView(Context context, Handler handler, int w, int h, int parentW, int parentH,
			String bg, String position, String left, String top,
			ArrayList<LinkedHashTreeMap<String, String>> arrayList) {

		super(context);
		this.context = context;

		this.w = w;
		this.h = h;
		this.handler = handler;

		LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		// Offsets are percentages of the parent, e.g. left "25" with parentW 800 gives 200px. A
		// position other than these four strings gets no margins or rules and sits at the parent's
		// top-left.
		if (position.equals("")) {

			params.setMargins(
					Integer.parseInt(left) * parentW / 100,
					Integer.parseInt(top) * parentH / 100,
					0, 0);

		} else if (position.equals("center_w")) {

			params.setMargins(0, Integer.parseInt(top) * parentH / 100,
					0, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		} else if (position.equals("center_h")) {

			params.setMargins(
					Integer.parseInt(left) * parentW / 100,
					0, 0, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

		} else if (position.equals("center")) {

			params.addRule(RelativeLayout.CENTER_IN_PARENT);

		}

		this.setLayoutParams(params);
		mViews = new ArrayList<ImageView>();
		tViews = new ArrayList<TextView>();

		mViewsPic = new ArrayList<String>();
		tViewsContent = new ArrayList<String>();

		background(bg, this);
		// Every entry needs a "type" key; entries whose type is neither "1" nor "0" are skipped.
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).get("type").equals("1")) {

				addTextView(arrayList.get(i).get("bg"),
						arrayList.get(i).get("name"), arrayList.get(i).get("font"),
						arrayList.get(i).get("fontColor"), arrayList.get(i).get("left"), arrayList.get(i).get("top"), arrayList.get(i).get("position"), "h", "w");

				// Added after addTextView has appended to tViews, which keeps the two lists'
				// indices aligned.
				tViewsContent.add(arrayList.get(i).get("name"));

			} else if (arrayList.get(i).get("type").equals("0")) {

				addImageView(
						arrayList.get(i).get("bg"),
						arrayList.get(i).get("left"),
						arrayList.get(i).get("top"), arrayList.get(i)
								.get("position"),
						arrayList.get(i).get("height"), arrayList.get(i)
								.get("width"));

				// Added after addImageView has appended to mViews, which keeps the two lists'
				// indices aligned.
				mViewsPic.add(arrayList.get(i).get("bg"));
			}
		}
	}

	public void addImageView(String bg,
			String left,
			String top, String position, String height, String width) {

		// Integer division truncates, e.g. w 333 and width "50" give 166px.
		int mw = w * Integer.parseInt(width) / 100;
		int mh = h * Integer.parseInt(height) / 100;

		// The wrapper is sized to the tile, so the add button aligns to the tile's right edge
		// instead of the panel's.
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams params2 = new RelativeLayout.LayoutParams(
				mw,
				mh);

		if (position.equals("")) {

			params2.setMargins(w
					* Integer.parseInt(left) / 100,
					h * Integer.parseInt(top) / 100,
					0, 0);

		} else if (position.equals("center_w")) {

			params2.setMargins(0, h * Integer.parseInt(top) / 100, 0, 0);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

		} else if (position.equals("center_h")) {

			params2.setMargins(w * Integer.parseInt(left) / 100,
					0, 0, 0);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);

		} else if (position.equals("center")) {

			params2.addRule(RelativeLayout.CENTER_IN_PARENT);

		}

		layout.setLayoutParams(params2);

		this.addView(layout);

		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new LayoutParams(mw, mh));
		if (bg.contains("#")) {
			imageView.setBackgroundColor(Color.parseColor(bg));
		} else {
			GalleryAppImpl.getInstance().imageLoader.displayImage(bg, imageView,
					GalleryAppImpl.getInstance().options2);
		}

		// Appending before addButton makes mViews.size() - 1 this tile's index.
		mViews.add(imageView);
		layout.addView(imageView);

		// These recompute mw and mh, so the button reports the tile's pixel size.
		addButton(
				layout,
				w * Integer.parseInt(width) / 100,
				h * Integer.parseInt(height) / 100,
				mViews.size() - 1);
	}

	/**
	 * Labels wrap their content. Any position other than "" or "center_w", including "center",
	 * takes the vertical-centering branch with a left margin.
	 */
	@SuppressLint("NewApi")
	public void addTextView(String bg,
			String name,
			String font,
			String fontcolor, String left, String top, String position, String height, String width) {

		final TextView text = new TextView(context);
		this.addView(text);

		LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(params2);

		text.setText(name);
		text.setTextColor(Color.parseColor(fontcolor));

		if (position.equals("")) {

			params2.setMargins(
					w * Integer.parseInt(left) / 100,
					h * Integer.parseInt(top) / 100, 0, 0);

		} else if (position.equals("center_w")) {

			params2.setMargins(0, h * Integer.parseInt(top) / 100, 0, 0);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

		} else {

			params2.setMargins(
					w * Integer.parseInt(left) / 100,
					0, 0, 0);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);

		}

		// For a '#' value the colour itself is not applied; the rect_gray_2 drawable and 10px
		// padding are used, and any exception is ignored.
		if (bg.contains("#")) {
			try {
				text.setBackground(context.getResources().getDrawable(
						R.drawable.rect_gray_2));
				text.setPadding(10, 10, 10, 10);
			} catch (Exception e) {

			}
		} else {
			// Loads asynchronously, so the label shows without the image until onLoadingComplete
			// sets it.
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
							text.setBackground(d);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

		tViews.add(text);
		// Captured once, so each label reports the slot it was appended to in tViews and
		// tViewsContent.
		final int index = tViews.size() - 1;
		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Message message = new Message();
				message.what = 1001;
				Bundle bundle = new Bundle();
				// Read at tap time, so any later setText on this label is what gets sent.
				bundle.putString("content", text.getText().toString());
				bundle.putInt("position", index);
				message.setData(bundle);
				handler.sendMessage(message);

			}
		});
	}

	/**
	 * A colour paints views directly. Otherwise a full-size image child is added, and because the
	 * constructor calls this before adding items, that image lies beneath them.
	 */
	public void background(String bg, RelativeLayout views) {
		if (bg.contains("#")) {
			views.setBackgroundColor(Color.parseColor(bg));
		} else {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageView.setLayoutParams(params2);
			GalleryAppImpl.getInstance().imageLoader.displayImage(bg, imageView,
					GalleryAppImpl.getInstance().options2);
			views.addView(imageView);
		}
	}

	/**
	 * These w and h hide the fields and hold the tile size. Unlike MicroBackgroundView, the right
	 * margin here is always 20dp.
	 */
	public void addButton(RelativeLayout layout, final int w, final int h,
			final int position) {
		ImageView add_View = new ImageView(context);
		add_View.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.mirco_add_image));
		layout.addView(add_View);

		int wh = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics()));
		LayoutParams params2 = new LayoutParams(wh, wh);
		add_View.setLayoutParams(params2);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		int mr = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics()));
		int mt = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics()));
		params2.setMargins(0, mt, mr, 0);

		add_View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message message = new Message();
				// what = 100 carries the tile size in arg1/arg2 and its mViews index under
				// "position".
				message.what = 100;
				message.arg1 = w;
				message.arg2 = h;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});

	}
}
