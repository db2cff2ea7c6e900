package com.norvavel.ule.lifepay.flightbooking.ui.image;

import android.os.Handler;

/**
 * Base of an image download task (ImageTask): it carries the URLs, the result and the state, and
 * runs dorequestcore on a worker thread; a loaded image goes into the shared memory cache under
 * the file name of its mapped URL, then sendMessageCore tells the view's handler. A task marked
 * over (its view went away) skips the download.
 */
public abstract class imagataskbase implements Runnable {

	/** Image size variants a URL can be mapped to; O is the original image. */
	public enum ImageType {
		O
	}

	private static final ImageMemoryCacheProvider defaultcache = new ImageMemoryCacheProvider();

	public DrawableCache Imagecache;
	public String laststate = "";
	public String lastimageURL = "";
	public String OrgImageURL;
	public String MapedimageURL;
	public String RedirectImageURL = "";
	public ImageType imageType;
	public int ResponseCode = 0;
	public int attamptsize = 0;
	public int contentLength = 0;
	public String contentType = "";
	public String contentEncode = "";
	protected Handler handler;
	protected ImageViewEx imageTemp;
	private volatile boolean isOver = false;

	public imagataskbase(String url, ImageType type, ImageViewEx imageview) {
		this.OrgImageURL = url;
		this.imageType = type;
		this.imageTemp = imageview;
		this.MapedimageURL = GetImageURL(url, type);
	}

	/** The URL of the given variant; the original (O) is the URL itself. */
	public static String GetImageURL(String url, ImageType type) {
		return url;
	}

	/** A cached image for the key, or null. */
	public static DrawableCache getfromdefault(String key) {
		return defaultcache.get(key);
	}

	public void setIsOver(boolean over) {
		isOver = over;
	}


	@Override
	public void run() {
		if (isOver) {
			return;
		}
		if (dorequestcore() && Imagecache != null && Imagecache.obj != null) {
			defaultcache.put(FileUtility.createFileName(MapedimageURL), Imagecache.obj);
		}
		if (!isOver) {
			sendMessageCore(handler);
		}
	}

	protected abstract boolean dorequestcore();

	public abstract void sendMessageCore(Handler handler);
}
