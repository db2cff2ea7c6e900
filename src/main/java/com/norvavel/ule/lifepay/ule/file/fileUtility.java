package com.norvavel.ule.lifepay.ule.file;

import com.norvavel.ule.lifepay.flightbooking.ui.image.FileUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the module: those of FileUtility plus reading a stream as text.
 */
public class fileUtility extends FileUtility {

	/** The whole stream as UTF-8 text; the stream is closed. */
	public static String stream2String(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return bos.toString("UTF-8");
	}
}
