/*
 * Fetches one image for the picture wall on a worker thread and reports to the wall's handler. It
 * tries the file cache first, downloads over HTTP on a miss, unzipping gzip bodies, and caches the
 * download; then it classifies the bitmap as normal, wide or tall, scales it to exactly the cells
 * it will cover and posts it in a BmpObj as BITMAP_LOADED. A non-200 response, an undecodable body
 * or an I/O or URL error posts BITMAP_LOAD_ERR instead.
 */
package com.norvavel.ule.lifepay.ule.ui.component.picturewall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.norvavel.ule.api.base.util.UleLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class PictureWallImageTask implements Runnable {

	private String imageUrl;
	private Handler _handler;
	private int sizeUnit;
	private int spacing;
	private Object attr;

	public PictureWallImageTask(String image_url, Handler h, int unit,
			int spacing, Object attributes) {
		this.imageUrl = image_url;
		this._handler = h;
		this.sizeUnit = unit;
		this.spacing = spacing;
		this.attr = attributes;
	}

	@Override
	public void run() {
		Bitmap bmp = BitmapLoader.getBitmapFromFile(imageUrl);

		if (bmp == null) {
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				URL u = new URL(imageUrl);
				conn = (HttpURLConnection) u.openConnection();
				
				// Reading this header opens the connection and sends the request; a gzip encoding
				// means the body must be unzipped before decoding.
				String encode = conn.getContentEncoding();
				Log.d("ImageTask", "encoding: " + encode);
				
				int responseCode = conn.getResponseCode();
				Log.d("ImageTask", "responseCode: " + responseCode);
				if(responseCode != 200){
					_handler.obtainMessage(BitmapLoader.BITMAP_LOAD_ERR).sendToTarget();
					return;
				}

				is = conn.getInputStream();
				if(encode != null && encode.equals("gzip")){
					is = new GZIPInputStream(new BufferedInputStream(is));
				}

				// decodeStream returns null for data it cannot decode, which is reported below as
				// a failure.
				bmp = BitmapFactory.decodeStream(is);
				Log.d("PictureWallImageTask", "load image from net");
				if(bmp == null){
					_handler.obtainMessage(BitmapLoader.BITMAP_LOAD_ERR).sendToTarget();
					return;
				}
				// Only network results are saved; a cache hit skips this whole block.
				BitmapLoader.saveBitmapToFile(bmp, imageUrl);
			} catch (MalformedURLException e) {
				UleLog.excaption(e);
				_handler.obtainMessage(BitmapLoader.BITMAP_LOAD_ERR).sendToTarget();
				return;
			} catch (IOException e) {
				UleLog.excaption(e);
				_handler.obtainMessage(BitmapLoader.BITMAP_LOAD_ERR).sendToTarget();
				return;
			} finally {
				// Runs on every way out of the try, including the early returns.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						UleLog.excaption(e);
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		int[] bmpParams = checkBmpSize(bmp);
		BmpObj obj = buildResult(bmpParams, bmp);

		_handler.obtainMessage(BitmapLoader.BITMAP_LOADED, obj).sendToTarget();
	}

	private int[] checkBmpSize(Bitmap bmp) {

		// Holds the type constant, then the target width and height in pixels.
		int ret[] = new int[3];

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// Square unless the sides differ by at least half of the shorter side
		int _m = min(width, height);
		// Integer division, with half the shorter side rounded down. Example: 100 by 160 gives (50
		// + 60) / 100 = 1, tall; 100 by 140 gives (50 + 40) / 100 = 0, normal.
		int ratio = (_m / 2 + (Math.abs(width - height))) / _m;

		if (ratio < 1) {
			ret[0] = PictureWall.BMP_NORMAL;
			ret[1] = sizeUnit;
			ret[2] = sizeUnit;
		} else {

			// The shorter side being the width means the image is tall; equal sides give ratio 0
			// and never reach here.
			if (_m == width) {
				ret[0] = PictureWall.BMP_VERTICAL;
				ret[1] = sizeUnit;
				ret[2] = 2 * sizeUnit + spacing;
			} else {
				ret[0] = PictureWall.BMP_HONRIZONTAL;
				ret[1] = 2 * sizeUnit + spacing;
				ret[2] = sizeUnit;
			}
		}

		return ret;
	}

	private BmpObj buildResult(int[] params, Bitmap bmp) {
		BmpObj obj = null;

		if (bmp != null) {
			// Scales to exactly the size of the cells it will cover, ignoring the source aspect
			// ratio, so the wall places it without further scaling.
			Bitmap _bmp = Bitmap.createScaledBitmap(bmp, params[1], params[2], true);
			bmp.recycle();

			obj = new BmpObj();
			obj.bmp = _bmp;
			obj.attr = attr;
			obj.type = params[0];
			obj.url = imageUrl;
		}

		return obj;
	}

	private int min(int a, int b) {
		return (a <= b ? a : b);
	}
}
