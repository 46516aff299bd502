package com.mx.talnerix.lord.ui.activity.microDisplay;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.FileUtil;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.view.microView.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads the image named by the "pic" URI extra and hands it to the crop view with the "w" and "h"
 * extras. On save it returns the PNG path under "cropImagePath". An image that cannot be loaded
 * closes the screen with no result.
 */
public class MicroCropImage extends BaseActivity{ 
	Bitmap bitmap=null;
	int width,height;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_micro_crop);
			
			final ContentResolver resolver = getContentResolver();  
			Uri   mImageCaptureUri =  Uri.parse(getIntent().getStringExtra("pic"));
			
			// A missing "w" or "h" extra becomes 0.
			width = getIntent().getIntExtra("w",0);
			height = getIntent().getIntExtra("h",0);
			
			try {
				bitmap = MediaStore.Images.Media.getBitmap(resolver, mImageCaptureUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An image that cannot be opened or decoded leaves no bitmap: the screen closes with
			// a failure toast and no result, so nothing is cropped or saved.
			if (bitmap == null) {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
				finish();
				return;
			}
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			final CropImageView mCropImage = (CropImageView) findViewById(R.id.cropImg);
			mCropImage.setDrawable(bd , width,height);
			
			findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						new Thread(new Runnable() {
							public void run() {
								Bitmap b = mCropImage.getCropImage();
								// One timestamp is used for both the written file and the returned
								// path, so the two always match.
								long time = System.currentTimeMillis();
								FileUtil.writeImage(b,FileUtil.CURRENT_PATH+"/pic"+time+".png", 100);
								Intent mIntent = new Intent();
								mIntent.putExtra("cropImagePath", FileUtil.CURRENT_PATH+"/pic"+time+".png");
								setResult(RESULT_OK, mIntent);
								finish();
							}
						}).start();
					}
			});
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// bitmap stays null when loading failed, so it is recycled only if it was loaded.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	
}
