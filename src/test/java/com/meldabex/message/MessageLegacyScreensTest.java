/*
 * Robolectric tests for four screens that are opened directly by intent after logging in to the
 * shared StandInServer: recruitment sign-up, competition news, a consultation form and a
 * push-message group. Each test drives its screen and then checks what the server recorded, the
 * started page, or what the local MessageDao holds.
 */
package com.meldabex.message;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.cphr.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ConfirmDialog;
import standin.StandInServer;

/** Screens no menu starts (registered, started by their intent): recruitment, competition news, push groups, the older consultation form. */
@RunWith(RobolectricTestRunner.class)
public class MessageLegacyScreensTest {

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
	public void recruitSignUpWithReassignment() {
		MessageRecruitActivity list = start(new Intent(app(), MessageRecruitActivity.class));
		ListView rows = rows(list, R.id.message_race_listview, 2);
		assertTrue(shown(rows), shown(rows).contains("薪酬专员"));
		tapRow(rows, 0);
		MessageRecruitDetailActivity detail = start(next(MessageRecruitDetailActivity.class));
		await("post", () -> screen(detail).contains("负责公司员工薪酬核算与发放工作。"));
		((CheckBox) detail.findViewById(R.id.message_recruit_detail_allocate)).setChecked(true);
		click(detail, R.id.message_recruit_detail_signup);
		((ConfirmDialog) dialog()).positiveButton().performClick();
		await("signed up", () -> "您已经报名成功！".equals(toast()));
		// The enrollment is looked up by person code and post 301.
		assertEquals("1", server.message.enrollment("0100231", 301).optString("is_allocate"));
	}

	@Test
	public void raceNewsOpensAndIsMarkedRead() {
		MessageRaceActivity list = start(new Intent(app(), MessageRaceActivity.class).putExtra("title", "竞赛动态").putExtra("type", "08"));
		ListView rows = rows(list, R.id.message_race_listview, 1);
		assertTrue(shown(rows), shown(rows).contains("职业技能竞赛"));
		tapRow(rows, 0);
		Intent web = awaitStarted("web page");
		assertEquals(server.url() + "/cphr/web/race/801.html", web.getStringExtra("url"));
		// The read mark uses the tzgg_djyd command, with msgid at the top level of the payload
		// rather than inside toYwcl.
		assertEquals("801", decoded(server, "/SysYGZZ/modapp/app.do?cmd=tzgg_djyd", 1).payload.optString("msgid"));
		await("read by 张伟", () -> server.message.isRead("100231", "801"));
	}

	@Test
	public void consultationFormListsTheServerTypesAndSubmits() {
		MessageSubscribeDetailActivity form = start(new Intent(app(), MessageSubscribeDetailActivity.class));
		android.app.Dialog before = dialog(); // the main screen's location request, if any
		await("type choices", () -> { // a tap before the types have loaded fetches them first
			// While the dialog is unchanged, the click is repeated on each poll. This covers a
			// first tap that only starts loading the types.
			if (dialog() == before)
				click(form, R.id.btn_subscription_style);
			return dialog() != before;
		});
		choose(1);
		assertTrue(screen(form), screen(form).contains("薪酬福利"));
		type(form, R.id.editText_consultation_content, "十二月份的绩效工资什么时候发放？");
		click(form, R.id.btn_subscription_confirm);
		await("submitted", () -> "咨询内容已经提交，请等候回复！".equals(toast()));
		org.json.JSONObject asked = server.message.consultations("0100231").get(0);
		// Type and content are joined with "|" so that one assertion reports both. The second
		// choice is stored as type "1".
		assertEquals("1|十二月份的绩效工资什么时候发放？", asked.optString("consult_type") + "|" + asked.optString("consult_content"));
	}

	@Test
	public void pushGroupShowsThePulledMessagesOfItsGroup() {
		MessageGroupActivity group = start(new Intent(app(), MessageGroupActivity.class).putExtra("title", "待办消息").putExtra("group", "01"));
		((PullToRefreshListView) group.findViewById(R.id.notice_list)).setRefreshing();
		ListView rows = rows(group, R.id.notice_list, 2);
		assertTrue(shown(rows), shown(rows).contains("工资已发放") && !shown(rows).contains("培训提醒"));
		assertEquals(2, new MessageDao(app()).queryByGroup("01").size());
	}
}
