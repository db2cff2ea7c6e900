/*
 * Robolectric tests for the message tab of MainActivity against the shared StandInServer. The
 * first test checks that the menu merges fixed rows with rows from the briefing request, and that
 * a briefing row opens with its type. The second follows a rule from category list to PDF
 * download. The third makes a chosen launcher package resolve as home and waits for the unread
 * badge broadcast. Each test logs in itself, because setUp here only fetches the server.
 */
package com.meldabex.message;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.alvilix.player.PlayerPDFActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.R;
import com.meldabex.service.NotifyService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The message-centre menu: fixed rows plus the work-briefing rows the server lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
	}

	@Test
	public void menuListsFixedAndServerRowsAndOpensBriefing() throws Exception {
		MainActivity main = login(server);
		MessageFregment tab = tab(main, R.id.tab_message, MessageFregment.class);
		// Opening the tab sends tzgg_jbwdzs_new, with the logged-in user's ID number as idnum.
		StandInServer.Request r = decoded(server, "/SysYGZZ/modapp/app.do?cmd=tzgg_jbwdzs_new", 1);
		assertEquals("110101199003071234", r.payload.optString("idnum"));
		ListView list = tab.menuList;
		// Server rows arrive after the request, so the list is laid out on each poll before its
		// texts are read.
		await("briefing rows", () -> {
			layout(list);
			return texts(list).contains("党建园地");
		});
		String shown = String.join("|", texts(list));
		assertTrue(shown, shown.contains("通知公告") && shown.contains("调查问卷") && shown.contains("党建园地"));
		// A server row of type 12 must be left out of the menu.
		assertTrue("type 12 is never shown: " + shown, !shown.contains("内部通报"));

		// row stays -1 if no item has that title. If several match, the last matching index is
		// used.
		int row = -1;
		for (int i = 0; i < list.getCount(); i++)
			if ("工作简报".equals(((NoticeItem) list.getItemAtPosition(i)).title))
				row = i;
		org.robolectric.Shadows.shadowOf(list).performItemClick(row);
		Intent next = next(MessageBriefingActivity.class);
		// The briefing row passes its type as the "type" extra.
		assertEquals("10", next.getStringExtra("type"));
	}

	@Test
	public void ruleFileDownloadsAndOpens() throws Exception {
		MessageFregment tab = tab(login(server), R.id.tab_message, MessageFregment.class);
		// Every row titled "规章制度" is clicked, so the loop expects a single match.
		for (int i = 0; i < tab.menuList.getCount(); i++)
			if ("规章制度".equals(((NoticeItem) tab.menuList.getItemAtPosition(i)).title))
				org.robolectric.Shadows.shadowOf(tab.menuList).performItemClick(i);
		MessageRegulationsCategoryActivity cats = start(next(MessageRegulationsCategoryActivity.class));
		// The category list has six rows; the first is 劳动用工.
		tapRow(rows(cats, R.id.list_view, 6), 0); // 劳动用工
		MessageRegulationsActivity list = start(next(MessageRegulationsActivity.class));
		ListView rows = rows(list, R.id.list_view, 2);
		assertTrue(shown(rows), shown(rows).contains("请休假管理规定") && !shown(rows).contains("薪酬管理办法"));
		tapRow(rows, 1);
		Intent open = next(PlayerPDFActivity.class);
		assertEquals(server.url() + "/cphr/files/zd002.pdf", open.getStringExtra("url"));
		PlayerPDFActivity pdf = start(open);
		// The viewer titles itself with page 1 of 1 once the document is shown.
		await("document shown", () -> "课件播放 1 / 1".equals(String.valueOf(pdf.getTitle())));
		// The file must be fetched exactly once, and its metadata title proves that the served PDF
		// was parsed.
		assertEquals(1, server.requests("/cphr/files/zd002.pdf").size());
		assertEquals("请休假管理规定", ((PDFView) pdf.findViewById(R.id.pdfView)).getDocumentMeta().getTitle());
	}

	@Test
	public void samsungLauncherGetsTheUnreadCount() throws Exception {
		// Makes the launcher package com.sec.android.app.launcher resolve for the MAIN/HOME intent
		// before login.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.sec.android.app.launcher";
		org.robolectric.Shadows.shadowOf(app().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		MainActivity main = login(server);
		service(NotifyService.class);
		// The service's tzgg_lbxx poll must reach the server before the tab opens.
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=tzgg_lbxx", 1);
		tab(main, R.id.tab_message, MessageFregment.class);
		await("badge 2", () -> {
			java.util.List<Intent> sent = org.robolectric.Shadows.shadowOf(app()).getBroadcastIntents();
			// Broadcasts are scanned from newest to oldest, and only the latest badge update is
			// judged, so an earlier count cannot satisfy the wait. A missing extra reads as -1 and
			// fails.
			for (int i = sent.size() - 1; i >= 0; i--)
				if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction()))
					return sent.get(i).getIntExtra("badge_count", -1) == 2;
			return false;
		});
	}
}
