/*
 * Acts as a pass-through screen: onCreate reads a request code from its launching intent and
 * starts the matching activity for a result. That activity may be a barcode scanner, the contact
 * picker, FilterActivity, the payment plugin, the gallery, the camera or an image chooser.
 * onActivityResult then either opens PictureImageActivity with a captured or picked image, or
 * hands the raw result to the ActivityResultTransfer.INSTANCE singleton, and finishes this
 * activity. mPath is the temp file shared between the camera launch and the camera result.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;

public class DummyActivityForResultActy extends Activity {
	/**
	 * Mode strings passed as the last argument of UPPayAssistEx.startPayByJAR; MODE_TYPE is
	 * static, so a value assigned anywhere applies to every later payment launch in the process,
	 * and it starts as UNIONPAY_PRD.
	 */
	public static final String UNIONPAY_PRD = "00";
    public static final String UNIONPAY_BETA = "01";
    public static String MODE_TYPE = UNIONPAY_PRD;
    /**
     * Temp image path written by the camera (code 24) and read back in the 1000 result branch;
     * empty until onCreate fills it.
     */
    private String mPath = "";
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	mPath = UtilTools.getTempPath(this);
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // A missing extra defaults to 2, which takes the barcode-scanner branch; codes matched by
        // no case below start nothing.
        int requestCode = i.getIntExtra("request_code_key", 2);
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            // Codes 1 to 7 share one scanner launch and pass their own code through, so
            // onActivityResult's last branch returns the result to ActivityResultTransfer under
            // that same code.
            case 7: {
			    Intent intent = new Intent("com.google.zxing.client.android.SCAN.ULE.LIFEPAY");
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			    intent.putExtra("SCAN_MODE", "EAN_13");//只扫描条形码
				startActivityForResult(intent, requestCode);
				break;
            }
            case 8:{
            	Intent contact = new Intent( 
            			Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI );  
            	// The contact-picker result comes back under 8 and is forwarded unchanged by the
            	// last branch of onActivityResult.
            	startActivityForResult( contact, 8 ); 
                break;
            }
            case 16: {
            	Intent goFilterActivity = new Intent(this,FilterActivity.class);
            	// The launch_action extra is copied through as-is for FilterActivity to read.
            	goFilterActivity.putExtra("launch_action", i.getSerializableExtra("launch_action"));
            	startActivityForResult(goFilterActivity, 16);
                break;
            }
            case 17: {
            	Class<PayActivity> c = com.unionpay.uppay.PayActivity.class;
            	String  tn = i.getStringExtra("tn_number");
            	// The plugin is not started with a request code here; its result is recognised in
            	// onActivityResult by a pay_result extra and forwarded as 17.
            	UPPayAssistEx.startPayByJAR(this, c, null, null, tn, MODE_TYPE);
                break;
            } 
            case 22: {
            	UleLog.error("REQUEST_LIFE_INFO", "OKKK");		       	
			    Intent Lifeintent = new Intent("com.google.zxing.client.android.SCAN.ULE.LIFEPAY");
			    Lifeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			    Lifeintent.putExtra("SCAN_MODE", "EAN_13");//只扫描条形码
				startActivityForResult(Lifeintent, requestCode);
                break;
            } 
            case 23: {
            	// The result arrives under 1001, not 23, so onActivityResult routes it to the
            	// image-preview branch rather than forwarding it.
            	Intent openAlbumIntent = new Intent(
						Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// 打开相册 返回码 1001
				startActivityForResult(openAlbumIntent,
						1001);
                break;
            }
            case 24: {
            	 // 拍照
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to mPath, which is why the 1000 branch checks
				// for that file instead of reading the returned intent.
				Uri imageUri = Uri.fromFile(new File(mPath));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						imageUri);
				// 跳转拍照 返回码 1000
				startActivityForResult(openCameraIntent,
						1000);
                break;
            }
			case 32: {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// The chooser's result returns as 33 and is forwarded raw to
				// ActivityResultTransfer.
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						33);
				break;
			}
            
        }
    }
	
	/**
	 * Starts clsName with bn's extras, then finishes this activity so the new screen takes its
	 * place; the isFinishing check stops a second launch once finish has begun.
	 */
	protected void pageSwitch(Class<? extends Base> clsName,Bundle bn){
		if(!isFinishing()){
			Intent i = new Intent(this,clsName);
			if(bn != null){
				i.putExtras(bn);
			}
			startActivity(i);
			this.finish();
		}
	}
	
	/**
	* 通过uri 获取 路径path
	*/
	private String getPath(Uri uri) {
		// The raw URI path is returned when the query yields no cursor, no row or no DATA column.
		String path = uri.getPath();
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}
	
	/**
	* 通过Uri 获取是否是相册的图片
	*/
	private boolean isAblumPicture(Uri uri) {
		boolean isOK = false;
		String path = getPath(uri);
		if (!TextUtils.isEmpty(path)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes only the header: outHeight is filled without allocating pixels and stays
			// non-positive when the file can't be decoded, so a non-image or unreadable path gives
			// false, as does an empty path.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outHeight > 0) {
				isOK = true;
			} else {
				isOK = false;
			}
		}
		return isOK;
	}
	
	@Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {	
		UleLog.error("000DummyActivityForResultActy", "resultCode: " + resultCode);
		// Camera result: only RESULT_OK with an existing file at mPath opens PictureImageActivity
		// (Picture_Type 1000, path as a string); RESULT_OK without that file leaves this activity
		// open.
		if (requestCode == 1000) {
			// 判断拍照是否成功
			if (resultCode == Activity.RESULT_OK) {
				
				UleLog.error("TAKE_CAMERA", "resultCode: " + resultCode);
				
				UleLog.error("PersonalCenterV3.mPicTempName" , String.valueOf(mPath));
				if (mPath != null && !mPath.equals("")) {
					File filePic = new File(mPath);
					
					if (filePic != null && filePic.isFile()) {
						
						Bundle pictureBundle = new Bundle();
						pictureBundle.putString("ImageValue", mPath);
						pictureBundle.putInt("Picture_Type", 1000);
						pictureBundle.putInt("ActivityType", 22);
						
						pageSwitch(PictureImageActivity.class, pictureBundle );
					}
				}
				
			} else { // 失败
				finish();
			}
		} else if (requestCode == 1001) {
			
			UleLog.error("TAKE_ALBUM", "resultCode: " + resultCode);
			
			// Album result: a null intent finishes; otherwise the Uri is passed as a Parcelable
			// (Picture_Type 1001) only when it decodes as an image.
			if (data != null) {
				Uri uri = data.getData();

				if (uri != null && isAblumPicture(uri)) {
					
					Bundle picture_bundle = new Bundle();
					picture_bundle.putInt("Picture_Type", 1001);
					picture_bundle.putParcelable("ImageValue", uri);
					picture_bundle.putInt("ActivityType", 22);
					
					pageSwitch(PictureImageActivity.class, picture_bundle );
				}				
			} else {
				finish();
			}
			
		}else if (requestCode == 33) {
			// Forwarded whatever the result code, cancel included.
			ActivityResultTransfer.INSTANCE.onActivityResult(33, resultCode, data);
			this.finish();
		} else {
            if (data != null) {
            	
      			Bundle extras = data.getExtras();	
      			
      			if (extras != null) {
      				
      				String payResult = extras.getString("pay_result");    
				    UleLog.error("~~~~~~~~~~payResult", payResult);
				    // A pay_result extra marks a payment result, so it is forwarded as 17 whatever
				    // code it returned with; for example, a result carrying pay_result under code
				    // 10 still reaches the receiver as 17.
				    if (payResult != null) {
				    	ActivityResultTransfer.INSTANCE.onActivityResult(17, resultCode, data);
				    	
				    } else {
		                
				    	ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
				    }
      			}
      			else {
      				ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);      				
      			}
            	
            } else {
            	UleLog.error("~~~~~~~~~~", "result null");
            }
            
			// Also reached when data is null, so a cancelled scan or pick closes this screen
			// without notifying ActivityResultTransfer.
			this.finish();
        }
    }
}
