package com.solbemex.ycpx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;

/**
 * Scans a barcode/QR code for a web page (JS openBarcodeScan) and returns its text as extra
 * "result". The scan itself is done by the installed barcode scanner through its SCAN intent.
 */
public class YcpxBarcodeActivity extends BaseActivity {
	private static final int REQUEST_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}

		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		try {
			startActivityForResult(scan, REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的扫码程序", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SCAN) {
			return;
		}
		if (resultCode == RESULT_OK && data != null) {
			Intent result = new Intent();
			result.putExtra("result", data.getStringExtra("SCAN_RESULT"));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
