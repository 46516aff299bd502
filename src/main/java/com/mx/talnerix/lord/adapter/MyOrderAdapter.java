/*
 * Binds order rows (maps with Object values) to list items showing the order code, a status text,
 * a payment icon, a two-decimal price, the time and the order's goods pictures laid out three per
 * child row. Tapping a row opens OrderDetailActivity with the order's id and ocode. Long-pressing
 * the order number stores its text in orderNumberToCopy and opens a dialog whose button copies
 * that text to the clipboard. Pictures load through GalleryAppImpl's image loader with its shared
 * options, and the context must be an Activity because getView casts it to get an inflater.
 */
package com.mx.talnerix.lord.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.activity.OrderDetailActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	private LayoutInflater mInflater = null;
	/**
	 * Scratch value shared by all getView calls; it is reset for each goods slot before a picture
	 * is looked up.
	 */
	private String url = "";
	/**
	 * Written by the long-click listener just before showCopyDialog and read later by the dialog's
	 * copy button.
	 */
	String orderNumberToCopy;
	/**
	 * Reassigned each time showCopyDialog builds a new dialog.
	 */
	private Button popupbtn;

	public MyOrderAdapter(Context context,
			ArrayList<LinkedHashTreeMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.my_order_listview_item2,
					null);
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.order_listview);
			viewHolder.order_num = (TextView) convertView
					.findViewById(R.id.order_num);
			viewHolder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			viewHolder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.lay2);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.order_time = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.result_payment = (ImageView) convertView
					.findViewById(R.id.result_payment);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous order, so its fields are cleared first.
			viewHolder.order_num.setText("");
			viewHolder.order_status.setText("");
			// Resource id 0 removes the previous background, so an order without a "type" shows no
			// payment icon.
			viewHolder.result_payment.setBackgroundResource(0);
			viewHolder.price.setText("");
			viewHolder.order_time.setText("");
		}
	
		// Each field below is set only when its key has non-empty text; otherwise it keeps the
		// blank value from a new or cleared row.
		if (list != null
				&& list.size() != 0
				&& list.get(position).get("ocode") != null
				&& list.get(position).get("ocode").toString()
						.length() != 0) {
			viewHolder.order_num.setText(list.get(position).get("ocode").toString());
		}

		if (list != null
				&& list.size() != 0
				&& list.get(position).get("mstatus") != null
				&& list.get(position).get("mstatus").toString()
						.length() != 0) {
			// Maps mstatus "0" to wxdd, "1" to send_the_goods and "2" to fhz2. Any other non-empty
			// value shows wcdd.
			if (list.get(position).get("mstatus").toString().equals("0")) {
				viewHolder.order_status.setText(this.context.getResources().getString(R.string.wxdd));
			} else if (list.get(position).get("mstatus").toString().equals("1")) {
				viewHolder.order_status.setText(this.context.getResources().getString(R.string.send_the_goods));
			} else if (list.get(position).get("mstatus").toString().equals("2")) {
				viewHolder.order_status.setText(this.context.getResources().getString(R.string.fhz2));
			} else {
				viewHolder.order_status.setText(this.context.getResources().getString(R.string.wcdd));
			}
		}

		if (list != null
				&& list.size() != 0
				&& list.get(position).get("type") != null
				&& list.get(position).get("type").toString()
						.length() != 0) {
			// Types "1" and "2" show the paid icon; "0" and any other non-empty value show the
			// unpaid icon.
			if (list.get(position).get("type").toString().equals("0")) {
				viewHolder.result_payment
						.setBackgroundResource(R.drawable.not_paying);

			} else if (list.get(position).get("type").toString()
					.equals("1") || list.get(position).get("type").toString()
					.equals("2")) {
				viewHolder.result_payment
				.setBackgroundResource(R.drawable.has_paying);
			}else{
				viewHolder.result_payment
				.setBackgroundResource(R.drawable.not_paying);
			}
		}

		if (list != null
				&& list.size() != 0
				&& list.get(position).get("sum") != null
				&& list.get(position).get("sum").toString()
						.length() != 0) {
			
			//格式化价格为两位
			String num = list.get(position).get("sum").toString();
			// BigDecimal throws NumberFormatException for text that is not a number. The "0.00"
			// pattern always gives two decimals, for example "12.5" becomes "12.50" and "7"
			// becomes "7.00".
			BigDecimal bd = new BigDecimal(num);
			DecimalFormat df = new DecimalFormat( "0.00");
			String result = df.format(bd);
							
			viewHolder.price.setText(this.context.getResources().getString(R.string.currency_symbol)
					+ result);
		}

		if (list != null
				&& list.size() != 0
				&& list.get(position).get("addtime") != null
				&& list.get(position).get("addtime").toString()
						.length() != 0) {
			viewHolder.order_time
					.setText(list.get(position).get("addtime").toString());
		}

		viewHolder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MyOrderAdapter.this.context,
						OrderDetailActivity.class);
				// Calling toString on a missing id or ocode throws NullPointerException when the
				// row is tapped.
				intent.putExtra("id", list.get(position).get("id").toString());
				intent.putExtra("ocode", list.get(position).get("ocode").toString());
				context.startActivity(intent);
			}
		});

		ArrayList<LinkedHashTreeMap<String, String>> goodsList = new ArrayList<LinkedHashTreeMap<String, String>>();

		if (list != null
				&& list.size() != 0
				&& list.get(position).get("goods") != null
				&& list.get(position).get("goods").toString()
						.length() != 0) {
			// Unchecked cast: a "goods" value that is not an ArrayList throws ClassCastException
			// here.
			goodsList = (ArrayList<LinkedHashTreeMap<String, String>>) list
					.get(position).get("goods");

		}
		int number = 0;
		if (goodsList != null) {
			// Rounds up to whole child rows of three; for example, 7 goods give 7 / 3 = 2 plus 1
			// for the remainder, so 3 rows, while 6 goods give exactly 2.
			number = goodsList.size() / 3;
			if (goodsList.size() % 3 != 0) {
				number++;
			}
		}
		// Throws ClassCastException if the adapter was built with a context that is not an
		// Activity.
		LayoutInflater inflater = ((Activity) this.context)
				.getLayoutInflater();
		// Clears the child rows from the previous bind so a recycled row does not collect extra
		// goods rows.
		viewHolder.layout2.removeAllViews();
		for (int i = 0; i < number; i++) {
			View view = inflater
					.inflate(R.layout.my_order_listview_item_child, null);
			ImageView goods_image = (ImageView) view
					.findViewById(R.id.goods_image);
			ImageView goods_image2 = (ImageView) view
					.findViewById(R.id.goods_image2);
			ImageView goods_image3 = (ImageView) view
					.findViewById(R.id.goods_image3);
			TextView goods_describe = (TextView) view
					.findViewById(R.id.describe);

			LinearLayout images_group = (LinearLayout) view
					.findViewById(R.id.pic2);
			goods_describe.setVisibility(View.INVISIBLE);
			images_group.setVisibility(View.GONE);

			// With exactly one good, the name text is shown and the picture group is hidden; with
			// two or more, the group is shown and the name text is hidden.
			if (goodsList != null && goodsList.size() == 1) {
				goods_describe.setVisibility(View.VISIBLE);
				images_group.setVisibility(View.GONE);

				if (goodsList != null && goodsList.size() != 0
						&& goodsList.get(0).get("name") != null
						&& goodsList.get(0).get("name").length() != 0) {
					goods_describe.setText(goodsList.get(0).get("name"));

				}

			} else {
				goods_describe.setVisibility(View.GONE);
				images_group.setVisibility(View.VISIBLE);
			}

			for (int j = 0; j < 3; j++) {
				// Walks the goods three at a time; for example, i = 2 and j = 0 give index 6, the
				// seventh good. Once index passes the last good, the loop breaks and the remaining
				// image slots in that child row are not loaded.
				int index = i * 3 + j;
				if (index <= goodsList.size() - 1) {

					// Reset so that a good without a picture passes "" instead of the previous
					// good's address.
					url = "";
					if (goodsList != null && goodsList.size() != 0
							&& goodsList.get(index).get("picture") != null
							&& goodsList.get(index).get("picture").length() != 0) {
						url = goodsList.get(index).get("picture");
					}
					if (j == 0) {

						addImage(url, goods_image);
					}
					if (j == 1) {
						addImage(url, goods_image2);
					}
					if (j == 2) {
						addImage(url, goods_image3);
					}
				} else {
					break;
				}
			}

			viewHolder.layout2.addView(view);
		}
		final TextView textView = viewHolder.order_num;
		viewHolder.order_num.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				orderNumberToCopy = textView.getText().toString();
				showCopyDialog(MyOrderAdapter.this.context);
				// Returning false leaves the long press unconsumed.
				return false;
			}
			
		});
		
		return convertView;
	}

	/**
	 * Loads url into the view with the application's shared loader and options. The listener
	 * callbacks do nothing.
	 */
	public void addImage(String url, ImageView image) {
		GalleryAppImpl
				.getInstance()
				.imageLoader
				.displayImage(url, image,
						GalleryAppImpl.getInstance().options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								// 载入图片之前调用方法
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								// 载入失败调用的方法

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								// 载入成功之调用的方法
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
	}

	public static class ViewHolder {
		public RelativeLayout layout;
		public TextView order_num;
		public TextView order_status;
		public LinearLayout layout2;
		public TextView price;
		public TextView order_time;
		public ImageView result_payment;
	}

	
	@SuppressWarnings("static-access")
	public void showCopyDialog(Context context){
		
		// A new dialog is built on each long press. Its button copies orderNumberToCopy as plain
		// text labelled "copy" using the application instance's clipboard, then dismisses the
		// dialog and shows a toast.
		View view = mInflater.inflate(R.layout.popupwindow, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		
		dialog.setContentView(view);
		
		popupbtn = (Button) view.findViewById(R.id.popbtn);
		

		popupbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager) GalleryAppImpl.Instance.getSystemService(GalleryAppImpl.Instance.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("copy", orderNumberToCopy);
					cm.setPrimaryClip(clip);
					dialog.dismiss();
					Toast.makeText(GalleryAppImpl.Instance, "复制成功", Toast.LENGTH_SHORT).show();
				}
		});
		dialog.show();
	}
	
}
