/*
 * Dialog that asks for a verification code and passes it to a registered listener. onCreate binds
 * the views, so clearEdit and setEditText work only after the dialog has been created. Confirm
 * checks the trimmed input; cancel just closes the dialog.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.lifepay.R;

/**
 * 显示手机号验证框
 */
public class CouponLoginDialog extends Dialog implements View.OnClickListener
{

	private EditText mValidateCode;
	private TextView mOkBtn;
	private TextView mCancelBtn;

	private CouponLoginListener mCouponLoginListener;

	public CouponLoginDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, because Android rejects window
		// feature requests once content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ulife_couponlogin_layout);
		mValidateCode = (EditText) findViewById(R.id.cld_code);
		mOkBtn = (TextView) findViewById(R.id.cld_confirm);
		mCancelBtn = (TextView) findViewById(R.id.cld_cancel);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}

	public void clearEdit()
	{
		mValidateCode.setText("");
	}

	/**
	 * Fills the field and notifies the listener at once, skipping the empty and length checks that
	 * the confirm button applies.
	 */
	public void setEditText(String code)
	{
		mValidateCode.setText(code);
		if (mCouponLoginListener != null)
			mCouponLoginListener.checkLoginByMobile(mValidateCode.getText().toString().trim());
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.cld_confirm)
		{
			String code = mValidateCode.getText().toString().trim();
			// Trimming first means input of only spaces counts as empty.
			if (code == null || code.equals(""))
			{
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			else if (code.length() < 6)
			{
				Toast.makeText(getContext(), "请正确输入验证码", Toast.LENGTH_SHORT).show();
			}
			else if (mCouponLoginListener != null)
			{
				mCouponLoginListener.checkLoginByMobile(mValidateCode.getText().toString().trim());
			}
		}
		else if(v.getId() == R.id.cld_cancel)
		{
			// Cancelling closes the dialog without calling the listener.
			dismiss();
		}
	}

	public void setOnCouponLoginListener(CouponLoginListener l)
	{
		mCouponLoginListener = l;
	}

	public interface CouponLoginListener
	{
		void checkLoginByMobile(String code);
	}
}
