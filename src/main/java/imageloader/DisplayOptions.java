/*
 * Holds an immutable Universal-Image-Loader DisplayImageOptions for passing to the app's
 * ImageLoader. Only the nested Builder can create one, because the constructor is package-private.
 * Each Builder method forwards to one DisplayImageOptions.Builder call, and the alias methods
 * forward to the canonical ones.
 */
package imageloader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How an image is shown: placeholders and caching. A thin layer over Universal-Image-Loader's
 * DisplayImageOptions; the app's other names for the same builder calls (loadingImage,
 * emptyImage, failImage, showStubImage, cacheOnDisc) are kept.
 */
public class DisplayOptions {
	private final DisplayImageOptions options;

	/**
	 * The constructor is package-private, so code outside this package must go through
	 * Builder.build().
	 */
	DisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public static class Builder {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public Builder showImageOnLoading(int resId) {
			builder.showImageOnLoading(resId);
			return this;
		}

		public Builder showStubImage(int resId) {
			return showImageOnLoading(resId);
		}

		public Builder loadingImage(int resId) {
			return showImageOnLoading(resId);
		}

		public Builder showImageForEmptyUri(int resId) {
			builder.showImageForEmptyUri(resId);
			return this;
		}

		public Builder emptyImage(int resId) {
			return showImageForEmptyUri(resId);
		}

		public Builder showImageOnFail(int resId) {
			builder.showImageOnFail(resId);
			return this;
		}

		public Builder failImage(int resId) {
			return showImageOnFail(resId);
		}

		public Builder cacheInMemory(boolean cache) {
			builder.cacheInMemory(cache);
			return this;
		}

		public Builder cacheOnDisk(boolean cache) {
			builder.cacheOnDisk(cache);
			return this;
		}

		public Builder cacheOnDisc(boolean cache) {
			return cacheOnDisk(cache);
		}

		/**
		 * Calling build() again on the same Builder wraps a new options object that carries every
		 * setting made so far.
		 */
		public DisplayOptions build() {
			return new DisplayOptions(builder.build());
		}
	}
}
