package imagelistener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told when imageloader.ImageLoader.loadImage has the bitmap.
 */
public interface ImageLoadListener {
	void onLoadComplete(String imageUri, View view, Bitmap loadedImage);
}
