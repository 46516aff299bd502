/*
 * Loads image paths from MediaStore once in onCreate. A grid adapter then renders each path as a
 * thumbnail whose checkbox reflects membership in selected. Item clicks toggle that list and
 * refresh both the grid and the count on the done button. The pick flag, read from the launching
 * intent's action, turns a click into an immediate return and hides the done button and every
 * checkbox.
 */
package com.android.gallery3d.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册: 列出手机里的图片 (MediaStore), 点图片勾选/取消, 按"完成"返回.
 * 选中的图片按点选顺序以 "file://" + 路径 加到 Database.GALLERY3D_PATHS 的末尾 (已在其中的不再加),
 * 列表里原有的 "" (上传页面"添加图片"格的占位) 仍放回最后一个; 没有 "" 的 (员工页面) 不会加上 "".
 * 不带 extra, 结果码 RESULT_OK ("返回"/返回键不改列表, RESULT_CANCELED).
 * 以 Intent.ACTION_PICK 打开时只选一张: 点一张就返回 RESULT_OK, 结果 Intent 的 data 为它的 file:// Uri,
 * 不动 GALLERY3D_PATHS.
 */
public class MyGallery extends Activity {

	/** 手机里的图片路径, 新的在前 */
	private ArrayList<String> images = new ArrayList<String>();
	/** 勾选的图片 ("file://" + 路径), 按点选顺序 */
	private ArrayList<String> selected = new ArrayList<String>();
	/** ACTION_PICK 打开: 只选一张, 从结果 Intent 带回 */
	private boolean pick;
	private Button right;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_gallery);
		// pick must be known before the button is hidden and before the adapter first draws cells.
		pick = Intent.ACTION_PICK.equals(getIntent().getAction());
		right = (Button) findViewById(R.id.right);
		if (pick)
			right.setVisibility(View.GONE);
		// Images load before the adapter is attached, so the first layout already sees the full
		// list; an empty result leaves the noGoods empty view showing.
		loadImages();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setEmptyView(findViewById(R.id.noGoods));
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (pick) {
					setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
					finish();
					return;
				}
				String uri = "file://" + path;
				// 再点一次取消勾选
				if (!selected.remove(uri))
					selected.add(uri);
				// Redraws the visible cells so their checkboxes follow selected, then refreshes
				// the count.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		// Sets the initial label, which has no count because selected starts empty.
		showCount();
	}

	/** 查询手机里的图片, 按加入时间新的在前 */
	private void loadImages() {
		// Only the DATA column is requested, which is why the loop reads column 0; rows come
		// newest first by DATE_ADDED.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves images empty, so the grid shows its empty view.
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			images.add(cursor.getString(0));
		}
		cursor.close();
	}

	/** "完成" 后面显示已选的张数 */
	private void showCount() {
		String done = getResources().getString(R.string.my_gallery_done);
		// Example: with 3 selected the label reads the done text followed by "(3)"; with none it
		// is just the done text.
		right.setText(selected.size() == 0 ? done : done + "(" + selected.size() + ")");
	}

	/** 返回: 不改 GALLERY3D_PATHS */
	public void back(View view) {
		// Finishing without setResult gives the caller RESULT_CANCELED.
		finish();
	}

	/** 完成: 勾选的图片加到 GALLERY3D_PATHS, "" 占位仍在最后 */
	public void right(View view) {
		boolean addSlot = Database.GALLERY3D_PATHS.remove("");
		for (String uri : selected) {
			// Skips entries already in the list, so this step never adds a repeat.
			if (!Database.GALLERY3D_PATHS.contains(uri))
				Database.GALLERY3D_PATHS.add(uri);
		}
		if (addSlot)
			Database.GALLERY3D_PATHS.add("");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Caches a cell's two child views so recycled cells skip findViewById.
	 */
	class Holder {
		ImageView imageView;
		CheckBox checkBox;
	}

	/** 三列的缩略图, 右上角的勾表示已选 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new cell is inflated once and its Holder is stored in the tag; recycled cells
			// reuse that Holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyGallery.this).inflate(R.layout.my_gallery_item, parent, false);
				holder = new Holder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String uri = "file://" + images.get(position);
			// Uses options2 because these are local files that may carry EXIF rotation.
			GalleryAppImpl.getInstance().imageLoader.displayImage(uri, holder.imageView,
					GalleryAppImpl.getInstance().options2);
			// Visibility and checked state are set on every call because a recycled cell still
			// carries the previous position's state.
			holder.checkBox.setVisibility(pick ? View.GONE : View.VISIBLE);
			holder.checkBox.setChecked(selected.contains(uri));
			return convertView;
		}
	}
}
