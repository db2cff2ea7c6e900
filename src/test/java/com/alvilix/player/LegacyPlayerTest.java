package com.alvilix.player;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.meldabex.cphr.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J4: a legacy CSF course (two streams) opens in the player, which fetches the section index from the media server. */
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
}
