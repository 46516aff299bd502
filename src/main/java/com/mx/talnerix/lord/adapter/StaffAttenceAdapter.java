/*
 * Binds each staff map in the list to a row showing name, number, avatar and two tick boxes, one
 * per check kind ("up" and "down"). getView reads the numeric uptime and downtime values and the
 * marker keys written by the box listeners to decide whether each box is shown empty and tappable
 * or checked and locked. Tapping an open box stamps the current hour and minute into that row's
 * map and adds a marker key, and a second tap removes them again. The maps are edited in place, so
 * whoever holds the list sees the taps.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.view.CircleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StaffAttenceAdapter  extends BaseAdapter{
    /**
     * The constructor replaces this with the caller's list itself, so the click handlers below
     * change the same maps the caller holds.
     */
    public ArrayList<LinkedHashTreeMap<String, String>> mAppList=new ArrayList<>();
    private Context mContext;

    public StaffAttenceAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
        mContext = context;
        mAppList=messagelist;

    }


    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new layout is inflated only when no old row is offered, and
        // otherwise the holder is read back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_staff_attence, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.id = (TextView) convertView.findViewById(R.id.number);
            viewHolder.logo= (CircleImageView) convertView.findViewById(R.id.staff_image);
            viewHolder.box1= (CheckBox) convertView.findViewById(R.id.c1);
            viewHolder.box2= (CheckBox) convertView.findViewById(R.id.c2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mAppList.get(position).get("name"));
        viewHolder.id.setText("工号"+mAppList.get(position).get("sid"));
        // Box 1 stays open only when uptime parses to 0 and no ucheck marker exists; uptime "0"
        // with no marker gives an empty, tappable box, while a nonzero uptime or a present marker
        // shows it checked and locked. uptime must be present and hold an integer string for
        // parseInt to succeed.
        if (Integer.parseInt(mAppList.get(position).get("uptime"))==0 &&mAppList.get(position).get("ucheck")==null){
            viewHolder.box1.setChecked(false);
            viewHolder.box1.setClickable(true);
        }else {
            viewHolder.box1.setChecked(true);
            viewHolder.box1.setClickable(false);
        }
        // Same rule for box 2, using downtime and the dcheck marker.
        if (Integer.parseInt(mAppList.get(position).get("downtime"))==0&&mAppList.get(position).get("dcheck")==null){
            viewHolder.box2.setChecked(false);
            viewHolder.box2.setClickable(true);
        }else {
            viewHolder.box2.setChecked(true);
            viewHolder.box2.setClickable(false);
        }
        // The listener is set again on every bind so it refers to this row's position and not to
        // the row the recycled view showed before.
        viewHolder.box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap records the time, and a tap while the marker is present undoes it;
                // if uphour exists without ucheck, neither branch runs and the map is left as it
                // is.
                if (mAppList.get(position).get("uphour")==null&&mAppList.get(position).get("ucheck")==null){
                    SimpleDateFormat sDateFormat = new SimpleDateFormat(
                            "HH:mm");

                    // At 14:07 the formatter yields "14:07", stored as uphour "14" and upmin "07".
                    String[] hourMinute = sDateFormat.format(new Date()).split(":");
                    mAppList.get(position).put("uphour", hourMinute[0]);
                    mAppList.get(position).put("upmin", hourMinute[1]);
                    // Only the presence of this key is tested, never its value; once the row is
                    // bound again, it makes getView show box 1 checked and unclickable.
                    mAppList.get(position).put("ucheck", "");
                }else if (mAppList.get(position).get("ucheck") != null) {
                    // Removing all three keys returns the map to the state the first branch tests
                    // for.
                    mAppList.get(position).remove("uphour");
                    mAppList.get(position).remove("upmin");
                    mAppList.get(position).remove("ucheck");
                }


            }
        });

        viewHolder.box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors box 1 for the down check, using downhour, downmin and dcheck.
                if (mAppList.get(position).get("downhour")==null&&mAppList.get(position).get("dcheck")==null){
                    SimpleDateFormat sDateFormat = new SimpleDateFormat(
                            "HH:mm");

                    String[] hourMinute = sDateFormat.format(new Date()).split(":");
                    mAppList.get(position).put("downhour", hourMinute[0]);
                    mAppList.get(position).put("downmin", hourMinute[1]);
                    mAppList.get(position).put("dcheck", "");
                }else if (mAppList.get(position).get("dcheck") != null) {
                    mAppList.get(position).remove("downhour");
                    mAppList.get(position).remove("downmin");
                    mAppList.get(position).remove("dcheck");
                }
            }
        });

        // setOnClickListener turns clickable back on, so a checked (locked) box is made unclickable again here.
        viewHolder.box1.setClickable(!viewHolder.box1.isChecked());
        viewHolder.box2.setClickable(!viewHolder.box2.isChecked());

        // The shared application loader is given the recycled avatar view on every bind, so the
        // picture follows the current row's image URL, using the options2 display settings.
        GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("image"),viewHolder.logo, GalleryAppImpl.getInstance().options2, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        return convertView;
    }
    /**
     * Holds the row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView id;
        public  CircleImageView logo;
        CheckBox box1,box2;
    }
}
