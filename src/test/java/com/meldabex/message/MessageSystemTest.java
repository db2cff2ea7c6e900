/*
 * Robolectric test that starts NotifyService to poll messages into a MessageStore for one person.
 * It then opens the system message list by intent, refreshes it and taps a row, checking three
 * things: the started page url, the server's read receipt, and the store's count.
 */
package com.meldabex.message;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.cphr.R;
import com.meldabex.service.NotifyService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.message.MessageStore;
import standin.StandInServer;

/** 点子消息 (started by its intent): the messages the notify service's poll stored; a tap opens its page and sends the read receipt. */
@RunWith(RobolectricTestRunner.class)
public class MessageSystemTest {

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

	@Test
	public void polledMessagesShowAndOpenWithReadReceipt() {
		service(NotifyService.class);
		MessageStore store = new MessageStore(app(), "0100231");
		// The service works asynchronously, so the store is polled until count(0) reaches 2.
		await("polled", () -> store.count(0) == 2);

		MessageSystemActivity screen = start(new Intent(app(), MessageSystemActivity.class));
		// Rows from the store must appear before any refresh.
		rows(screen, R.id.work_messagelist, 2); // stored messages show on open
		((PullToRefreshListView) screen.findViewById(R.id.work_messagelist)).setRefreshing();
		ListView rows = rows(screen, R.id.work_messagelist, 2);
		assertTrue(shown(rows), shown(rows).contains("请假申请已提交") && shown(rows).contains("工资已发放") && !shown(rows).contains("培训提醒"));
		tapRow(rows, 1);
		assertEquals(server.url() + "/cphr/web/pay/9002.html", awaitStarted("page").getStringExtra("url"));
		await("receipt", () -> server.message.receipt("a1b2c3d4e5f60718293a4b5c6d7e8f90", "100231"));
		// Opening one message drops count(0) from 2 to 1.
		assertEquals(1, store.count(0));
	}
}
