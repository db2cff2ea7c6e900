// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): an icon for the stand-in map,
// kept as a resource id, a bitmap or a view and turned into a bitmap when the map draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptor {
	final int resId;
	final View view;
	Bitmap bitmap;

	BitmapDescriptor(int resId, View view, Bitmap bitmap) {
		this.resId = resId;
		this.view = view;
		this.bitmap = bitmap;
	}

	/** The icon as a bitmap (null when it cannot be decoded, e.g. a shape drawable). */
	Bitmap getBitmap(Context context) {
		if (bitmap != null)
			return bitmap;
		if (resId != 0 && context != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		} else if (view != null) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
			view.layout(0, 0, w, h);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null && resId != 0)
			bitmap.recycle();
		bitmap = null;
	}
}
