/*
 * A not-for-sale message dialog that shows two caller-given lines of text, with either an icon or
 * a title view above them. The texts and the title mode are stored at construction and applied in
 * onCreate, when the views are looked up. The OK view is the only control with a click listener;
 * it forwards to the NotBuyButtonListener's clickOk.
 */
package com.norvavel.ule.lifepay.scenery;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class SceneryNotBuyDialog extends AlertDialog implements View.OnClickListener{
	private TextView scenery_not_buy_txt1;
	private TextView scenery_not_buy_txt2;
	private TextView scenery_not_buy_ok;
	private NotBuyButtonListener mIClickButtonListener;
	private String txt1;
	private String txt2;
	private ImageView imageView;
	private TextView titleTextView;
	/**
	 * Defaults to false, which shows the icon and hides the title; only the four-argument
	 * constructor can set it.
	 */
	private boolean mIsShowTitle = false;

	public SceneryNotBuyDialog(Context context, String txt1, String txt2){
		 super(context);
		 this.txt1 = txt1; 
		 this.txt2 = txt2;  
	 }

	public SceneryNotBuyDialog(Context context, String txt1, String txt2, boolean isShowTitle){
		super(context);
		this.txt1 = txt1;
		this.txt2 = txt2;
		mIsShowTitle = isShowTitle;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ulife_scenery_not_buy_dialog);
		scenery_not_buy_txt1 = (TextView) findViewById(R.id.scenery_not_buy_txt1);
		scenery_not_buy_txt2 = (TextView) findViewById(R.id.scenery_not_buy_txt2);
		scenery_not_buy_ok = (TextView) findViewById(R.id.scenery_not_buy_ok);
		// Concatenating with an empty string displays a null argument as the text "null".
		scenery_not_buy_txt1.setText(""+txt1);
		scenery_not_buy_txt2.setText(""+txt2);

		imageView = (ImageView) findViewById(R.id.scenery_not_image_icon);
		titleTextView = (TextView) findViewById(R.id.scenery_not_buy_title);
		initEvent();
	 }
	 
	 private  void initEvent(){
		 scenery_not_buy_ok.setOnClickListener(this);
		 if (mIsShowTitle){
			 titleTextView.setVisibility(View.VISIBLE);
			 imageView.setVisibility(View.GONE);
		 } else {
			 titleTextView.setVisibility(View.GONE);
			 imageView.setVisibility(View.VISIBLE);
		 }
	 }

	public void onClick(View v) {
		// Only the OK view is handled here; this class never calls clickCancel.
		if (v == scenery_not_buy_ok) {
			if (mIClickButtonListener != null){
				mIClickButtonListener.clickOk();
			}
		}
	}

	 public interface NotBuyButtonListener {
		 public void clickOk();
		 public void clickCancel();
	 }

	 /**
	  * The listener may be left unset, in which case pressing OK does nothing.
	  */
	 public void setIClickButtonListener(NotBuyButtonListener lisenter) {
		mIClickButtonListener = lisenter;
	 }
	 
}
