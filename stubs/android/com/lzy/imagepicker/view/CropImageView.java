// Stand-in for lzy imagepicker's CropImageView (not served by any registry): the crop frame's shape, which
// the stand-in ImageGridActivity uses when it crops.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
	public enum Style { RECTANGLE, CIRCLE }

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
