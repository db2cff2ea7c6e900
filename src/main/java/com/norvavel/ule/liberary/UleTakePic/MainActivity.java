/*
 * Shows a button that opens a FetchDialog and, while the activity lives, registers a listener with
 * the UleTakePicManager instance. The dialog's camera and album choices only dismiss the dialog.
 * Of the listener callbacks, only onGetData2Net does anything: it passes the file name on to
 * getData2Net. The listener is registered in onCreate and removed in onDestroy.
 */
package com.norvavel.ule.liberary.UleTakePic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvavel.ule.liberary.UleTakePic.Manager.UleTakePicManager;
import com.norvavel.ule.liberary.UleTakePic.view.FetchDialog;

public class MainActivity extends Activity {

	private Button mDialogBN;
	private UleTakePicManager mUleTPMag;
	/**
	 * Holds the registered listener so that onDestroy can remove the same object that onCreate
	 * added.
	 */
	private UleTakePicManager.UleTakePicManagerEventLinster mUleTPLinster;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDialogBN = (Button)findViewById(R.id.main_dialog_bn);
		mDialogBN.setOnClickListener(onclick);
		mUleTPMag = UleTakePicManager.newUleTakePicManagerInstance();
		// The assignment inside the call stores the listener at the moment it is registered, so no
		// second instance is ever created.
		mUleTPMag.setUleTakePicManagerEventLinster(mUleTPLinster = new UleTakePicManager.UleTakePicManagerEventLinster() {
			
			@Override
			public void onStartDialogEventLinster(Activity aty) {
			}
			
			@Override
			public void onReturnBackData(String fileStr, byte[] tempBytes) {
			}
			
			@Override
			public void onGetData2Net(String fileStr) {
				getData2Net(fileStr);
			}
			
			@Override
			public void onEndDialogEventLinster() {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// This only skips removal when the manager was never obtained.
		if (mUleTPMag != null) {
			mUleTPMag.removeUleTakePicManagerEventLinster(mUleTPLinster);
		}
		super.onDestroy();
	}
	
	private View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The listener is shared, so the view is compared by identity; clicks from any other
			// view are ignored.
			if(mDialogBN == v){
				openDialog();
			}
		}
	};
	
	private void openDialog(){
		// Declared final so the anonymous callbacks can dismiss this dialog instance.
		final FetchDialog mFetchDialog = new FetchDialog(this);
		mFetchDialog.setOnDialogClickEvent(new FetchDialog.onDialogClickEvent() {
			
			@Override
			public void onDialogCameraClickEvent() {
				mFetchDialog.dismiss();
			}
			
			@Override
			public void onDialogAlbumClickEvent() {
				mFetchDialog.dismiss();
			}
		});
		mFetchDialog.show();
	};
	
	private void getData2Net(String file){
	}
}
