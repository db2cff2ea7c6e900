/*
 * Gives access to an Android Handler through one getter.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

import android.os.Handler;

public interface IDownloadHandler {

	public Handler GetDownloadHandler();
}
