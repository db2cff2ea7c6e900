package com.meldabex.message;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.cphr.R;
import com.meldabex.service.MessageEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.message.MessageStore;
import standin.StandInServer;

/** J13 点子消息 (started by its intent): stored messages listed on pull; a tap opens its page and sends the read receipt. */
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
	public void storedMessageOpensAndIsReportedRead() {
		String sender = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
		MessageStore store = new MessageStore(app(), "0100231");
		MessageEntity m = new MessageEntity();
		m.mid = 41;
		m.sstuid = sender;
		m.sname = "李娜";
		m.title = "金点子评审结果";
		m.content = "您提交的建议已采纳";
		m.param = server.url() + "/cphr/web/idea/41.html";
		m.ctime = System.currentTimeMillis() / 1000;
		store.count(0);
		android.database.sqlite.SQLiteDatabase db = app().openOrCreateDatabase("message_0100231.db", 0, null);
		db.execSQL("INSERT INTO message_list(mid, sstuid, sname, title, content, param, ctime, isread) VALUES(?,?,?,?,?,?,?,0)",
				new Object[] { m.mid, m.sstuid, m.sname, m.title, m.content, m.param, m.ctime });
		db.close();

		MessageSystemActivity screen = start(new Intent(app(), MessageSystemActivity.class));
		((PullToRefreshListView) screen.findViewById(R.id.work_messagelist)).setRefreshing();
		ListView rows = rows(screen, R.id.work_messagelist, 1);
		assertTrue(shown(rows), shown(rows).contains("金点子评审结果"));
		tapRow(rows, 0);
		assertEquals(m.param, awaitStarted("page").getStringExtra("url"));
		await("receipt", () -> server.message.receipt(sender, "100231"));
		assertEquals(1, store.queryPage(-1, 20, 1).get(0).isread);
	}
}
