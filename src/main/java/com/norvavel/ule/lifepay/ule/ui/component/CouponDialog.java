/*
 * Shows a title-less popup with a coupon title, a description and a confirm button. The
 * constructor only stores the two texts, and onCreate binds the views and fills them.
 * setTextString writes to those bound views, so it works only after the dialog has been created.
 * Confirm taps go to an optional listener.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * 显示优惠券领取成功提示框
 */
public class CouponDialog extends Dialog implements View.OnClickListener
{
	private TextView mTitle;
	private TextView mDescribe;
	private TextView mOkBtn;

	private String title = "";
	private String describe = "";
	
	private CouponDialogClickListener mCouponDialogClickListener;

	public CouponDialog(Context context, String title, String describe)
	{
		super(context);
		this.title = title;
		this.describe = describe;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ulife_coupondialog_layout);
		mTitle = (TextView) findViewById(R.id.cd_title);
		mDescribe = (TextView) findViewById(R.id.cd_describe);
		mOkBtn = (TextView) findViewById(R.id.cd_confirm);
		mOkBtn.setOnClickListener(this);
		// A null or empty title falls back to the default success message.
		mTitle.setText(TextUtils.isEmpty(title)?"优惠券领取成功":title);
		// Appending "" turns a null description into the literal text "null" rather than passing
		// null.
		mDescribe.setText(describe + "");
	}
	
	public void setTextString(String title, String describe)
	{
		this.title = title;
		this.describe = describe;
		mTitle.setText(TextUtils.isEmpty(title)?"优惠券领取成功":title);
		mDescribe.setText(describe + "");
	}
	
	@Override
	public void onClick(View v)
	{
		// The dialog does not dismiss itself here; with no listener set, the tap does nothing.
		if(mCouponDialogClickListener != null)
		{
			mCouponDialogClickListener.onClick();
		}
	}
	
	public void setOnCouponDialogClickListener(CouponDialogClickListener l)
	{
		mCouponDialogClickListener = l;
	}
	
	public interface CouponDialogClickListener
	{
		void onClick();
	}

}
