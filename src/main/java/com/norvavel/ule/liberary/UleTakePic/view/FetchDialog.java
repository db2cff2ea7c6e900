/*
 * A dialog offering two text options, album and camera, that passes each tap to a registered
 * listener. It inflates its layout in onCreate, sets the window width to the screen width, and
 * closes on an outside touch. Taps are ignored while no listener is set.
 */
package com.norvavel.ule.liberary.UleTakePic.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvavel.ule.liberary.UleTakePic.R;

/**
 * 切换拍照或者相册选取
 */
public class FetchDialog extends AlertDialog {

	public static final int TAKE_CAMERA=0x100;
	
	public static final int TAKE_ALBUM=0x101;

	private View mDialogView;
	
	private TextView mOpenAlbum;
	
	private TextView mOpenCamera;
	
	private onDialogClickEvent _l;
	
	private void initInfo(){
		
	}
	
	
	public FetchDialog(Context context, int theme) {
		super(context, theme);
		initInfo();
	}
	public FetchDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initInfo();
	}
	public FetchDialog(Context context) {
		super(context);
		initInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fetch_dialog_content);
		initView();
		// Sets the width to the screen's full pixel width on the window's current attributes
		// object.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.width=getContext().getResources().getDisplayMetrics().widthPixels;
		setCanceledOnTouchOutside(true);
	}
	private void initView(){
		mOpenCamera=(TextView) findViewById(R.id.fetch_camera_tx);
		mOpenAlbum=(TextView) findViewById(R.id.fetch_album_tx);
		
		mOpenAlbum.setOnClickListener(onclick);
		mOpenCamera.setOnClickListener(onclick);
	}
	
	/**
	 * One listener serves both options and tells them apart by object identity with the views
	 * found in initView.
	 */
	private android.view.View.OnClickListener onclick = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mOpenAlbum==v) {
				if (_l!=null) {
					_l.onDialogAlbumClickEvent();
				}
			}else if (mOpenCamera==v) {
				if (_l!=null) {
					_l.onDialogCameraClickEvent();
				}
			}
		}
	};
	/**
	 * The listener is read at click time, so it may be set before or after the dialog is shown.
	 */
	public void setOnDialogClickEvent(onDialogClickEvent event){
		_l=event;
	}
	public interface onDialogClickEvent{
		public void onDialogAlbumClickEvent();
		public void onDialogCameraClickEvent();
	}
}
