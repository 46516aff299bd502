/*
 * Saves a Bitmap as PNG to a given path. CURRENT_PATH names a crop folder under the app's external
 * files directory.
 */
package com.mx.talnerix.lord.common.util;

import android.graphics.Bitmap;

import com.android.gallery3d.app.GalleryAppImpl;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/** 裁剪后图片的保存目录 */
	public static String CURRENT_PATH = GalleryAppImpl.Instance.getExternalFilesDir(null) + "/crop";

	public static void writeImage(Bitmap bitmap, String path, int quality) {
		try {
			File file = new File(path);
			// Missing parent directories are created first so that the stream can open. Any error
			// is printed, not thrown.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
