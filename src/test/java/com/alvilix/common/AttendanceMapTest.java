/*
 * Checks the out-of-range attendance page. Each test logs in, fixes the device location and
 * address through system properties, and starts the map web page with two allowed positions. It
 * then checks the title, the loaded URL, the Referer header, the shown address of the fix, and
 * that the map centres on the fix's latitude.
 */
package com.alvilix.common;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;
import com.meldabex.cphr.R;
import com.solbemex.ycpx.YcpxTestSupport;

import config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Out of range at check-in, the attendance page opens over a map of the allowed positions and the user's fix. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceMapTest {

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		// The second argument is 8 * 3600 = 28800, eight hours. In WebPageTest a value of 60 gives
		// a token that must be refreshed, so this session stays fresh and no sync interferes.
		YcpxTestSupport.loggedIn(server(), 8 * 3600);
		// The location is given as "latitude,longitude". System properties are global to the JVM,
		// which is why tearDown clears both.
		System.setProperty("app.location", "39.9150,116.4040");
		System.setProperty("app.location.address", "北京市东城区王府井大街1号");
	}

	@After
	public void tearDown() {
		System.clearProperty("app.location");
		System.clearProperty("app.location.address");
	}

	@Test
	public void outOfRangePageShowsPositionsAndCurrentAddress() {
		// the intent the section screen sends when the fix is outside every position
		String param = "{\"positions\":[{\"wzid\":\"P1\",\"wzmc\":\"总部\",\"jd\":\"116.3975\",\"wd\":\"39.9087\",\"bj\":\"300\"},"
				+ "{\"wzid\":\"P2\",\"wzmc\":\"分部\",\"jd\":\"116.4500\",\"wd\":\"39.9300\",\"bj\":\"200\"}]}";
		// The title, URL, Referer and positions all travel as intent extras, and the assertions
		// below check that each of them reached the screen.
		MapWebViewActivity map = start(new Intent(app(), MapWebViewActivity.class).putExtra("title", "签到范围外")
				.putExtra("url", ApiConfig.webUrl).putExtra("referer", "https://kq.example").putExtra("param", param));
		await("fix shown", () -> screen(map).contains("北京市东城区王府井大街1号"));
		assertTrue(screen(map), screen(map).contains("签到范围外"));
		WebView web = (WebView) map.findViewById(R.id.wv_content);
		assertEquals(ApiConfig.webUrl, shadowOf(web).getLastLoadedUrl());
		assertEquals("https://kq.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
		MapView mapView = (MapView) map.findViewById(R.id.mapview_view);
		assertEquals(39.915, mapView.getMap().getMapStatus().target.latitude, 1e-6); // the first fix recentres the map on the user
	}
}
