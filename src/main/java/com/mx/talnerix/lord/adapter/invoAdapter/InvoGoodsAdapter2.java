/*
 * Turns a list of products, each with an optional list of types, into rows of buttons. Each entry
 * is a String[] of name, id and a marker: "0" for a product and "1" for a type. A product's first
 * row holds the product plus up to five of its types, and each later row holds up to five more
 * types. The constructor builds every row once, and getView maps a row's entries onto fixed
 * buttons. Clicking a button passes that entry's name and id to the listener given through
 * setOnListener.
 */
package com.mx.talnerix.lord.adapter.invoAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.interfaces.InvoGoodsChangeListenr;

import java.util.ArrayList;

public class InvoGoodsAdapter2 extends BaseAdapter {

	private Context mContext;
	/**
	 * Each map needs non-null "pname" and "pid", because both are read with toString. "ptype" is
	 * optional and, when present, is a list of maps with "name" and "id".
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> mAppList = null;
	/**
	 * The rows built by the constructor, one per list row, in product order. A product's rows are
	 * contiguous and its product row comes first.
	 */
	private ArrayList<ArrayList<String[]>> arrayList = new ArrayList<ArrayList<String[]>>();
	private ArrayList<String[]> stringsList = new ArrayList<String[]>();
	/**
	 * Called from every click without a null check, so setOnListener must run before any button
	 * can be clicked.
	 */
	private InvoGoodsChangeListenr changeListenr;

	public InvoGoodsAdapter2(
			ArrayList<LinkedHashTreeMap<String, Object>> messagelist,
			Context context) {
		super();
		this.mContext = context;
		this.mAppList = messagelist;
		// Each product becomes one or more rows: the first row starts with
		// the product itself, followed by its types, at most five per row.
		for (int i = 0; i < mAppList.size(); i++) {
			// A missing "ptype" or an empty string gives one row with only the product. An empty
			// list fails the equals("") test and goes to the else branch, which still yields the
			// product row because line becomes 1.
			if (mAppList.get(i).get("ptype") == null
					|| mAppList.get(i).get("ptype").equals("")) {
				ArrayList<String[]> row = new ArrayList<String[]>();
				String[] entry = { mAppList.get(i).get("pname")
						.toString(),
						mAppList.get(i).get("pid").toString(), "0" };
				row.add(entry);
				arrayList.add(row);
			} else {
				// Types are taken from the front with remove(0). Building the rows therefore
				// empties each ptype list inside the caller's maps, and a second adapter built
				// from the same maps would see no types.
				ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) mAppList
						.get(i).get("ptype");
				// Rows needed, rounded up: 7 types gives 7 / 5 = 1, plus one for the remainder 2,
				// so 2 rows. The first holds the product and 5 types (6 entries), the second the
				// last 2 types. An empty type list still gives the product's own row.
				int line = list.size() / 5;
				if (list.size() % 5 > 0 || line == 0) {
					line++;
				}
				for (int ii = 0; ii < line; ii++) {
					ArrayList<String[]> row = null;
					if (ii == 0) {
						row = new ArrayList<String[]>();
						String[] entry = {
								mAppList.get(i).get("pname")
										.toString(),
								mAppList.get(i).get("pid").toString(),
								"0" };
						row.add(entry);
					} else {
						row = new ArrayList<String[]>();
					}
					// A row takes at most five types and stops early once the list is empty, so
					// only the last row can be shorter. With 7 types, row 0 holds the product plus
					// 5 types and row 1 holds 2 types.
					for (int j = 0; j < 5; j++) {
						if (list.size() == 0) {
							break;
						}
						String[] entry = { list.get(0)
								.get("name").toString(),
								list.get(0).get("id").toString(),
								"1" };
						row.add(entry);
						list.remove(0);
					}
					arrayList.add(row);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_invo_goods_name2, null);
			viewHolder = new ViewHolder();
			viewHolder.button1 = (Button) convertView.findViewById(R.id.btn1);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.btn2);
			viewHolder.button3 = (Button) convertView.findViewById(R.id.btn3);
			viewHolder.button4 = (Button) convertView.findViewById(R.id.btn4);
			viewHolder.button5 = (Button) convertView.findViewById(R.id.btn5);
			viewHolder.button6 = (Button) convertView.findViewById(R.id.btn6);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.linlay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every button is reset on each bind because views are reused across rows. button1 is GONE
		// because only product rows use it. The others are INVISIBLE so they keep their space when
		// unused.
		viewHolder.button1.setVisibility(View.GONE);
		viewHolder.button2.setVisibility(View.INVISIBLE);
		viewHolder.button3.setVisibility(View.INVISIBLE);
		viewHolder.button4.setVisibility(View.INVISIBLE);
		viewHolder.button5.setVisibility(View.INVISIBLE);
		viewHolder.button6.setVisibility(View.INVISIBLE);
		viewHolder.layout.setVisibility(View.VISIBLE);

		// Rows are never empty: a product row always has the product, and continuation rows exist
		// only while types remain.
		final ArrayList<String[]> buttonlist = arrayList.get(position);
		int sizes = buttonlist.size();
		for (int i = 0; i < sizes; i++) {
			// linlay is hidden for a single-entry row, such as a product with no types; otherwise
			// it stays visible from the reset above.
			if (sizes == 1) {
				viewHolder.layout.setVisibility(View.GONE);
			}
			// Rows starting with a product use button1; type-only rows start at button2
			if (buttonlist.get(0)[2].equals("0")) {
				// In a product row, entry i goes to button i+1. The product lands on button1 and
				// up to five types fill button2 to button6.
				switch (i) {
				case 0:
					final String name = buttonlist.get(i)[0];
					final String id = buttonlist.get(i)[1];
					viewHolder.button1.setVisibility(View.VISIBLE);
					viewHolder.button1.setText(buttonlist.get(i)[0]);
					// Each bind replaces the button's listener, so a reused button reports the
					// name and id of its current row's entry. Those values are captured in final
					// locals for the anonymous class.
					viewHolder.button1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name, id);
						}
					});
					break;
				case 1:
					final String name1 = buttonlist.get(i)[0];
					final String id1 = buttonlist.get(i)[1];
					viewHolder.button2.setVisibility(View.VISIBLE);
					viewHolder.button2.setText(buttonlist.get(i)[0]);
					viewHolder.button2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name1, id1);
						}
					});
					break;
				case 2:
					final  String name2 = buttonlist.get(i)[0];
					final  String id2 = buttonlist.get(i)[1];
					viewHolder.button3.setVisibility(View.VISIBLE);
					viewHolder.button3.setText(buttonlist.get(i)[0]);
					viewHolder.button3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name2, id2);
						}
					});
					break;
				case 3:
					final String name3 = buttonlist.get(i)[0];
					final String id3 = buttonlist.get(i)[1];
					viewHolder.button4.setVisibility(View.VISIBLE);
					viewHolder.button4.setText(buttonlist.get(i)[0]);
					viewHolder.button4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name3, id3);
						}
					});
					break;
				case 4:
					final String name4 = buttonlist.get(i)[0];
					final String id4 = buttonlist.get(i)[1];
					viewHolder.button5.setVisibility(View.VISIBLE);
					viewHolder.button5.setText(buttonlist.get(i)[0]);
					viewHolder.button5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name4, id4);
						}
					});
					break;
				case 5:
					final String name5 = buttonlist.get(i)[0];
					final String id5 = buttonlist.get(i)[1];
					viewHolder.button6.setVisibility(View.VISIBLE);
					viewHolder.button6.setText(buttonlist.get(i)[0]);
					viewHolder.button6.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name5, id5);
						}
					});
					break;
				default:
					break;
				}
			} else {
				// In a type-only row, entry i goes to button i+2, so up to five types fill button2
				// to button6. They line up under the types of the product row above.
				switch (i) {
				case 0:
					final String name = buttonlist.get(i)[0];
					final String id = buttonlist.get(i)[1];
					viewHolder.button2.setVisibility(View.VISIBLE);
					viewHolder.button2.setText(name);
					viewHolder.button2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name, id);
						}
					});
					break;
				case 1:
					final String name1 = buttonlist.get(i)[0];
					final String id1 = buttonlist.get(i)[1];
					viewHolder.button3.setVisibility(View.VISIBLE);
					viewHolder.button3.setText(name1);
					viewHolder.button3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name1, id1);
						}
					});
					break;
				case 2:
					final String name2 = buttonlist.get(i)[0];
					final String id2 = buttonlist.get(i)[1];
					viewHolder.button4.setVisibility(View.VISIBLE);
					viewHolder.button4.setText(name2);
					viewHolder.button4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name2, id2);
						}
					});
					break;
				case 3:
					final String name3 = buttonlist.get(i)[0];
					final String id3 = buttonlist.get(i)[1];
					viewHolder.button5.setVisibility(View.VISIBLE);
					viewHolder.button5.setText(name3);
					viewHolder.button5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name3, id3);
						}
					});
					break;
				case 4:
					final String name4 = buttonlist.get(i)[0];
					final String id4 =buttonlist.get(i)[1];
					viewHolder.button6.setVisibility(View.VISIBLE);
					viewHolder.button6.setText(name4);
					viewHolder.button6.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							changeListenr.onSucceed(name4, id4);
						}
					});
					break;
				default:
					break;
				}
			}
		}

		return convertView;
	}

	/**
	 * Sets the receiver of name/id click callbacks. It can be set after construction, because
	 * clicks read the field when they happen.
	 */
	public void setOnListener(InvoGoodsChangeListenr listenr) {
		this.changeListenr = listenr;
	}

	/**
	 * Holds the six buttons and linlay of one row view. button1 is reserved for a product entry,
	 * and button2 to button6 hold types.
	 */
	public static class ViewHolder {
		Button button1, button2, button3, button4, button5, button6;
		LinearLayout layout;
	}
}
