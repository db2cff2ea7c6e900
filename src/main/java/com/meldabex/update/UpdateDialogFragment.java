/*
 * Shows a non-cancelable dialog holding a progress bar, and on a background thread downloads an
 * APK from the "url" entry of mHashMap. The file is saved under an "update" folder in the app's
 * external files directory and named from the "name" entry. The thread reports to mHandler with a
 * progress message per chunk (percentage in arg1), then a finish, cancel or error message. Setting
 * cancelUpdate ends the copy loop after the current chunk. The progress bar is bound in
 * onCreateDialog, so it exists only once the dialog has been created.
 */
package com.meldabex.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.meldabex.cphr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateDialogFragment extends DialogFragment {
	/**
	 * Message codes the download thread posts to mHandler; only the progress message carries data,
	 * the percentage in arg1.
	 */
	public static final int WHAT_DOWNLOAD_PROGRESS = 1024;
	public static final int WHAT_DOWNLOAD_FINISH = 1025;
	public static final int WHAT_DOWNLOAD_ERROR = 1026;
	public static final int WHAT_DOWNLOAD_CANCEL = 1027;

	public static final int WHAT_XML_SUCCEEDED = 1028;
	public static final int WHAT_XML_ERROR = 1029;
	
	public static final int RETURN_CODE_SUCCEEDED 	= 0;
	public static final int RETURN_CODE_ERROR 		= 1;
	public static final int RETURN_CODE_CANCEL 	= 2;
	
	public static final String PATH_UPDATE = "/update";

	private ProgressBar mProgress;
	/**
	 * Set by the download thread to the update folder path once the connection is open.
	 */
	private String mSavePath;
	/**
	 * Source of the download: "url" gives the address and "name" the file name that gets ".apk"
	 * appended.
	 */
	private HashMap<String, String> mHashMap;

	private Handler mHandler;

	/**
	 * Checked after each chunk is written; when true the loop ends and a cancel message follows
	 * once the streams are closed.
	 */
	private boolean cancelUpdate = false;

	private int what;
	
	private Context context;
	
	public interface LoginInputListener {
		public void onLoginInputComplete(String username, String password);
	}
	
	public interface UpdateNotifyListener {
		public void onUpdateComplete(boolean need_update);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View mView = inflater.inflate(R.layout.update_dialog, null);
		
		mProgress = (ProgressBar) mView.findViewById(R.id.update_progress);
		builder.setView(mView);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// The back key does not dismiss the dialog; only the negative button closes it, through
		// AlertDialog's default dismiss on click.
		builder.setCancelable(false);
		return builder.create();
	}

	/**
	 * Runs network and file I/O off the caller's thread and reports every outcome only through
	 * mHandler.
	 */
	private class downloadApkThread extends Thread {
		private Context context;
		public downloadApkThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// The folder is created on demand and the mkdirs result is not checked, so a
				// failure shows up as an IOException when the file is opened.
				File dir = new File(context.getExternalFilesDir(null), PATH_UPDATE);
				if (!dir.exists())
					dir.mkdirs();
				URL url = new URL(mHashMap.get("url"));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// getContentLength gives -1 when the server sends no length, and progress then
				// stays at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				mSavePath = dir.toString();
				File ApkFile = new File(dir, mHashMap.get("name")
						+ ".apk");
				// The canonical file path must lie inside the update folder, so a name such as
				// "../x" is rejected with an IOException and reported as an error. The separator
				// suffix keeps a sibling such as "update2" from passing the prefix test.
				if (!ApkFile.getCanonicalPath().startsWith(
						dir.getCanonicalPath() + File.separator)) {
					is.close();
					throw new IOException("Invalid update file name");
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					// Each pass reads up to 1024 bytes and posts progress before writing, so the
					// final read of -1 still posts progress, then FINISH, and breaks without
					// writing.
					do {
						int numread = is.read(buf);
						if (numread > 0)
							count += numread;
						// Float math avoids int overflow of count * 100; for example, 512 of 2048
						// bytes gives 25.
						int progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						Message msg = new Message();
						msg.what = WHAT_DOWNLOAD_PROGRESS;
						msg.arg1 = progress;
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
						if (numread <= 0) {
							mHandler.sendEmptyMessage(WHAT_DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
				} finally {
					// The output is closed first, and the inner finally closes the input even if
					// fos.close throws.
					try {
						if (fos != null)
							fos.close();
					} finally {
						is.close();
					}
				}
				// Cancel is reported after both streams are closed; the partly written file is
				// left in place.
				if (cancelUpdate) {
					mHandler.sendEmptyMessage(WHAT_DOWNLOAD_CANCEL);
				}
			} catch (MalformedURLException e) {
				// A bad URL and any I/O failure, including a rejected file name, end in the same
				// error message.
				e.printStackTrace();
				mHandler.sendEmptyMessage(WHAT_DOWNLOAD_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(WHAT_DOWNLOAD_ERROR);
			}
		}
	}
}
