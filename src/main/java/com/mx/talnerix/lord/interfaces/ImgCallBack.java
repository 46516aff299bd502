/*
 * Callback that receives an ImageView paired with a Bitmap.
 */
package com.mx.talnerix.lord.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView iv, Bitmap bt);
}
