/*
 * A title-less dialog showing a title, a message and confirm and cancel buttons, which reports
 * each button tap to a TwoBtnListener and leaves dismissing to that listener.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class TwoBtnDialog extends Dialog implements View.OnClickListener{
	public TwoBtnDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public TwoBtnDialog(Context context, int theme) {
        super(context, theme);
    }

    public TwoBtnDialog(Context context) {
        super(context);
    }
	private TextView tb_title;
	private TextView tb_message;
	private TextView tb_confirm;
	private TextView tb_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ulife_twobtn_layout);
		tb_title = (TextView) findViewById(R.id.tb_title);
		tb_message = (TextView) findViewById(R.id.tb_message);
		tb_confirm = (TextView) findViewById(R.id.tb_confirm);
		tb_cancel = (TextView) findViewById(R.id.tb_cancel);
		tb_confirm.setOnClickListener(this);
		tb_cancel.setOnClickListener(this);
	}

	/**
	 * The text views exist only after onCreate, which Dialog runs on the first show or create
	 * call, so a title set earlier is silently dropped; the same holds for setMessage.
	 */
	public void setTitle(String title){
		if(tb_title != null){
			tb_title.setText(title);
		}
	}

	public void setMessage(String message){
		if(tb_message != null){
			tb_message.setText(message);
		}
	}

	//监听器
	private TwoBtnListener l;

	@Override
	public void onClick(View view) {
		// Neither branch dismisses the dialog, and a tap with no listener set does nothing.
		if(view.getId() == R.id.tb_confirm){
			if(l != null){
				l.onConfirmCilck();
			}
		}else if(view.getId() == R.id.tb_cancel){
			if(l != null){
				l.onCancel();
			}
		}
	}

	//button点击回调

	public interface TwoBtnListener{
		void onConfirmCilck();
		void onCancel();
	}

	public void setOnTwoBtnListener(TwoBtnListener l){
		this.l = l;
	}
}
