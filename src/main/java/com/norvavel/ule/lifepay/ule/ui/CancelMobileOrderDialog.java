/*
 * Shows a dialog with an order-cancel choice and forwards each button click to the registered
 * CancelDialogLisenter. The dialog does not dismiss itself on either click, so the listener
 * decides what happens next.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class CancelMobileOrderDialog extends AlertDialog implements
		View.OnClickListener {
	private TextView goodDetial;
	private TextView goodDelete;
	private TextView my_fav_good_detail;
	private TextView cancel_mobile_dialog_title;
	private CancelDialogLisenter mHeartStoresDialogLisenter;

	public CancelMobileOrderDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_cancel_mobile_order_dialog);
		goodDetial = (TextView) findViewById(R.id.cancel_ok);
		goodDelete = (TextView) findViewById(R.id.cancel_not_ok);
		my_fav_good_detail = (TextView) findViewById(R.id.cancel_dialog_detail);
		cancel_mobile_dialog_title = (TextView)findViewById(R.id.cancel_mobile_dialog_title);
		initEvent();
	}
	
	/**
	 * The text views are looked up in onCreate, which runs on the first show(). This method must
	 * therefore be called after the dialog is shown, or the fields are still null.
	 */
	public void setDetailText(String details,String title){
		my_fav_good_detail.setText(details);
		cancel_mobile_dialog_title.setText(title);
	}

	private void initEvent() {
		goodDetial.setOnClickListener(this);
		goodDelete.setOnClickListener(this);
	}

	public void onClick(View v) {
		// A click with no listener registered does nothing.
		if (v == goodDetial) {
			if (mHeartStoresDialogLisenter != null) {
				mHeartStoresDialogLisenter.CancelOrder();
			}
		} else if (v == goodDelete) {
			if (mHeartStoresDialogLisenter != null) {
				mHeartStoresDialogLisenter.NotCancelOrder();
			}
		}
	}

	

	public void setCancelDialogLisenter(CancelDialogLisenter lisenter) {
		this.mHeartStoresDialogLisenter = lisenter;
	}

	/**
	 * CancelOrder is called for the confirm view and NotCancelOrder for the decline view.
	 */
	public interface CancelDialogLisenter {
		public void CancelOrder();

		public void NotCancelOrder();
	}

}
