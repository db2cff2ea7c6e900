package com.meldabex.work;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * 云创平台 idea form (nothing in the app starts it: the grid item opens the web platform; started by its intent):
 * a short title is refused on the phone, a valid idea goes to the configured server and its answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkGoldIdeaTest {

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
	public void submitAnIdea() throws Exception {
		login(server, null, "10:00:00");
		WorkGoldIdeaActivity form = start(new Intent(app(), WorkGoldIdeaActivity.class).putExtra("title", "云创平台"));
		type(form, R.id.work_idea_title, "建议");
		type(form, R.id.work_idea_content, "在营业厅增设自助填单台，减少客户排队等候时间，同时安排一名引导员在高峰时段协助老年客户办理业务，提升服务体验。");
		focus(form, R.id.work_idea_content);
		click(form, R.id.work_idea_submit);
		assertEquals("标题字数限制为5-20个字！", toast());

		type(form, R.id.work_idea_title, "营业厅自助填单建议");
		click(form, R.id.work_idea_submit);
		StandInServer.Request r = decoded(server, "/modapp/app?cmd=jdz_tj", 1);
		assertEquals("100231", r.field("stuid"));
		await("answer", () -> screen(form).contains("您的金点子编号为 JDZ1001"));
		assertEquals("营业厅自助填单建议", server.work.ideas().get(0).getString("title"));
	}
}
