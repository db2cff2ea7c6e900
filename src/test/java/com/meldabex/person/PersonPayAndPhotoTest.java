/*
 * Robolectric tests for the salary query and ID photo screens after login to the shared
 * StandInServer. The salary tests press the query buttons, read the request payload, and search
 * the laid-out result container as one joined string. They also expire the token to check that
 * login is reopened. The photo test stubs the album result with generated JPEGs through jpeg and
 * picked. It checks the 4:5 ratio refusal, the upload, the server's pending record, and the
 * pending state when the screen is reopened.
 */
package com.meldabex.person;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meldabex.cphr.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lzy.imagepicker.bean.ImageItem;

import standin.StandInServer;

/** Salary query (basic sums and per-month detail) and ID photo upload for approval. */
@RunWith(RobolectricTestRunner.class)
public class PersonPayAndPhotoTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		login(server);
	}

	/**
	 * Lays out the result container and joins its texts with "|", so assertions search one string.
	 */
	private static String container(Activity a) {
		View c = a.findViewById(R.id.container);
		layout(c);
		return String.join("|", texts(c));
	}

	@Test
	public void payShowsSumsThenMonths() {
		Intent i = new Intent(app(), PersonQueryPayActivity.class).putExtra("isperson", true).putExtra("psncode", "0100231")
				.putExtra("pk_psnbasdoc", "1001A1100000000231");
		PersonQueryPayActivity pay = start(i);
		click(pay, R.id.btnQueryBase);
		StandInServer.Request r = decoded(server, "/SysYGZZ/modapp/app.do?cmd=xxcx_grxc", 1);
		Calendar now = Calendar.getInstance();
		int months = now.get(Calendar.MONTH) == 0 ? 1 : 2; // last month and this one, within the year
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), r.payload.optString("cyear"));
		await("sums", () -> container(pay).contains("基本工资"));
		// The sums cover the year so far at 6000.00 a month. In January one month gives 6000.00;
		// in any later month two months give 12000.00.
		assertTrue(container(pay), container(pay).contains(String.format("%.2f", 6000.0 * months)));

		click(pay, R.id.btnQueryDetail);
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=xxcx_xcmbmxxx", 1);
		// Calendar.MONTH is zero-based, hence the + 1. The month is zero-padded, so March shows as
		// "03月".
		String month = String.format("%d年 %02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		await("months", () -> container(pay).contains(month));
		// The detail view shows a month's 7610.00 and no longer shows the two-month sum.
		assertTrue(container(pay), container(pay).contains("7610.00") && !container(pay).contains(String.format("%.2f", 6000.0 * 2)));
	}

	@Test
	public void payWithAnExpiredTokenIsRefusedAndOpensLogin() throws Exception {
		// The session token is expired on the server before the screen opens, so the first query
		// is refused.
		server.hr.expireToken(app().getSessionCache().token);
		PersonQueryPayActivity pay = start(new Intent(app(), PersonQueryPayActivity.class).putExtra("isperson", true)
				.putExtra("psncode", "0100231").putExtra("pk_psnbasdoc", "1001A1100000000231"));
		click(pay, R.id.btnQueryBase);
		// The refusal must start LoginActivity, and no salary rows appear.
		next(com.meldabex.login.LoginActivity.class);
		assertTrue(container(pay), !container(pay).contains("基本工资"));
	}

	/** A real JPEG of w x h in noise (so it is a few hundred KB). */
	private static File jpeg(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// The fixed seed 7 gives the same pixels on every run. Random RGB noise compresses poorly,
		// which keeps the file large.
		Random rnd = new Random(7);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rnd.nextInt(0xffffff));
		File f = File.createTempFile("photo", ".jpg");
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/**
	 * Builds the album result: one ImageItem under extra_result_items, with the path, type and the
	 * width and height given by the caller.
	 */
	private static Intent picked(File f, int w, int h) {
		ImageItem item = new ImageItem();
		item.path = f.getPath();
		item.mimeType = "image/jpeg";
		item.width = w;
		item.height = h;
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		list.add(item);
		return new Intent().putExtra("extra_result_items", list);
	}

	@Test
	public void photoIsCheckedUploadedAndShownPending() throws Exception {
		// Camera and storage permissions are granted up front, so the photo source dialog can
		// proceed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PersonPhotoActivity photo = start(new Intent(app(), PersonPhotoActivity.class).putExtra("photourl", (String) null));
		awaitRequest(server, "/cphr/login/?cmd=toywclInter", 1);
		// netHelper is private, so the test reads it by reflection.
		java.lang.reflect.Field net = PersonPhotoActivity.class.getDeclaredField("netHelper");
		net.setAccessible(true);
		// the approval query handled: while it holds the screen's one request helper, 上传 is dropped
		await("query answered", () -> { try { return !((app.net.AsyncServiceRequest) net.get(photo)).isRunning(); } catch (Exception e) { throw new RuntimeException(e); } });
		click(photo, R.id.camera);
		// The source choices are a ListView inside the dialog's window, laid out before the item
		// click.
		ListView sources = find(dialog().getWindow().getDecorView(), ListView.class);
		layout(sources);
		shadowOf(sources).performItemClick(1); // 相册
		Intent album = awaitStarted("album");
		assertTrue(album.getComponent().getClassName().endsWith("ImageGridActivity"));

		File wrongRatio = jpeg(600, 800);
		shadowOf(photo).receiveResult(album, 1004, picked(wrongRatio, 600, 800));
		// 600 by 800 is 3:4, not 4:5, so it is refused and the edit button stays hidden.
		assertEquals("照片宽高比例要求4:5,请调整后再上传。", toast());
		assertTrue(photo.findViewById(R.id.edit).getVisibility() != View.VISIBLE);

		File good = jpeg(600, 750);
		// 600 by 750 is exactly 4:5. The file must also fall between 204800 and 1048576 bytes, and
		// this is checked before the image is used.
		assertTrue("test photo size " + good.length(), good.length() >= 200 * 1024 && good.length() <= 1024 * 1024);
		shadowOf(photo).receiveResult(album, 1004, picked(good, 600, 750));
		assertEquals(View.VISIBLE, photo.findViewById(R.id.edit).getVisibility());
		click(photo, R.id.edit);
		await("uploaded", () -> "照片上传成功，等待后台审批！".equals(toast()));
		// One photo is stored for the person, with approvestate 0.
		assertEquals(1, server.message.photos("0100231").size());
		assertEquals(0, server.message.photos("0100231").get(0).getInt("approvestate"));

		// A fresh screen for the same person must show the upload as pending approval.
		PersonPhotoActivity again = start(new Intent(app(), PersonPhotoActivity.class).putExtra("photourl", (String) null));
		await("state shown", () -> screen(again).contains("正在审批"));
	}
}
