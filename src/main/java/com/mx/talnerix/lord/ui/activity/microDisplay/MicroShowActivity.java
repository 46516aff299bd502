/*
 * Runs a paged editor in which each page is a MicroBackgroundView, optionally holding a MicroView
 * box of pictures or labels. Each page is built from a layout entry chosen through
 * MicroAddActivity, read from MicroAddActivity.ADDLIST or from JSON saved in preferences. The
 * first page is built in a pre-draw listener once the layout height is known. add() opens
 * MicroAddActivity, and onResume then inserts the chosen page after the current one. Page views
 * post messages to handler, which drives picking, cropping, uploading and text editing through
 * onActivityResult. now_position, kept by the adapter, links each page view to its ViewData map.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskLSS;
import com.mx.talnerix.lord.task.UploadGoodsTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.view.microView.JazzyViewPager;
import com.mx.talnerix.lord.ui.view.microView.MicroBackgroundView;
import com.mx.talnerix.lord.ui.view.microView.MicroView;
import com.mx.talnerix.lord.ui.view.microView.OutlineContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds one page per layout chosen in MicroAddActivity. ViewData holds one map per page, in the
 * order the pages are shown, and is sent as pageContent by complete().
 */
public class MicroShowActivity extends BaseActivity {
	/**
	 * Null until the first collectData call. An index here must match the page object index in
	 * viewPager, since both are read with now_position.
	 */
	ArrayList<HashMap<String, String>> ViewData;
	JazzyViewPager viewPager;
	RelativeLayout viewPagerContainer;
	MainAdapter adapter;
	/**
	 * Static, so it is shared by every instance: add() clears it, and the next onResume builds
	 * exactly one page and sets it back.
	 */
	public static boolean addview_done = true;
	TextView right;
	/**
	 * Stays 0 until the layout reports a measured height; every page and box size is derived from
	 * it.
	 */
	int height = 0;
	int times = 0;
	/**
	 * Index of the page the pager currently treats as primary, set in MainAdapter.setPrimaryItem.
	 */
	int now_position = 0;
	/**
	 * Either "bg" or "p": picks whether an uploaded savename is stored under bg or under a
	 * numbered p key.
	 */
	String typeString = "";

	HashMap<String, Object> DatahMap;
	/**
	 * Size reported by the tapped view in arg1 and arg2, passed to the crop screen as w and h.
	 */
	int now_show_w, now_show_h;
	/**
	 * Empty for the page background and "0" for a box picture; onActivityResult uses it to choose
	 * which view shows the cropped image.
	 */
	String type;
	Map<String, String> stringBodyMap;
	Map<String, String> fileBodyMap;
	Uri localUri;
	/**
	 * mposition is the tapped picture slot in the box, tposition the tapped label.
	 */
	int mposition, tposition;
	/** ViewData key of the label being edited: after the page's picture keys p1..pn */
	String tkey;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_show);
		right = (TextView) findViewById(R.id.right2);
		// The toggle button starts hidden here; its click swaps the grid's visibility, and its own
		// label text is what records the current state.
		right.setVisibility(View.GONE);
		right.setText("显示");
		final GridView gridView = (GridView) findViewById(R.id.gridview);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (right.getText().equals("显示")) {
					right.setText("隐藏");
					gridView.setVisibility(View.VISIBLE);
				} else {
					gridView.setVisibility(View.GONE);
					right.setText("显示");
				}
			}
		});
		viewPager = (JazzyViewPager) findViewById(R.id.view_pager);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

		final RelativeLayout layout = ((RelativeLayout) findViewById(R.id.view_pager_demo));
		ViewTreeObserver vto = layout.getViewTreeObserver();
		// The height guard makes the page build run once; if the measured height is still 0, it
		// simply tries again on the next draw pass.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Build the first page once the layout height is known
				if (height == 0) {
					height = layout.getMeasuredHeight();
					// When MicroAddActivity.id is 1000 no page is built, the adapter is never set,
					// and viewPagerContainer stays null.
					if (MicroAddActivity.id != 1000) {
						ArrayList<LinkedHashTreeMap<String, Object>> dataLayouts;
						// Without an in-memory list, the layouts come from the micro_json
						// preference.
						if (MicroAddActivity.ADDLIST == null) {
							String savedJson = PreferenceHelper.getMyPreference()
									.getSetting().getString("micro_json", "");
							dataLayouts = JsonHelper.fromJson(savedJson,
									new TypeToken<ArrayList<LinkedHashTreeMap<String, Object>>>() {
									});

						} else {
							dataLayouts = MicroAddActivity.ADDLIST;
						}
						String bg = dataLayouts.get(MicroAddActivity.id)
								.get("bg").toString();
						int upImg = 0;
						if (dataLayouts.get(MicroAddActivity.id).get("upImg") != null
								&& !dataLayouts.get(MicroAddActivity.id)
										.get("upImg").equals("")) {
							// upImg is a percentage of the height: with height 1200 and upImg "25"
							// the offset is 1200 * 25 / 100 = 300 pixels. A missing or empty value
							// leaves it 0.
							upImg = height
									* Integer.parseInt(dataLayouts
											.get(MicroAddActivity.id)
											.get("upImg").toString()) / 100;
						}
						// Pages are two thirds of the height wide; integer division runs first, so
						// height 1000 gives 1000 / 3 * 2 = 666.
						MicroBackgroundView view = new MicroBackgroundView(
								getApplicationContext(), handler, height / 3 * 2,
								height, bg, upImg);
						HashMap<String, String> IdMap = new HashMap<String, String>();
						IdMap.put("id", dataLayouts.get(MicroAddActivity.id)
								.get("id").toString());
						IdMap.put("bg", dataLayouts.get(MicroAddActivity.id)
								.get("bg").toString());
						if (dataLayouts.get(MicroAddActivity.id).get("box") != null
								&& !dataLayouts.get(MicroAddActivity.id)
										.get("box").equals("")) {
							LinkedHashTreeMap<String, Object> boxmap = (LinkedHashTreeMap<String, Object>) (dataLayouts
									.get(MicroAddActivity.id).get("box"));
							// Box width is a percentage of the page width and box height a
							// percentage of the height: with height 1200, width "50" and height
							// "40", the box is 800 * 50 / 100 = 400 by 1200 * 40 / 100 = 480.
							MicroView microView = new MicroView(
									getApplicationContext(), handler, height / 3
											* 2
											* Integer.parseInt(boxmap.get(
													"width").toString()) / 100,
									height
											* Integer.parseInt(boxmap.get(
													"height").toString()) / 100,
									height / 3 * 2, height, boxmap.get("bg")
											.toString(), boxmap.get("position")
											.toString(), boxmap.get("left")
											.toString(), boxmap.get("top")
											.toString(),
									(ArrayList) boxmap.get("p"));
							view.addView(microView);
							// Picture names become p1, p2 and so on in order; label texts are used
							// for these keys only when the box has no pictures.
							if (microView.mViewsPic.size() != 0) {
								for (int i = 0; i < microView.mViewsPic.size(); i++) {
									IdMap.put("p" + (i + 1),
											microView.mViewsPic.get(i));
								}
							} else {
								if (microView.tViewsContent.size() != 0) {
									for (int i = 0; i < microView.tViewsContent
											.size(); i++) {
										IdMap.put("p" + (i + 1),
												microView.tViewsContent.get(i));
									}
								}
							}
						}
						collectData(IdMap);
						// The first page is registered as object 0 before the adapter exists, so
						// getCount is 1 when setAdapter runs.
						viewPager.setObjectForPosition(view, 0);
						viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
						adapter = new MainAdapter();
						viewPager.setAdapter(adapter);
						// Keeps up to two pages on each side of the current one attached to the
						// pager.
						viewPager.setOffscreenPageLimit(2);
						viewPager.setPageMargin(getResources()
								.getDimensionPixelSize(R.dimen.page_margin));
						viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
						// Touches on the surrounding container are forwarded to the pager, so
						// swipes there also turn pages.
						viewPagerContainer
								.setOnTouchListener(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										return viewPager
												.dispatchTouchEvent(event);
									}

								});
					}
				}
				// Returning true lets each draw pass go ahead.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after add() has opened MicroAddActivity; any other resume leaves the pages
		// unchanged.
		if (!addview_done) {
			addview_done = true;

			if (MicroAddActivity.id != 1000) {
				ArrayList<LinkedHashTreeMap<String, Object>> dataLayouts;
				if (MicroAddActivity.ADDLIST == null) {
					String savedJson = PreferenceHelper.getMyPreference()
							.getSetting().getString("micro_json", "");
					dataLayouts = JsonHelper.fromJson(savedJson,
							new TypeToken<ArrayList<LinkedHashTreeMap<String, Object>>>() {
							});
				} else {
					dataLayouts = MicroAddActivity.ADDLIST;
				}
				String bg = dataLayouts.get(MicroAddActivity.id).get("bg")
						.toString();
				int upImg = 0;
				if (dataLayouts.get(MicroAddActivity.id).get("upImg") != null
						&& !dataLayouts.get(MicroAddActivity.id).get("upImg")
								.equals("")) {
					upImg = height
							* Integer.parseInt(dataLayouts
									.get(MicroAddActivity.id).get("upImg")
									.toString()) / 100;
				}
				MicroBackgroundView view = new MicroBackgroundView(getApplicationContext(),
						handler, height / 3 * 2, height, bg, upImg);
				HashMap<String, String> IdMap = new HashMap<String, String>();
				IdMap.put("id", dataLayouts.get(MicroAddActivity.id).get("id")
						.toString());
				IdMap.put("bg",
						dataLayouts.get(MicroAddActivity.id).get("bg")
								.toString());
				if (dataLayouts.get(MicroAddActivity.id).get("box") != null
						&& !dataLayouts.get(MicroAddActivity.id).get("box")
								.equals("")) {

					LinkedHashTreeMap<String, Object> boxmap = (LinkedHashTreeMap<String, Object>) (dataLayouts
							.get(MicroAddActivity.id).get("box"));
					MicroView microView = new MicroView(getApplicationContext(), handler, height
							/ 3
							* 2
							* Integer.parseInt(boxmap.get("width").toString())
							/ 100, height
							* Integer.parseInt(boxmap.get("height").toString())
							/ 100, height / 3 * 2, height, boxmap.get("bg")
							.toString(), boxmap.get("position").toString(),
							boxmap.get("left").toString(), boxmap.get("top")
									.toString(), (ArrayList) boxmap
									.get("p"));
					view.addView(microView);
					if (microView.mViewsPic.size() != 0) {
						for (int i = 0; i < microView.mViewsPic.size(); i++) {
							IdMap.put("p" + (i + 1), microView.mViewsPic.get(i));
						}
					} else {
						if (microView.tViewsContent.size() != 0) {
							for (int i = 0; i < microView.tViewsContent.size(); i++) {
								IdMap.put("p" + (i + 1),
										microView.tViewsContent.get(i));
							}
						}
					}
				}
				// The page's data goes at the same place as the page, right after the current one.
				// Its index is taken before setAdapter, which resets now_position to 0.
				int new_position = now_position + 1;
				ViewData.add(new_position, IdMap);
				viewPager.setObjectForPosition(view, new_position);
				// A new adapter makes the pager read the count and page objects again after the
				// insertion.
				viewPager.setAdapter(new MainAdapter());
				// Jumps to the new page without a scroll animation.
				viewPager.setCurrentItem(new_position, false);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Clearing the flag tells onResume to add the chosen page when this screen returns to the
	 * front.
	 */
	public void add(View v) {
		addview_done = false;
		startActivity(new Intent(getApplicationContext(),
				MicroAddActivity.class));
	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * Message codes: 0 starts a background pick, 100 a box picture pick, 113 the crop after a
	 * pick, 1 the upload, and 1001 a label edit. Picks and crops use request codes 112 and 113,
	 * whose results come back through onActivityResult.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 and arg2 carry the width and height the cropped background must fit.
			case 0:
				now_show_w = msg.arg1;
				now_show_h = msg.arg2;
				Intent innerIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(innerIntent, 112);
				type = "";
				typeString = "bg";
				break;
			// Uploads the cropped file. Only on code 1000 is the returned savename written into
			// the map of the page shown now under "bg" or "p" plus the 1-based slot, with a
			// success toast; any other code toasts the failure. Page and slot are taken here, so a
			// swipe or another pick while the upload runs does not move the savename.
			case 1:
				final int page = now_position;
				final String slotType = typeString;
				final int slot = mposition;
				final UploadGoodsTask task = new UploadGoodsTask(
						MicroShowActivity.this, fileBodyMap, stringBodyMap);
				task.URL = HttpURL.HTTP_PAY;

				task.execute(new TaskCallback() {

					@Override
					public void onSucceed() {
						String message;
						if (task.code == 1000) {
							LinkedHashTreeMap<String, String> hashMap = (LinkedHashTreeMap) task.resultMap
									.get("result");
							if (slotType.equals("p")) {
								ViewData.get(page).put(
										slotType + (slot + 1),
										hashMap.get("savename"));
							} else {
								ViewData.get(page).put(slotType,
										hashMap.get("savename"));
							}
							message = getResources().getString(R.string.tpsccg);
						} else {
							message = getResources().getString(R.string.tpscsb);
						}
						GalleryAppImpl.Instance.toast(message, Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailed() {
						GalleryAppImpl.Instance.toast(
								getResources().getString(R.string.shibai),
								Toast.LENGTH_SHORT);
					}
				});
				break;
			// Sent after a pick returns; localUri must already hold the picked image.
			case 113:
				Intent intent = new Intent(getApplicationContext(),
						MicroCropImage.class)
						.putExtra("w", now_show_w).putExtra("h", now_show_h)
						.putExtra("pic", localUri.toString());
				startActivityForResult(intent, 113);
				break;
			// The slot comes from the message's bundle under position; type "0" later sends the
			// cropped image to that picture in the box.
			case 100:
				type = "0";
				mposition = msg.getData().getInt("position");
				now_show_w = msg.arg1;
				now_show_h = msg.arg2;
				Intent pickIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickIntent, 112);
				typeString = "p";

				break;
			// Stores the current text at once. The edited text replaces it when the editor
			// returns. Label keys follow the page's picture keys, so a page with pictures keeps
			// them.
			case 1001:
				tposition = msg.getData().getInt("position");
				tkey = "p" + (((MicroView) ((MicroBackgroundView) viewPager
						.findViewFromObject(now_position)).getChildAt(2)).mViewsPic.size()
						+ tposition + 1);
				Intent editIntent = new Intent(MicroShowActivity.this,
						MicroEditTextActivity.class);
				editIntent.putExtra("content", msg.getData().getString("content"));
				startActivityForResult(editIntent, 1001);
				ViewData.get(now_position).put(tkey,
						msg.getData().getString("content"));
				typeString = "p";
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, crops and edits fall through with nothing changed.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 112 && data != null) {
				localUri = data.getData();
				// The picked image goes to the crop screen next; its path comes back under request
				// code 113.
				handler.sendEmptyMessage(113);
			} else if (requestCode == 113 && data != null) {
				final String path = data.getStringExtra("cropImagePath");
				// The cropped file is shown at once, before the upload finishes.
				if (type == "") {
					Drawable drawable = BitmapDrawable.createFromPath(path);
					((MicroBackgroundView) viewPager
							.findViewFromObject(now_position)).imageView
							.setImageDrawable(drawable);
					viewPagerContainer.invalidate();

				} else {
					if (type == "0") {
						Drawable drawable = BitmapDrawable.createFromPath(path);
						((MicroView) ((MicroBackgroundView) viewPager
								.findViewFromObject(now_position)).getChildAt(2)).mViews
								.get(mposition).setImageDrawable(drawable);
					}
				}

				// These are the upload's form fields; the file field is set on the worker thread
				// below.
				stringBodyMap = new HashMap<String, String>();
				stringBodyMap.put("request", "UPLOAD_IMG");
				stringBodyMap.put("uid", Database.uid_string);
				// fileBodyMap is filled on a new thread, then message 1 starts the upload through
				// handler.
				new Thread() {
					@Override
					public void run() {
						fileBodyMap = new HashMap<String, String>();
						fileBodyMap.put("pic", path);
						handler.sendEmptyMessage(1);
					};
				}.start();
				// Keeps the pager on the page that was edited.
				viewPager.setCurrentItem(now_position);
			} else if (requestCode == 1001 && data != null) {
				// The edited text replaces both the stored value under tkey and the shown label.
				String content = data.getStringExtra("content");
				ViewData.get(now_position).put(tkey, content);
				TextView tView = ((MicroView) ((MicroBackgroundView) viewPager
						.findViewFromObject(now_position)).getChildAt(2)).tViews
						.get(tposition);
				tView.setText(content);
			}
		}
	}

	/**
	 * Only scroll progress is used; the other callbacks do nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Null until the first page is built, so early scroll callbacks are skipped; otherwise
			// the container redraws on every scroll step.
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}

		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	/**
	 * Pages are not created here: each position maps to the view already stored in viewPager by
	 * setObjectForPosition, and getCount is the number of stored objects.
	 */
	private class MainAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewPager.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewPager.findViewFromObject(position));
			return viewPager.findViewFromObject(position);
		}

		@Override
		public int getCount() {
			return viewPager.mObjs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page may be wrapped in an OutlineContainer, in which case its first child is the
			// page object.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// This is the only place now_position changes, so it follows whichever page the pager
			// made primary.
			now_position = position;
		}

	}

	/**
	 * Appends a page map, creating the list on first use; only the first page is added this way,
	 * while later pages are inserted at their index in onResume.
	 */
	public void collectData(HashMap<String, String> map) {
		if (ViewData == null) {
			ViewData = new ArrayList<HashMap<String, String>>();
		}
		ViewData.add(map);
	}

	/**
	 * Sends every page map as pageContent in an ADD_WEI request; title, pageType, content, logo
	 * and music are sent as empty strings.
	 */
	public void complete(View v) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Database.uid_string);
		map.put("title", "");
		map.put("pageType", "");
		map.put("content", "");
		map.put("logo", "");
		map.put("music", "");
		map.put("pageContent", ViewData);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("request", "ADD_WEI");
		hashMap.put("param", map);
		String string = JsonHelper.toJson(hashMap);
		final CommonTaskLSS addTask = new CommonTaskLSS("", this,
				(ViewGroup) findViewById(R.id.lay), string);
		addTask.URL = HttpURL.HTTP_PAY;
		addTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Code 1001 toasts the failure; code 1000 opens the returned url in HtmlActivity,
				// closes this screen and sets Database.Micro_C; any other code does nothing.
				if (addTask.code == 1001) {
					GalleryAppImpl.Instance.toast(
							getResources().getString(R.string.shibai),
							Toast.LENGTH_SHORT);
				} else {
					if (addTask.code == 1000) {
						startActivity(new Intent(getApplicationContext(),
								HtmlActivity.class).putExtra("url",
								addTask.string_List.get("url")));
						finish();
						Database.Micro_C = true;
					}
				}
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(
						getResources().getString(R.string.shibai),
						Toast.LENGTH_SHORT);

			}
		});
	}
}
