/*
 * Lays out a list of image URLs as rows of three slots, with an empty-string entry acting as the
 * "add image" slot. The constructor strips empty strings from the caller's list and appends a
 * single one at the end, so the add slot always comes last. getView maps row and slot to a list
 * index: an image slot loads the picture and offers a delete button, the add slot opens MyGallery,
 * and slots past the end are hidden. Deleting removes the entry from the shared list and sends
 * message 0 to the handler; the adapter does not refresh itself.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.gallery3d.app.GalleryAppImpl;
import com.android.gallery3d.app.MyGallery;
import com.mx.zendefen.R;

import java.util.List;

public class UploadGoodsImgAdapter extends BaseAdapter{
    Context context;
    /**
     * This is the caller's list; the constructor and the delete buttons change it directly.
     */
    List<String> data;
    List<View> holderlist;
    Handler handler;
    class Holder{
        ImageView imageView,imageView2,imageView3;
        Button checkBox,checkBox2,checkBox3;
        RelativeLayout layout1,layout2,layout3;
    }
    public UploadGoodsImgAdapter(Context context,List<String> data,Handler handler){
        this.context=context;
        this.data=data;
        this.handler=handler;
        // Removes every empty string. i steps back after each removal because the next element
        // shifts into slot i, so for ["a","","","b"] both blanks go and ["a","b"] remains.
        for (int i=0;i<data.size();i++){
            if (data.get(i).equals("")){
                data.remove(i);
                i--;
            }
        }
        // One empty string is appended as the add slot.
        data.add("");
    }
    @Override
    public int getCount() {
        if (data==null ||data.size()==0){
            return 1;
        }
        // Three entries per row, rounded up: four images plus the add slot make 5 entries and 2
        // rows, 6 entries make 2 rows and 7 make 3.
        return data.size()%3==0?data.size()/3:data.size()/3+1;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_upload_imgs,null);
            holder=new Holder();
            holder.imageView= (ImageView) convertView.findViewById(R.id.imageView1);
            holder.checkBox= (Button) convertView.findViewById(R.id.checkBox1);
            holder.imageView2= (ImageView) convertView.findViewById(R.id.imageView2);
            holder.checkBox2= (Button) convertView.findViewById(R.id.checkBox2);
            holder.imageView3= (ImageView) convertView.findViewById(R.id.imageView3);
            holder.checkBox3= (Button) convertView.findViewById(R.id.checkBox3);
            holder.layout1=(RelativeLayout)convertView.findViewById(R.id.relativelay1);
            holder.layout2=(RelativeLayout)convertView.findViewById(R.id.relativelay2);
            holder.layout3=(RelativeLayout)convertView.findViewById(R.id.relativelay3);

            convertView.setTag(holder);
        }else {
            holder= (Holder) convertView.getTag();
        }
        // Each pass picks one slot's image, delete button and layout, then binds it in the same
        // way.
        for (int i=0;i<3;i++){
            ImageView imageView;
            Button button;
            RelativeLayout layout;
            imageView=null;
            button=null;
            layout=null;
            switch (i) {
                case 0:
                    imageView = holder.imageView;
                    button = holder.checkBox;
                    layout = holder.layout1;
                    break;
                case 1:
                    imageView = holder.imageView2;
                    button = holder.checkBox2;
                    layout = holder.layout2;
                    break;
                case 2:
                    imageView = holder.imageView3;
                    button = holder.checkBox3;
                    layout = holder.layout3;
                    break;
            }
            // List index for this slot: row 1, slot 2 maps to entry 5.
            final int index=position*3+i;
            // Equivalent to index < data.size().
            if (index+1<=data.size()){
                // Clears a bitmap left by the row this recycled view showed before.
                imageView.setImageBitmap(null);
                // The empty-string entry is the add slot: it shows the add picture, hides the
                // delete button and opens MyGallery when tapped.
                if (data.get(index).equals("")){
                    layout.setVisibility(View.VISIBLE);
                    button.setVisibility(View.INVISIBLE);
                    imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_img_down));
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context,MyGallery.class));
                        }
                    });
                }else {
                    imageView.setBackgroundDrawable(null);
                    // Turning clicks off stops a listener left from an add slot bound earlier in
                    // this recycled view from reacting to taps.
                    imageView.setClickable(false);
                    GalleryAppImpl.getInstance().imageLoader
                            .displayImage(data.get(index), imageView, GalleryAppImpl.getInstance().options2);
                    layout.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes the entry at the index captured when the row was bound,
                            // which shifts later entries down by one; the handler is then told
                            // with message 0.
                            data.remove(index);
                            handler.sendEmptyMessage(0);
                        }
                    });
                }

            }else {
                // Slot 0 never reaches here, because a row exists only when its first index is in
                // range; for 5 entries, row 1 hides only slot 2. A hidden layout is made visible
                // again when a later bind fills that slot.
                if (i==1){
                    holder.layout2.setVisibility(View.INVISIBLE);
                }else if (i==2){
                    holder.layout3.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }


}
