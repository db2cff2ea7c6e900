/*
 * Drives the portal through a barcode scan under Robolectric. The page's openBarcodeScan call must
 * start YcpxBarcodeActivity, which in turn starts the zxing SCAN intent. The scan's answer is fed
 * to the barcode screen by hand, and that screen's own result is passed back to the portal, whose
 * WebView must then have run JavaScript naming onFetchQRCode with the scanned text. The second
 * test starts the barcode screen directly and checks that a cancelled scan ends it with
 * RESULT_CANCELED. setUp logs the test user in before each test.
 */
package com.solbemex.ycpx;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alvilix.common.BaseWebViewActivity;
import com.meldabex.cphr.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A page asks for a QR code scan (openBarcodeScan); the scanner's text comes back to the page's onFetchQRCode. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

	@BeforeClass
	public static void startServer() {
		// Called once per class so that the shared server exists before the first test asks for
		// it.
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		YcpxTestSupport.loggedIn(server(), 8 * 3600);
	}

	@Test
	public void scannedTextReachesThePage() throws Exception {
		BaseWebViewActivity portal = YcpxTestSupport.portal(StandInServer.shared());
		WebView web = (WebView) portal.findViewById(R.id.wv_content);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // the page has loaded
		YcpxTestSupport.pageCalls(web, "openBarcodeScan", new JSONObject());

		Intent toScanner = nextStarted();
		assertEquals(YcpxBarcodeActivity.class.getName(), toScanner.getComponent().getClassName());
		YcpxBarcodeActivity barcode = start(toScanner);
		Intent scan = nextStarted();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scan comes back as RESULT_OK with the text under SCAN_RESULT, and the barcode screen
		// must finish once it has it.
		shadowOf(barcode).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "HR-CHECKIN-2026"));
		assertTrue(barcode.isFinishing());

		// The barcode screen's recorded result code and intent are given to the portal by hand, as
		// the answer to the same intent that started the scanner screen.
		shadowOf(portal).receiveResult(toScanner, shadowOf(barcode).getResultCode(), shadowOf(barcode).getResultIntent());
		// Lets queued main-thread work run so the portal can pass the text on to the page before
		// the last evaluated JavaScript is read.
		idle();
		String js = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js, js.contains("onFetchQRCode") && js.contains("HR-CHECKIN-2026"));
	}

	@Test
	public void cancelledScanReturnsNoText() {
		YcpxBarcodeActivity barcode = start(new Intent(app(), YcpxBarcodeActivity.class));
		// The scanner intent is taken from the started queue and answered with a cancel and no
		// data, and the screen must pass the cancel on as its own result.
		shadowOf(barcode).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(barcode).getResultCode());
		assertTrue(barcode.isFinishing());
	}
}
