/*
 * Feeds a time-picker list in which the data rows sit between two blank spacer rows, one at the
 * top and one at the bottom. Each spacer's height is taken from the parent TimeListView's middle
 * band, so the first and last entries can scroll into that band. The caller sets a selected list
 * position; binding that row colours it orange, stores its text as the category and, when a
 * handler was given, posts message 0 with the data index. setSelectedPosition triggers the rebind
 * that applies all of this.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.view.TimeListView;

import object.p2pipcam.client.MainActivity;

/**
 * 时间列表适配器
 */
public class TimeAdapter extends BaseAdapter {

    private String[] datas;
    private Context context;
    /**
     * This counts the leading spacer, so the highlighted entry is datas[selectedPosition - 1]. It
     * starts at 0, the spacer, so no entry is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    /**
     * Pixel height given to every data row's layout params.
     */
    private int itemHeight;
    private Handler handler;
    /**
     * Text of the last selected row that was bound; read through getCategory.
     */
    String category;

    public TimeAdapter(Context context, String[] datas,int itemHeight) {
        this.context = context;
        this.datas = datas;
        this.itemHeight=itemHeight;
    }

    public TimeAdapter(Context context, String[] datas,int itemHeight,Handler handler){
        this.context=context;
        this.datas=datas;
        this.handler=handler;
        this.itemHeight=itemHeight;
    }
    /**
     * Leaves itemHeight at 0 and handler null, so this form never posts selection messages.
     */
    public TimeAdapter(MainActivity context, String[] datas) {
        this.context=context;
        this.datas=datas;
    }

    @Override
    public int getCount() {
        // The two extra rows are the spacers: with 5 entries the list has 7 rows, and position p
        // shows datas[p - 1].
        return datas.length + 2;
    }

    @Override
    public Object getItem(int position) {
        //这里设置为null，是因为有两个缓冲位置，显示为空白
        if (position == 0 || position == datas.length + 1) {
            return null;
        } else {
            return datas[position - 1];
        }

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Spacers and data rows use separate view types, so a spacer view is never recycled as a
        // data row or the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == datas.length + 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        ViewHolder hold = null;
        if (convertView == null) {

            switch (type) {
                case 0:
                    convertView = new View(context);
                    hold = new ViewHolder();
                    hold.name = (TextView) convertView.findViewById(R.id.txt);
                    hold.imageView = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(hold);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_time, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            itemHeight));
                    hold = new ViewHolder();
                    hold.name = (TextView) convertView.findViewById(R.id.txt);
                    hold.imageView = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(hold);
                    break;
            }
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                // This cast requires the adapter to be shown in a TimeListView. The spacer height
                // equals the top of the middle band; if the band is not known yet, the spacer
                // keeps whatever params it had.
                RectF bounds = ((TimeListView) parent).getMiddleRectF();
                if (bounds != null) {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            (int) bounds.top));
                }
                break;
            case 1:
                hold.name.setText(datas[position - 1]);
                // Compared with the list position, not the data index.
                if (position == selectedPosition) {
                    hold.name.setTextColor(context.getResources().getColor(R.color.attence_orange));
                    category=datas[position - 1];
                    if (handler!=null){
                        // arg1 carries the data index, so selected position 3 sends arg1 = 2. A
                        // message is posted each time the selected row is bound, not only when the
                        // selection changes.
                        Message message=new Message();
                        message.arg1=position-1;
                        message.what=0;
                        handler.sendMessage(message);
                    }

                } else {
                    hold.name.setTextColor(Color.GRAY);
                }
                break;

        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView name;
        public ImageView imageView;

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding all rows recolours the old and new selection and posts the message for the new
        // one.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String[] getdata(){
        return datas;
    }
    public String getCategory(){
       // Returns an empty string until a selected row has been bound.
       return category==null?"":category;
    }
}
