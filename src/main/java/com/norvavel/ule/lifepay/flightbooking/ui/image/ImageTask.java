/*
 * Downloads one image over HTTP off the UI thread, decodes it scaled down to the target size, and
 * reports the result through a Handler. start() hands the task to its own pool, then to the static
 * default pool, and otherwise to a new thread. dorequestcore() opens the connection in Connect()
 * and reads it in Read(). Read() buffers the whole body once, measures it with a bounds-only
 * decode, then decodes it again with a sample size and stores the result in Imagecache. If the
 * final URL differs from the mapped one, the task reports code 302 so the receiver can retry with
 * RedirectImageURL.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.image;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norvavel.ule.api.base.ThreadsPool;
import com.norvavel.ule.lifepay.PostLifeApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class ImageTask extends imagataskbase {

	/**
	 * Used by every task that was built without its own pool; it is set through
	 * set_defaultexecutor.
	 */
	private static ThreadsPool _defaultexecutor = null;
	private String lastimageURL = "";
	private int attamptsize = 0;
	private String contentEncode = "";// gzip
	private String contentType = "";
	private int contentLength = 0;
	public int position;
	private ThreadsPool _executor = null;
	/**
	 * Both decode passes share this object. The bounds pass leaves outWidth and outHeight here,
	 * and the full pass reads inSampleSize from it, so the two passes must run in that order.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	public ImageTask(ThreadsPool pool, String orgImageURL, ImageType ImageType, ImageView imageview, Handler hd) {
		super(orgImageURL, ImageType, (ImageViewEx) imageview);
		this.handler = hd;
		this._executor = pool;
	}

	public ImageTask(String orgImageURL, ImageType ImageType, ImageView imageview, Handler hd) {
		super(orgImageURL, ImageType, (ImageViewEx) imageview);
		this.handler = hd;
	}

	public ImageTask(String orgImageURL, String MapedImageURL, Handler hd, ImageViewEx imageview) {
		super(orgImageURL, ImageType.O, imageview);
		this.MapedimageURL = MapedImageURL;
		this.handler = hd;
	}

	public static void set_defaultexecutor(ThreadsPool defaultexecutor) {
		ImageTask._defaultexecutor = defaultexecutor;
	}

	/**
	 * Resolves the pool lazily, so a default installed after construction is still picked up; a
	 * pool passed to the constructor always takes precedence.
	 */
	private void getExcecutor() {
		this._executor = (this._executor == null) ? ImageTask._defaultexecutor : this._executor;
	}

	/**
	 * With no pool at all the task runs on a fresh thread. If push fails, the error is only
	 * printed and the task is not run from here.
	 */
	public void start() {
		getExcecutor();
		if (this._executor != null) {
			try {
				_executor.push(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			new Thread(this).start();
		}
	}

	/**
	 * Always disconnects in finally. Any error leaves result false and writes "Error," plus
	 * details and the URL into laststate.
	 */
	private boolean Connect() {
		lastimageURL = "";
		HttpURLConnection conn = null;
		boolean result = false;
		try {
			lastimageURL = this.MapedimageURL;
			URL url = new URL(lastimageURL);
			conn = (HttpURLConnection) url.openConnection();
			result = Read(conn);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			laststate = "Error,invialed URL," + e.getMessage() + lastimageURL;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			laststate = "Error," + e.getMessage() + "," + lastimageURL;
		} catch (IOException e) {
			e.printStackTrace();
			laststate = "Error," + e.getMessage() + "," + lastimageURL;
		} catch (Exception e) {
			e.printStackTrace();
			laststate = "Error," + e.getMessage() + "," + lastimageURL;
		} finally {
			if (conn != null) conn.disconnect();
		}

		return result;
	}

	private int width;
	private int heigh;

	private void getHeighWidth() {
		width = imageTemp.getWidth();
		heigh = imageTemp.getHeight();
	}

	/**
	 * Connect timeout is 15 s and read timeout is 5 s. The connection follows redirects itself, so
	 * a changed final URL is detected by comparing URLs after connect rather than by an exception.
	 */
	private boolean Read(HttpURLConnection con) throws Exception {
		boolean result = false;
		// Cleared first so a failed read never leaves an earlier image behind; the returned result
		// is just whether Imagecache ends up non-null.
		this.Imagecache = null;
		con.setUseCaches(false);
		con.setInstanceFollowRedirects(true);
		con.setReadTimeout(5000);
		con.setConnectTimeout(15000);
		InputStream is = null;
		GZIPInputStream cis = null;

		try {
			con.connect();

			localPicInfo();
			Thread.sleep(1);
			ResponseCode = con.getResponseCode();
			attamptsize = con.getContentLength();
			contentEncode = con.getContentEncoding();// null...gzip
			RedirectImageURL = con.getURL().toString();
			// Forcing 302 skips reading the body; ImageViewEx reacts to 302 by starting a new task
			// for RedirectImageURL.
			if (!RedirectImageURL.equals(MapedimageURL)) ResponseCode = 302;

			if (ResponseCode == 200) {
				is = con.getInputStream();
				getHeighWidth();
				// 没有启用GZIP压缩，将返回图片

				if (contentEncode == null || !contentEncode.equals("gzip")) {
					// The cache is created before decoding, so a null drawable still gives a
					// non-null cache, result true and "loaded,cached!".
					Imagecache = new DrawableCache(1);
					Imagecache.obj = opreateCompressImage(is);
				}
				else {
					// 将压缩图片
					cis = new GZIPInputStream(new BufferedInputStream(is, 1024));
					Imagecache = new DrawableCache(1);
					Imagecache.obj = opreateCompressImage(cis);
				}
			}

			laststate = Imagecache != null ? "loaded,cached!" : "loading failed";
		} 
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			Imagecache = null;
			laststate = "Error,connect timeout";
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			Imagecache = null;
			laststate = "Error,invialed URL" + lastimageURL;
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			Imagecache = null;
			laststate = "Error," + e.getMessage() + "," + lastimageURL;
		}
		catch (Exception e) {
			e.printStackTrace();
			Imagecache = null;
			laststate = "Error,Unkown," + lastimageURL;
		}finally{
			try {
				if (cis != null) cis.close();
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}

		result = Imagecache == null ? false : true;

		return result;
	}

	@Override
	protected boolean dorequestcore() {
		return Connect();
	}

	@Override
	public void sendMessageCore(Handler handler) {
		if (handler != null) {
			Message message = handler.obtainMessage(0, this);
			handler.sendMessage(message);
		}
	}

	/**
	 * Debug dump of the task's URLs, type, cached drawable, response headers and last state.
	 */
	public String ToString() {
		return "\n=========================\nImage Task Info\n" + "OrgImageURL:" + OrgImageURL + "\n"
				+ "MapedimageURL:" + MapedimageURL + "\n" + "ImageType:" + imageType + "\n" + "Drawable:"
				+ ((Imagecache == null) ? "null" : Imagecache.ToString()) + "\n" + "attamptsize:" + attamptsize + "\n"
				+ "contentlength:" + contentLength + "\n" + "contentType:" + contentType + "\n" + "contentEncode:"
				+ contentEncode + "\n" + "trycount:" + "\n" + "ctimeout:" + "\n" + "rtimeout:" + "\n" + "State:"
				+ laststate + "===============================\n";
	}

	/**
	 * The stream is copied into memory first because it must be decoded twice, once for bounds and
	 * once for pixels, and a network stream cannot be rewound. Returns null when reading fails.
	 */
	private Drawable opreateCompressImage(InputStream is) {

		byte[] basicData = readInputStream(is);

		if (basicData == null) return null;

		InputStream is1 = new ByteArrayInputStream(basicData);

		// 得到压缩倍率
		int rate = getcompressImageRate(is1);

		// 生成图片

		InputStream is2 = new ByteArrayInputStream(basicData);

		Drawable drawable = null;

		drawable = compressImage(is2, rate);

		try {
			is1.close();
			is2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}

	/**
	 * Reads until end of stream and returns all the bytes, or null on an IOException. Closing bis
	 * also closes the stream that was passed in.
	 */
	private byte[] readInputStream(InputStream is) {

		BufferedInputStream bis = new BufferedInputStream(is); // 对inputstream进行缓存

		byte[] buffer = new byte[16 * 1024]; // 每次最多读取16k

		int length = -1; // 每次读取的数量

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {

			while ((length = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally { // try完后finally这个一定会执行的

			try {
				bis.close();
				if (baos != null) baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return null;

	}

	
	/**
	 * Needs width and heigh set by getHeighWidth() first. Example: an 800x600 image for a 200x100
	 * target gives hrate 6 and wrate 4; hrate is not smaller, so rate is 4. A zero target height
	 * falls back to wrate, and if no ratio can be found the result is 1.
	 */
	private int getcompressImageRate(InputStream is) {

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);

		int hrate = 0;
		int wrate = 0;
		int rate = 0;

		if (heigh > 0) {

			hrate = options.outHeight / heigh;

		}
		if (width > 0) {

			wrate = options.outWidth / width;
		}

		// 取较小的有效倍率，高度倍率无效时用宽度倍率
		rate = (hrate < wrate && hrate > 0) ? hrate : wrate;

		if (rate <= 0) {// 无法取得长宽的图和比

			rate = 1;

		}
		return rate;
	}
	

	@SuppressLint("NewApi")
	private Drawable compressImage(InputStream is, int rate) {

		options.inJustDecodeBounds = false;
		// The rate from getcompressImageRate makes the decoder shrink each dimension by about that
		// factor.
		options.inSampleSize = rate;

		Drawable drawable = Drawable.createFromResourceStream(null, null, is, "src", options);

		return drawable;
	}

	private PostLifeApplication appContext;

	public void setuleappcontext(PostLifeApplication app_context) {
		this.appContext = app_context;
	}

	/**
	 * 获取图片缓存路径，有SD卡时用外部缓存，否则用内部缓存
	 */
	private File getFilePath() {

		File filePath = null;

		if (PostLifeApplication.dev.deviceInfo.isSdPresent()) {
			filePath = PostLifeApplication.dev.deviceInfo.getExternalcachepath();
		}
		else {
			filePath = PostLifeApplication.dev.deviceInfo.getInternalcachepath();
		}

		return filePath;
	}

	/**
	 * Makes sure an empty file named from the URL's key plus ".xml" exists in the cache directory;
	 * a failure to create it is only printed. It runs before the response code is read, so it also
	 * happens for failed responses.
	 */
	private void localPicInfo() {

		String key = FileUtility.createFileName(lastimageURL);

		File fileXML = new File(getFilePath(), key + ".xml");
		if (!fileXML.isFile()) {

			try {

				fileXML.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

}
