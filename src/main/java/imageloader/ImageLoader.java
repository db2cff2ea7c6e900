/*
 * A process-wide singleton that forwards display and load calls to Universal-Image-Loader's own
 * singleton. It turns the app's DisplayOptions and ImageLoaderConfig wrappers into the UIL types.
 * It also adapts the app's ImageLoadListener to UIL's listener. init() has to run before images
 * are displayed or loaded, because UIL needs a configuration first.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import imagelistener.ImageLoadListener;

/**
 * The app's image loader: one instance over Universal-Image-Loader. init() once (BaseApplication),
 * then displayImage/loadImage with DisplayOptions.
 */
public class ImageLoader {
	private static ImageLoader instance;

	/**
	 * Every instance of this class shares the one UIL ImageLoader, so init() sets the
	 * configuration for every caller in the process.
	 */
	private final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	/**
	 * The method is synchronized, so threads that call it concurrently get the same single
	 * instance.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void init(ImageLoaderConfig config) {
		loader.init(config.getConfiguration());
	}

	public boolean isInited() {
		return loader.isInited();
	}

	/** Lets queued and new loads run (after a pause). */
	public void prepare() {
		loader.resume();
	}

	/** UIL builds its memory and disk caches in init(), so nothing is left to warm here. */
	public void warmUp() {
	}

	/**
	 * A null DisplayOptions becomes null, and UIL then uses the default display options from its
	 * configuration.
	 */
	private static com.nostra13.universalimageloader.core.DisplayImageOptions unwrap(DisplayOptions options) {
		return options == null ? null : options.getOptions();
	}

	public void displayImage(String uri, ImageView imageView) {
		loader.displayImage(uri, imageView);
	}

	public void displayImage(String uri, ImageView imageView, DisplayOptions options) {
		loader.displayImage(uri, imageView, unwrap(options));
	}

	public void displayImage(String uri, ImageView imageView, DisplayOptions options, ImageLoadingListener listener) {
		loader.displayImage(uri, imageView, unwrap(options), listener);
	}

	public void loadImage(String uri, DisplayOptions options, ImageLoadingListener listener) {
		loader.loadImage(uri, unwrap(options), listener);
	}

	/**
	 * Only a successful load reaches the ImageLoadListener. UIL's failure and cancel callbacks
	 * keep SimpleImageLoadingListener's empty bodies, so the listener hears nothing for them.
	 */
	public void loadImage(String uri, DisplayOptions options, final ImageLoadListener listener) {
		loader.loadImage(uri, unwrap(options), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadComplete(imageUri, view, loadedImage);
			}
		});
	}
}
