/*
 * Shows a list of picture URLs three to a row, with one trailing cell for adding a picture. The
 * constructor strips empty entries from the given list and appends one empty entry, which getView
 * draws as the add cell that opens MyGallery. Each picture cell shows its image and a delete
 * button. That button removes the entry from the shared list and sends message 0 to the Handler;
 * the adapter does not refresh itself.
 */
package com.mx.talnerix.lord.adapter.supplyAdapter;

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

public class SupplyImgAdapter extends BaseAdapter{
	Context context;
	/**
	 * The caller's own list. The constructor and the delete buttons change it in place.
	 */
	List<String> data;
	List<View> holderlist;
	Handler handler;
	public SupplyImgAdapter(Context context,List<String> data,Handler handler){
		this.context=context;
		this.data=data;
		this.handler=handler;
		// After a removal, i-- rechecks the slot that the next entry shifted into. For example,
		// ["a","","","b"] becomes ["a","b"], then ["a","b",""] once the add slot is appended.
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).equals("")){
				data.remove(i);
				i--;
			}
		}
		// trailing empty entry is the "add picture" slot
		data.add("");
		
	}
	
	@Override
	public int getCount() {
		if(data==null||data.size()==0)
			return 1;
		// Rows = ceil(size/3). For example, 5 entries give 5/3+1 = 2 rows, and 6 entries give
		// exactly 2.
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
		final Holder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_supply_upload_imgs, null);
			holder=new Holder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
			holder.checkBox=(Button) convertView.findViewById(R.id.checkBox1);
			holder.imageView2=(ImageView) convertView.findViewById(R.id.imageView2);
			holder.checkBox2=(Button) convertView.findViewById(R.id.checkBox2);
			holder.imageView3=(ImageView) convertView.findViewById(R.id.imageView3);
			holder.checkBox3=(Button) convertView.findViewById(R.id.checkBox3);
			holder.layout1=(RelativeLayout) convertView.findViewById(R.id.relativelay1);
			holder.layout2=(RelativeLayout) convertView.findViewById(R.id.relativelay2);
			holder.layout3=(RelativeLayout) convertView.findViewById(R.id.relativelay3);
			
			// All three image views open MyGallery, but each bind leaves only the add cell
			// clickable, so picture cells ignore taps.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,MyGallery.class));
				}
			});
			holder.imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,MyGallery.class));
				}
			});
			holder.imageView3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,MyGallery.class));
				}
			});
			
			convertView.setTag(holder);
			
		}else{
			holder=(Holder) convertView.getTag();
		}
		// each row shows up to three pictures
		for (int i = 0; i < 3; i++) {

			final ImageView imageView;
			final Button checkBox;
			final RelativeLayout layout;
			switch (i){
			case 0:
				imageView=holder.imageView;
				checkBox=holder.checkBox;
				layout=holder.layout1;
				break;
			case 1:
				imageView=holder.imageView2;
				checkBox=holder.checkBox2;
				layout=holder.layout2;
				break;
			case 2:
				imageView=holder.imageView3;
				checkBox=holder.checkBox3;
				layout=holder.layout3;
				break;
			default:
				imageView=holder.imageView;
				checkBox=holder.checkBox;
				layout=holder.layout1;
				break;
			}
			// Entry index in data. For example, row 1, slot 2 is 1*3+2 = 5.
			final int index=position*3+i;
			// This is the same as index < data.size(). Slot 0 is always in range, because a row
			// exists only when 3*position < size.
			if(index+1<=data.size()){
				if(data.get(index).equals("")){
					imageView.setImageBitmap(null);
					if(layout.getVisibility()==View.INVISIBLE)
						layout.setVisibility(View.VISIBLE);
					if(checkBox.getVisibility()==View.VISIBLE){
						checkBox.setVisibility(View.INVISIBLE);
					}
					// The add cell has no delete button and shows the supply_add drawable as its
					// background.
					imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.supply_add));
					imageView.setClickable(true);
					
				}else{
					// Clears the add drawable that a reused cell may still carry, and stops the
					// cell from opening MyGallery.
					if(!(imageView.getBackground()==null)){
						imageView.setBackgroundDrawable(null);
					}
					if(imageView.isClickable()){
						imageView.setClickable(false);
					}
					GalleryAppImpl.getInstance().imageLoader.displayImage(data.get(index),imageView, GalleryAppImpl.getInstance().options2);
					if(layout.getVisibility()==View.INVISIBLE)
						layout.setVisibility(View.VISIBLE);
					if(checkBox.getVisibility()==View.INVISIBLE){
						checkBox.setVisibility(View.VISIBLE);
					}
					// Set here on every bind, so a reused row's delete acts on the picture it shows.
					checkBox.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// remove(index) shifts each later entry down by one. The view only
							// changes once the handler acts on message 0.
							data.remove(index);
							handler.sendEmptyMessage(0);
						}
					});
				}
			}else{
				// Cells past the end are made invisible rather than gone, so the row keeps its
				// width. With 5 entries, row 1 hides slot 2 (index 5). Slot 0 is never hidden, and
				// a hidden cell is shown again when it is reused for an entry.
				if(i==1)
					holder.layout2.setVisibility(View.INVISIBLE);
				else if(i==2)
					holder.layout3.setVisibility(View.INVISIBLE);
			}
			
			

		}
		
		return convertView;
	}

	/**
	 * Views of one three-cell row, kept in the row's tag.
	 */
	class Holder {
		ImageView imageView;
		ImageView imageView2;
		ImageView imageView3;
		RelativeLayout layout1;
		RelativeLayout layout2;
		RelativeLayout layout3;
		Button checkBox;
		Button checkBox2;
		Button checkBox3;
	}

}
