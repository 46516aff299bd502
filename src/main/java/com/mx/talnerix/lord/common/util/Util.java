package com.mx.talnerix.lord.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class Util {

	/**
	 * 图库返回的 "file://" 地址转为本地路径
	 */
	public static String getPath(String uri) {
		return uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
	}

	/**
	 * 读取本地图片, 长边缩到 1280 以内
	 */
	public static Bitmap getImageFromSdCard(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass only reads the dimensions into opts and allocates no pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles until the long side fits. For example, with 4000 px: 4000 > 1280
		// gives 2, then 2000 > 1280 gives 4, then 1000 stops, so the sample is 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 压缩图片, 写入 path 指定的文件
	 */
	public static void compressImage(Bitmap bitmap, String path) {
		// A null bitmap writes nothing and leaves the file untouched.
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
