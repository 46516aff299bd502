/*
 * checkNewVersion returns the server's reply unparsed. downLoadNewVesionSev fetches the package
 * named in UPVersion on a new thread, writes it to the external cache directory, then launches the
 * system installer. UPVersion's url and apkName must be set before the download starts. Failures
 * are reported through GalleryAppImpl's toast, which posts to the main thread.
 */
package com.mx.talnerix.lord.common.update;

import android.content.Intent;
import android.net.Uri;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.talnerix.lord.http.MXHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新
 */
public class UpdateUtil {

	/**
	 * 向服务器查询最新版本, 返回原始应答
	 */
	public static String checkNewVersion() {
		return MXHttpRequest.getVersionInfo();
	}

	/**
	 * 后台下载新版本并安装
	 */
	public static void downLoadNewVesionSev() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(GalleryAppImpl.Instance.getExternalCacheDir(), UPVersion.apkName + ".apk");
				try {
					InputStream in = new URL(UPVersion.url).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					// read returns -1 at the end of the stream, which ends the loop; each pass
					// writes only the n bytes actually read.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Needed because the activity is started from the application context rather
					// than from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GalleryAppImpl.Instance.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// Duration 0 is Toast.LENGTH_SHORT.
					GalleryAppImpl.Instance.toast(e.getMessage(), 0);
				}
			}
		}).start();
	}
}
