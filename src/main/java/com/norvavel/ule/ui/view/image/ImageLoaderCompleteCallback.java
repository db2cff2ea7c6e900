package com.norvavel.ule.ui.view.image;

import android.graphics.drawable.Drawable;

/**
 * Told on the main thread when an image load started by ImageLoader ends.
 */
public interface ImageLoaderCompleteCallback {

	void onImageLoadComplete(Drawable d, String url);

	void onImageLoadFailure(String url);
}
