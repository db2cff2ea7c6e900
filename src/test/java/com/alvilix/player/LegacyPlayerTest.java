package com.alvilix.player;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldabex.cphr.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** A legacy CSF course (two streams) opens in the player, which fetches the section index from the media server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPlayerTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
		app().initSdk();
	}

	@Test
	public void csfCourseShowsTitleAndSectionIndex() {
		// the intent the chapter list sends for a CSF clip
		Intent intent = new Intent(app(), PlayerActivity.class).putExtra("id", "1003").putExtra("type", 2)
				.putExtra("local", false).putExtra("name", "跨部门沟通").putExtra("duration", 2400);
		// created and resumed but not laid out: its global-layout listener re-lays the surfaces on every pass,
		// which never settles in the host's synchronous layout
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).create().start().resume().get();
		StandInServer.Request index = awaitRequest(server, "/public/001/001003/1/sd/index.xml", 1);
		assertEquals("GET", index.method);
		ListView sections = (ListView) player.findViewById(R.id.player_section);
		await("section index", () -> sections.getAdapter() != null);
		assertTrue(player.findViewById(R.id.player_index).isEnabled());
		assertEquals(3, sections.getAdapter().getCount()); // description + two sections
		assertEquals("第二节 案例", ((PlayerIndexItem) sections.getAdapter().getItem(2)).caption);
		assertTrue(screen(player), screen(player).contains("跨部门沟通"));
	}

	/** The intent the chapter list sends for a clip of course id (type 1 video, 2 CSF). */
	private static Intent clip(String id, int type, String name, int minutes) {
		return new Intent(app(), PlayerActivity.class).putExtra("id", id).putExtra("type", type).putExtra("local", false)
				.putExtra("name", name).putExtra("duration", minutes);
	}

	@Test
	public void csfSectionTapSeeksToItsStart() {
		for (String stream : new String[] { "video", "screen" }) // the addresses the player opens (its base ends with "/")
			org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app(),
					Uri.parse(server.url() + "/public/001/001003/1/sd//" + stream + ".m3u8")),
					new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2400000, 0));
		org.robolectric.android.controller.ActivityController<PlayerActivity> shown = Robolectric
				.buildActivity(PlayerActivity.class, clip("1003", 2, "跨部门沟通", 40)).create().start().resume();
		PlayerActivity player = shown.get();
		ListView sections = (ListView) player.findViewById(R.id.player_section);
		await("section index", () -> sections.getAdapter() != null);
		ViewGroup surfaces = (ViewGroup) player.findViewById(R.id.player_suface_layout);
		await("streams opened", () -> surfaces.getChildCount() == 2);
		for (int i = 0; i < 2; i++) { // the system creates the two surfaces; the streams then prepare and play
			SurfaceView sv = (SurfaceView) surfaces.getChildAt(i);
			for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
				cb.surfaceCreated(sv.getHolder());
		}
		TextView position = (TextView) player.findViewById(R.id.player_position);
		TextView duration = (TextView) player.findViewById(R.id.player_duration);
		await("streams prepared", () -> "00:40:00".equals(duration.getText().toString()));

		click(player, R.id.player_index);
		View row = sections.getAdapter().getView(2, null, sections); // 第二节 案例
		assertEquals("第二节 案例", ((TextView) row).getText().toString());
		sections.performItemClick(row, 2, 2);
		await("position after the seek", () -> position.getText().toString().startsWith("00:10:"));
		shown.pause().stop().destroy(); // leaving the screen closes both streams
	}

	@Test
	@Config(qualifiers = "land")
	public void singleVideoInLandscapeOffersNoLayoutMode() {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, clip("1001", 1, "第一节 团队的定义", 10)).create().start().resume().get();
		idle();
		// the split/pip/wide modes need the two streams of a CSF course
		assertEquals(View.GONE, player.findViewById(R.id.player_mode).getVisibility());
		assertTrue(screen(player), screen(player).contains("第一节 团队的定义") && !screen(player).contains("双分屏"));
	}
}
