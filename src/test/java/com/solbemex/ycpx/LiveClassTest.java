/*
 * Opens live rooms through the portal page's openLive call and checks the player. openLive passes
 * the room id with a chat url and an intro url, follows the started YcpxLiveActivity, and waits
 * for a streamstate request that has a payload carrying that room id. Room R3001, whose flv url
 * setUp makes playable, must reach PLAYING with its chat and intro labels on screen. Room R3002
 * shows its title, but its player must not be playing. Camera and storage permissions are granted
 * to the app before each test.
 */
package com.solbemex.ycpx;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import com.alvilix.common.BaseWebViewActivity;
import com.meldabex.cphr.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A live class opened by the page's openLive: the room's state decides between playing the stream and its cover. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		YcpxTestSupport.loggedIn(server, 8 * 3600);
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		YcpxTestSupport.playable(server.url() + "/live/R3001.flv", 3600000);
	}

	private YcpxLiveActivity openLive(String rid) throws Exception {
		BaseWebViewActivity portal = YcpxTestSupport.portal(server);
		YcpxTestSupport.pageCalls((WebView) portal.findViewById(R.id.wv_content), "openLive", new JSONObject().put("rid", rid)
				.put("title", "直播").put("chat_url", server.url() + "/live/chat.html?stuid={stuid}")
				.put("web_url", server.url() + "/live/intro.html?rid=" + rid));
		YcpxLiveActivity live = follow(YcpxLiveActivity.class);
		StandInServer.Request r = awaitRequest(server, "/api/live/streamstate", 1);
		// Waits until the request's payload has arrived before its rid field is read.
		await("stream state read", () -> r.payload != null);
		assertEquals(rid, r.field("rid"));
		return live;
	}

	private static SuperPlayerView player(YcpxLiveActivity live) {
		// The live screen's SuperPlayerView, whose player state tells whether the stream is
		// playing.
		return (SuperPlayerView) live.findViewById(R.id.superVodPlayerView);
	}

	@Test
	public void livingRoomPlaysItsStream() throws Exception {
		YcpxLiveActivity live = openLive("R3001");
		await("room title", () -> screen(live).contains("安全生产直播课"));
		await("playing", () -> player(live).getPlayerState() == SuperPlayerDef.PlayerState.PLAYING);
		assertTrue(screen(live), screen(live).contains("聊天") && screen(live).contains("简介"));
	}

	@Test
	public void roomNotLiveShowsItsCoverOnly() throws Exception {
		YcpxLiveActivity live = openLive("R3002");
		await("room title", () -> screen(live).contains("年终总结辅导"));
		// Idling first lets any pending playback start run, so a state other than PLAYING is not
		// down to timing alone.
		idle();
		assertTrue(player(live).getPlayerState() != SuperPlayerDef.PlayerState.PLAYING);
	}
}
