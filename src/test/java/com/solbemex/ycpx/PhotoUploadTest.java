/*
 * Covers the photo screen that a page's uploadImage opens. The bridge call must open
 * YcpxPhotoActivity, the upload item's dialog leads to the album picker, and a file picked there
 * is submitted to the page's upload url. The server must then store the record id together with
 * the file's bytes in Base64. Two further tests start the screen directly and check that
 * submitting with a picked file that does not exist, or with no pick at all, sends no upload
 * request. listIn finds the list inside the chooser dialog's view tree.
 */
package com.solbemex.ycpx;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alvilix.common.BaseWebViewActivity;
import com.alvilix.common.BaseWebViewBridge;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.meldabex.cphr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A page asks for a photo (uploadImage); the user picks one from the album and submits it to the page's upload url. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

	/**
	 * Fixed bytes written as the picked file. The stored upload must carry exactly their Base64,
	 * without line wraps.
	 */
	private static final byte[] JPEG = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9 };
	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		YcpxTestSupport.loggedIn(server, 8 * 3600);
	}

	/**
	 * Depth-first search of the view tree that returns the first ListView it meets, or null when
	 * there is none.
	 */
	private static ListView listIn(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView lv = listIn(((ViewGroup) v).getChildAt(i));
				if (lv != null)
					return lv;
			}
		return null;
	}

	@Test
	public void pickedPhotoIsUploadedToThePagesUrl() throws Exception {
		BaseWebViewActivity portal = YcpxTestSupport.portal(server);
		// The bridge is taken from the WebView's JavaScript interfaces under the name alvilix, so
		// uploadImage runs as if the page had called it.
		BaseWebViewBridge page = (BaseWebViewBridge) shadowOf((WebView) portal.findViewById(R.id.wv_content)).getJavascriptInterface("alvilix");
		page.uploadImage("REC-77", 1, 200, "证件照片", server.url() + "/ycpx/photo/preview?stuid={stuid}",
				server.url() + "/ycpx/photo/upload?stuid={stuid}");
		YcpxPhotoActivity photo = follow(YcpxPhotoActivity.class);
		assertTrue(screen(photo), screen(photo).contains("证件照片") && screen(photo).contains("选择图片"));

		click(photo, R.id.itemupload);
		Dialog choose = dialog();
		ListView items = listIn(choose.getWindow().getDecorView());
		shadowOf(items).performItemClick(1); // 相册
		Intent picker = nextStarted();
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());

		File file = new File(app().getCacheDir(), "album-1.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(JPEG);
		out.close();
		ImageItem item = new ImageItem();
		item.path = file.getAbsolutePath();
		ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
		picked.add(item);
		// The pick is handed back with result code 1004 and the picked items under
		// extra_result_items. The list holds only the file written above.
		shadowOf(photo).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked));

		click(photo, R.id.submit);
		StandInServer.Request upload = awaitRequest(server, "/ycpx/photo/upload", 1);
		assertEquals(YcpxTestSupport.STUID, upload.field("stuid"));
		await("uploaded", () -> "照片上传成功！".equals(toast()));
		// A successful upload shows its toast and the screen finishes.
		assertTrue(photo.isFinishing());
		JSONObject stored = server.learning.uploads().get(0);
		assertEquals("REC-77", stored.getString("id"));
		assertEquals(Base64.encodeToString(JPEG, Base64.NO_WRAP), stored.getString("picStream"));
	}

	@Test
	public void photoGoneBeforeSubmitSendsNothing() throws Exception {
		YcpxPhotoActivity photo = start(new Intent(app(), YcpxPhotoActivity.class).putExtra("title", "证件照片")
				.putExtra("url_upload", server.url() + "/ycpx/photo/upload"));
		ImageItem item = new ImageItem();
		// The path names a file that is never written, so reading it at submit fails, the failure
		// toast shows and no request goes out.
		item.path = new File(app().getCacheDir(), "removed.jpg").getAbsolutePath();
		ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
		picked.add(item);
		// Called directly with request code 100, since this test never opens the picker.
		photo.onActivityResult(100, 1004, new Intent().putExtra("extra_result_items", picked));
		click(photo, R.id.submit);
		idle();
		assertEquals("照片读取失败！", toast());
		assertTrue(server.requests("/ycpx/photo/upload").isEmpty());
	}

	@Test
	public void submitWithoutAPhotoSendsNothing() throws Exception {
		YcpxPhotoActivity photo = start(new Intent(app(), YcpxPhotoActivity.class).putExtra("title", "证件照片")
				.putExtra("url_upload", server.url() + "/ycpx/photo/upload"));
		click(photo, R.id.submit);
		// Lets any work queued by the submit run before the request log is checked.
		idle();
		assertTrue(server.requests("/ycpx/photo/upload").isEmpty());
	}
}
