/*
 * Robolectric tests that drive the message-centre screens against the shared StandInServer,
 * logging in before each test. Each test opens a list activity with intent extras, waits for its
 * rows, taps or drags the list, and then checks three things: which activity was started next,
 * what payload the server decoded, and what state the server stored. The helpers open and started
 * build and check activity intents. The helpers day, pickDate and fillAppointment choose a date
 * and walk the appointment form for the two booking tests. The paging tests drag to the end of the
 * list, expect a request carrying page "2", and count the rows that were appended.
 */
package com.meldabex.message;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldabex.cphr.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ConfirmDialog;
import standin.StandInServer;

/** Notices, questionnaires, briefings, rules, FAQ, guides, appointments and consultations, as 张伟. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * Set in setUp before each test. Tests read decoded requests and the server's message state
	 * through it.
	 */
	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		// The returned server is not kept here; setUp fetches it through server() for each test.
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		// Every test starts already logged in against this server.
		login(server);
	}

	/**
	 * Extras are read in key, value pairs: index k is the key and k + 1 is its value. For example,
	 * open(cls, "title", "通知公告") puts one extra. Callers must pass an even count, because an odd
	 * count reads past the end of the array.
	 */
	private static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent i = new Intent(app(), cls);
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return start(i);
	}

	/** The next started activity, checked by its simple class name. */
	private static Intent started(String simpleName) {
		// After the activity is awaited by name, the assertion requires the component class name
		// to end with a dot and the simple name. So "MessageRepositoryActivity" cannot be
		// satisfied by a class such as "XMessageRepositoryActivity", and the failure message shows
		// the class that actually started.
		Intent i = awaitStarted(simpleName);
		assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().endsWith("." + simpleName));
		return i;
	}

	@Test
	public void noticeListOpensNoticeWithLinks() throws Exception {
		MessageNotifyActivity list = open(MessageNotifyActivity.class, "title", "通知公告");
		ListView rows = rows(list, R.id.pull_refresh_list, 3);
		assertTrue(shown(rows), shown(rows).contains("年度体检通知"));
		tapRow(rows, 0);
		MessageNotifyDetailActivity detail = start(started("MessageNotifyDetailActivity"));
		// The tapped notice's uuid travels inside the toYwcl object of the decoded payload, not at
		// the top level.
		assertEquals("GG001", decoded(server, "/SysYGZZ/modapp/app.do?cmd=toywclInter", 1).payload.getJSONObject("toYwcl").optString("uuid"));
		await("notice text", () -> web(detail).contains("元旦放假时间"));
		// The detail must keep the HTML markup: both an anchor tag and the duty page path have to
		// appear in the web content.
		assertTrue(web(detail), web(detail).contains("<a") && web(detail).contains("/cphr/web/duty.html"));
	}

	@Test
	public void noticeListDuringOutageShowsUnreadableReply() {
		// The outage is set before the activity opens, so the list's first load on this path gets
		// a 503.
		server.outage("/cphr/api/?cmd=toywclInter", 1, 503);
		MessageNotifyActivity list = open(MessageNotifyActivity.class, "title", "通知公告");
		await("error toast", () -> app().getString(R.string.network_error_5).equals(toast()));
		// After the failed load, the empty view is expected to be visible, not merely the list
		// left without rows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void questionnaireOpensItsPage() {
		MessageQuestionnaireActivity list = open(MessageQuestionnaireActivity.class);
		tapRow(rows(list, R.id.default_listview, 2), 1);
		Intent web = started("BaseWebViewActivity");
		// The questionnaire opens in the generic web activity. Its url is the server's base url
		// plus the survey page path.
		assertEquals(server.url() + "/cphr/web/survey/wj002.html", web.getStringExtra("url"));
	}

	@Test
	public void questionnairesLoadTheNextPageAtTheEnd() throws Exception {
		MessageQuestionnaireActivity list = open(MessageQuestionnaireActivity.class);
		// The first page has 20 rows. Dragging to the end must send a second request with page
		// "2". The data rows, which are the adapter count minus header and footer views, must then
		// reach 22, so page 2 adds two rows.
		ListView rows = rows(list, R.id.default_listview, 20);
		drag(rows);
		assertEquals("2", decoded(server, "/SysYGZZ/modapp/app.do?cmd=toywclInter", 2).payload.getJSONObject("toYwcl").optString("page"));
		await("page 2 appended", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 22);
	}

	@Test
	public void briefingIsGroupedAndMarkedReadWhenOpened() {
		MessageBriefingActivity list = open(MessageBriefingActivity.class, "title", "工作简报", "type", "10");
		ListView rows = rows(list, R.id.list_refreshable, 3);
		// Checks both a title the list must show for type "10" and a title it must leave out.
		assertTrue(shown(rows), shown(rows).contains("冬季安全生产专项检查") && !shown(rows).contains("干部任免"));
		tapRow(rows, 0);
		assertEquals(server.url() + "/cphr/web/briefing/501.html", started("BaseWebViewActivity").getStringExtra("url"));
		// Marking as read happens after the web page starts, so it is awaited rather than asserted
		// at once.
		await("read", () -> server.message.isRead("100231", "501"));
	}

	@Test
	public void rulesLoadTheNextPageAtTheEnd() throws Exception {
		MessageRegulationsActivity list = open(MessageRegulationsActivity.class, "category", "0102");
		ListView rows = rows(list, R.id.list_view, 20);
		drag(rows);
		// Same paging rule as the questionnaires: request 2 carries page "2", and 20 data rows
		// grow to 22.
		assertEquals("2", decoded(server, "/SysYGZZ/modapp/app.do?cmd=toywclInter", 2).payload.getJSONObject("toYwcl").optString("page"));
		await("page 2 appended", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 22);
	}

	@Test
	public void ruleWithoutFileSaysSo() {
		// Category "0103" lists one rule.
		MessageRegulationsActivity list = open(MessageRegulationsActivity.class, "category", "0103");
		tapRow(rows(list, R.id.list_view, 1), 0);
		// Tapping that rule produces a toast instead of starting an activity.
		await("toast", () -> "未查询到资源信息".equals(toast()));
	}

	@Test
	public void faqSearchByKeywordOpensAnswer() throws Exception {
		MessageRepositoryCategoryActivity cats = open(MessageRepositoryCategoryActivity.class);
		tapRow(rows(cats, R.id.list_view, 2), 0);
		MessageRepositoryActivity list = start(started("MessageRepositoryActivity"));
		rows(list, R.id.list_view, 3);
		// The search is reached through the custom action bar view, not the options menu.
		list.getSupportActionBar().getCustomView().findViewById(R.id.right_image).performClick();
		idle();
		// The search dialog is an AlertDialog whose part field takes the keyword.
		AlertDialog query = (AlertDialog) dialog();
		((TextView) query.findViewById(R.id.part)).setText("社保");
		query.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The keyword is sent as category_content inside toYwcl.
		assertEquals("社保", decoded(server, "/SysYGZZ/modapp/app.do?cmd=toywclInter", 2).payload.getJSONObject("toYwcl").optString("category_content"));
		// The three rows from before the search may still be showing right after the click, so the
		// test waits until the salary-slip entry is gone.
		await("one answer", () -> !shown(rows(list, R.id.list_view, 1)).contains("工资条"));
		ListView rows = rows(list, R.id.list_view, 1);
		assertTrue(shown(rows), shown(rows).contains("社保缴费基数"));
		tapRow(rows, 0);
		MessageRepositoryDetailActivity detail = start(started("MessageRepositoryDetailActivity"));
		assertTrue(web(detail), web(detail).contains("按上年度月平均工资确定"));
	}

	@Test
	public void guideDetailShowsHowToApply() {
		MessageGuideActivity list = open(MessageGuideActivity.class);
		tapRow(rows(list, R.id.pull_refresh_list, 3), 2);
		MessageGuideDetailActivity detail = start(started("MessageGuideDetailActivity"));
		await("guide", () -> web(detail).contains("借阅申请表"));
		// Checked after the await, so the contact number must be part of the same loaded guide
		// page.
		assertTrue(web(detail), web(detail).contains("010-88886668"));
	}

	@Test
	public void guidesLoadTheNextPageAtTheEnd() throws Exception {
		MessageGuideActivity list = open(MessageGuideActivity.class);
		ListView rows = rows(list, R.id.pull_refresh_list, 20);
		drag(rows);
		// Guides page through the /cphr/api path, not the /SysYGZZ path used by the questionnaires
		// and rules.
		assertEquals("2", decoded(server, "/cphr/api/?cmd=toywclInter", 2).payload.getJSONObject("toYwcl").optString("page"));
		// Here page 2 adds three rows: 20 + 3 = 23.
		await("page 2 appended", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 23);
		assertTrue(shown(rows), shown(rows).contains("在职证明开具") && shown(rows).contains("党组织关系转接"));
	}

	/** A weekday at least two days ahead, or else a Saturday. */
	private static Calendar day(boolean weekday) {
		// Starting two days out keeps the date off today and tomorrow. The loop then steps one day
		// at a time. For example, run on a Thursday, +2 lands on Saturday: weekday=true moves on
		// to Monday, while weekday=false returns that Saturday.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 2);
		while (weekday ? (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				: c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			c.add(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	private static void pickDate(Activity form, Calendar date) {
		click(form, R.id.apptnew_tr_date);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// Calendar.MONTH is zero-based, and so is the picker's month argument, so the value passes
		// through unchanged.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Fills the type, date, period and question, but not the contact, and leaves the form
	 * uncommitted so each caller decides what to submit.
	 */
	private MessageSubscribeNewActivity fillAppointment(Calendar date) {
		MessageSubscribeActivity list = open(MessageSubscribeActivity.class);
		// The list's first load must reach the server before the new-appointment button is
		// pressed.
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=toywclInter", 1);
		click(list, R.id.btn_subscribe_new);
		MessageSubscribeNewActivity form = start(started("MessageSubscribeNewActivity"));
		// appointmentTypes is private, so it is read by reflection. The type row is only tapped
		// once the list holds 20 entries, so that choose(1) picks from a loaded list.
		await("appointment types", () -> {
			try {
				java.lang.reflect.Field f = MessageSubscribeNewActivity.class.getDeclaredField("appointmentTypes");
				f.setAccessible(true);
				return ((java.util.List<?>) f.get(form)).size() == 20; // the first page of guides
			} catch (ReflectiveOperationException e) {
				// The reflective calls throw checked exceptions that the lambda cannot declare, so
				// they are rethrown unchecked.
				throw new AssertionError(e);
			}
		});
		click(form, R.id.apptnew_tr_type);
		choose(1); // 社保业务咨询
		pickDate(form, date);
		click(form, R.id.apptnew_tr_period);
		choose(0); // 上午
		type(form, R.id.apptnew_value_consult, "咨询退休手续需要准备哪些材料？");
		return form;
	}

	@Test
	public void appointmentIsBookedAndListed() throws Exception {
		MessageSubscribeNewActivity form = fillAppointment(day(true));
		click(form, R.id.apptnew_btn_commit);
		StandInServer.Request r = decoded(server, "/cphr/api/?cmd=toywclInter", 2);
		// The submission carries contact_way 13800138000 even though fillAppointment typed no
		// contact.
		assertEquals("13800138000", r.payload.getJSONObject("toYwcl").optString("contact_way"));
		await("confirm", () -> dialog() instanceof ConfirmDialog);
		assertTrue(screen(form), screen(form).contains("您的预约已经提交！"));
		// The server already holds one appointment for this person, so the new one is second, at
		// index 1.
		assertEquals(2, server.message.appointments("0100231").size());
		assertEquals("社保业务咨询", server.message.appointments("0100231").get(1).optString("service_matters"));
	}

	@Test
	public void appointmentOnWeekendOrWithShortContactIsRefused() {
		// day(false) is a Saturday, so the first commit is refused by the weekday check.
		MessageSubscribeNewActivity form = fillAppointment(day(false));
		click(form, R.id.apptnew_btn_commit);
		assertEquals("请选择工作日时间预约！", toast());
		pickDate(form, day(true));
		// After a weekday is picked, a five-digit contact is refused by the contact check.
		type(form, R.id.apptnew_value_contact, "12345");
		click(form, R.id.apptnew_btn_commit);
		assertEquals("请填写联系方式！", toast());
		// Neither refused commit reaches the server, so the count stays at the one appointment
		// that was already there.
		assertEquals(1, server.message.appointments("0100231").size());
	}

	@Test
	public void consultationIsAskedAndRepliesAreSeparated() {
		MessageConsulationActivity list = open(MessageConsulationActivity.class);
		// The pending list shows first. btn_finished switches to answered questions, and each
		// state is checked by content that is present in one list and absent from the other.
		ListView rows = rows(list, R.id.list_refreshable, 1);
		assertTrue(shown(rows), shown(rows).contains("异地就医备案") && !shown(rows).contains("加班费"));
		click(list, R.id.btn_finished);
		assertTrue(shown(rows), shown(rows).contains("随十二月工资一并发放") && !shown(rows).contains("异地就医备案"));

		list.getSupportActionBar().getCustomView().findViewById(R.id.btn_actionbar_add).performClick();
		Intent ask = started("MessageConsulationNewActivity");
		MessageConsulationNewActivity form = start(ask);
		form.findViewById(2131296449).performClick();
		choose(1); // 薪酬福利
		type(form, R.id.message_edit_input, "年终奖");
		click(form, R.id.message_button);
		// Content shorter than 10 characters is refused locally; "年终奖" is three.
		assertEquals("咨询内容不可少于10个字！", toast());
		type(form, R.id.message_edit_input, "年终奖什么时候发放？按什么标准计算？");
		click(form, R.id.message_button);
		await("sent", () -> "您的咨询已经提交！".equals(toast()));
		// After a successful send, the form finishes itself.
		assertTrue(form.isFinishing());
		// The second entry in the type chooser is stored as consult_type "1".
		assertEquals("1", server.message.consultations("0100231").get(0).optString("consult_type"));

		// The form's RESULT_OK is handed to the list by hand with receiveResult. After that, the
		// pending list must show the new question among two rows.
		shadowOf(list).receiveResult(ask, Activity.RESULT_OK, new Intent());
		click(list, R.id.btn_pending);
		await("new question listed", () -> shown(rows(list, R.id.list_refreshable, 2)).contains("年终奖什么时候发放"));
	}
}
