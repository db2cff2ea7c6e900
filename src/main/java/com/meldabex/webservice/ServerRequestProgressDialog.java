/*
 * A progress dialog with a custom layout whose title TextView shows a message, which defaults to a
 * fixed prompt.
 */
package com.meldabex.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.meldabex.cphr.R;

public class ServerRequestProgressDialog extends ProgressDialog {
	
	private String mMessage="请求服务器数据...";
	private TextView mTitle;
	
	public ServerRequestProgressDialog(Context context) {
		super(context);
	}

	public ServerRequestProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_progressdialog);
		TextView title = (TextView)findViewById(R.id.progressbar_title);
		title.setText(mMessage);
		mTitle = title;
	}

	/**
	 * Before onCreate the title view does not exist, so the message is stored and applied when the
	 * layout is set; after that it updates the title at once.
	 */
	public void setMessage(String message) {
		mMessage = message;
		if (mTitle != null) {
			mTitle.setText(mMessage);
		}
    }
}
