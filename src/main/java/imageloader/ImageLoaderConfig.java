/*
 * Wraps a Universal-Image-Loader configuration so that ImageLoader.init() can take it. An instance
 * comes only from createDefault, because the constructor is package-private.
 */
package imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The loader's set-up (caches, threads): Universal-Image-Loader's configuration.
 */
public class ImageLoaderConfig {
	private final ImageLoaderConfiguration configuration;

	ImageLoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public ImageLoaderConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Uses UIL's built-in default caches and thread pool for the given context.
	 */
	public static ImageLoaderConfig createDefault(Context context) {
		return new ImageLoaderConfig(ImageLoaderConfiguration.createDefault(context));
	}
}
