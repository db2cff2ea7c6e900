package com.alvilix.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * Loader the image picker draws its thumbnails and previews with: local files through the app's
 * image loader (imageloader.ImageLoader).
 */
public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		imageloader.ImageLoader.getInstance().displayImage(toUri(path), imageView);
	}

	@Override
	public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
		imageloader.ImageLoader.getInstance().displayImage(toUri(path), imageView);
	}

	@Override
	public void clearMemoryCache() {
	}

	private static String toUri(String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		return Uri.fromFile(new File(path)).toString();
	}
}
