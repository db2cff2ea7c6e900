package com.norvavel.ule.lifepay.ule.ui.component.picturewall;

import android.graphics.Bitmap;

/**
 * A picture loaded for the picture wall: the scaled bitmap, its size type, its item and its url.
 */
public class BmpObj {
	public Bitmap bmp;
	public Object attr;
	public int type;
	public String url;
}
