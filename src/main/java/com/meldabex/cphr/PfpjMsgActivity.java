/*
 * Shows a single push message. The delivery type label comes from PushType, and the body from
 * MessagData. Writing the constant first in the comparison means a missing PushType falls to the
 * notification-bar label.
 */
package com.meldabex.cphr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;


public class PfpjMsgActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492897);
		Bundle DataBundle = getIntent().getExtras();
		String PushType = DataBundle.getString("PushType"); // 此处返回的是透传/通知栏

		String s = "";
		if("passthrough".equals(PushType)){
			s = "透传";
		}else{
			s = "通知栏";
		}
		TextView textView = (TextView)findViewById(2131296545);
		textView.setText(s);

		TextView textText = (TextView)findViewById(R.id.text);
		textText.setText(getIntent().getExtras().getString("MessagData"));
	}
}
