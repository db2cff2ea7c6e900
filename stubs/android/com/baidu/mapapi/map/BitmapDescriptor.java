// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): an icon for the stand-in map,
// kept as a resource id, a bitmap or a view and turned into a bitmap when the map draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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

	/** The icon as a bitmap (null when the resource cannot be read). */
	Bitmap getBitmap(Context context) {
		if (bitmap != null)
			return bitmap;
		if (resId != 0 && context != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap == null) {
				// a drawable that is no bitmap (e.g. a shape): drawn at its own size, else 48 px
				try {
					Drawable d = context.getResources().getDrawable(resId, context.getTheme());
					int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
					int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					d.setBounds(0, 0, w, h);
					d.draw(new Canvas(bitmap));
				} catch (RuntimeException e) {
					bitmap = null;
				}
			}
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
}
