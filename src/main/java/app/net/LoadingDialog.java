package app.net;

import android.content.Context;

import com.meldabex.webservice.ServerRequestProgressDialog;

/**
 * The progress dialog shown while a request runs (layout common_progressdialog), i.e. the
 * webservice ServerRequestProgressDialog with setLoadingText for its title text.
 */
public class LoadingDialog extends ServerRequestProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setLoadingText(String text) {
		setMessage(text);
	}
}
