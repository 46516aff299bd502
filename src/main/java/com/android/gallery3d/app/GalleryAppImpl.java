/*
 * Sets up the process-wide application object. onCreate publishes it as Instance, prepares the
 * shared ImageLoader with two display option sets, and creates a main-thread Handler so toast can
 * be called from any thread. Adapters and screens reach all of this through getInstance(), so none
 * of it is usable before onCreate has run.
 */
package com.android.gallery3d.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序入口: 保存全局实例, 初始化图片加载器
 */
public class GalleryAppImpl extends Application {

	/**
	 * Null until onCreate assigns it; getInstance simply returns this field.
	 */
	public static GalleryAppImpl Instance;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	public DisplayImageOptions options2;
	private Handler handler;

	public static GalleryAppImpl getInstance() {
		return Instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
		handler = new Handler(Looper.getMainLooper());
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// options caches in memory and on disk and is used by the list adapters; options2 caches
		// only in memory and honours EXIF orientation, and MyGallery uses it for its local
		// thumbnails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		options2 = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).build();
	}

	public void toast(final String msg, final int duration) {
		// Posting to the main-looper handler lets worker threads, such as the update download,
		// show a toast; duration takes the Toast constants, where 0 is LENGTH_SHORT.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Instance, msg, duration).show();
			}
		});
	}
}
