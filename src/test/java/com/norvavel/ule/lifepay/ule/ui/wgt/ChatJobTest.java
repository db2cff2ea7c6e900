package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ChattingActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.xmpp.XMPPMsgService;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The store chat: "咨询" on a product page whose store has a chat id opens ChattingActivity, which
 * logs the user in to the chat server (XMPPMsgService); a message sent reaches the store's staff
 * account, and the staff's answer shows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatJobTest {

	/** the chat opened (left at the end: it releases the process's chat database helper, so the next test starts with none) */
	private static org.robolectric.android.controller.ActivityController<ChattingActivity> opened;
	private static XMPPMsgService service;

	@After
	public void tearDown() {
		if (opened != null)
			opened.pause().stop().destroy();
		opened = null;
		ShopJobs.logOut();
	}

	@Test
	public void askTheStoreAndSeeTheAnswer() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		PostLifeApplication.domainUser.openfireName = "u20001";
		PostLifeApplication.domainUser.openfirePwd = "Xm#20001chat";
		ChattingActivity chat = openChat();
		ShopJobs.await(new Callable<Boolean>() { // logged in: the connection has reached the service (it drops a send before)
			public Boolean call() throws Exception {
				Field conn = XMPPMsgService.class.getDeclaredField("conn");
				conn.setAccessible(true);
				return conn.get(service) != null;
			}
		});
		ShopJobs.awaitToast("没有更多消息记录"); // and the (empty) history is answered, before this conversation joins it

		((EditText) chat.findViewById(R.id.chatting_input)).setText("还有货吗");
		chat.findViewById(R.id.chatting_send).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.chat.inbox("kf802").contains("<span>还有货吗</span>");
			}
		});

		server.chat.send("kf802", "u20001@chat.shop.example", "有货，今天发货");
		final ListView list = (ListView) chat.findViewById(R.id.chatting_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		TextView answer = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.send_text);
		assertEquals("有货，今天发货", answer.getText().toString());
	}

	/**
	 * Opened with no local history (a fresh install), the chat fetches the earlier conversation with the
	 * store that the chat server routed, the user's own words and the staff's answer in their order.
	 */
	@Test
	public void earlierConversationShowsOnAFreshInstall() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		PostLifeApplication.domainUser.openfireName = "u20001";
		PostLifeApplication.domainUser.openfirePwd = "Xm#20001chat";
		server.chat.send("u20001", "kf802@chat.shop.example", "<span>还有货吗</span>"); // from the user's earlier install
		server.chat.send("kf802", "u20001@chat.shop.example", "有货，今天发货");
		ChattingActivity chat = openChat();
		final ListView list = (ListView) chat.findViewById(R.id.chatting_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("还有货吗", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.send_text)).getText().toString());
		assertEquals(0, list.getAdapter().getItemViewType(0)); // the user's own
		assertEquals("有货，今天发货", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.send_text)).getText().toString());
		assertEquals(1, list.getAdapter().getItemViewType(1));
		assertEquals("20001", server.lastRequest("/api/business/getChatRecords.do").field("merchantId"));
	}

	/** The staff's answer with a picture whose address has no file extension shows, the picture in it. */
	@Test
	public void answerWithAPictureShows() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		PostLifeApplication.domainUser.openfireName = "u20001";
		PostLifeApplication.domainUser.openfirePwd = "Xm#20001chat";
		String picture = server.url() + "/photo/5003";
		server.chat.send("kf802", "u20001@chat.shop.example", "<span>实拍<img src='" + picture + "'/></span>");
		ChattingActivity chat = openChat();
		final ListView list = (ListView) chat.findViewById(R.id.chatting_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		Spanned answer = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.send_text)).getText();
		assertEquals("实拍", answer.toString().substring(0, 2));
		assertEquals(picture, answer.getSpans(0, answer.length(), ImageSpan.class)[0].getSource());
	}

	/** The product page of 赣南脐橙 (store 赣南果园, with a chat id): 咨询 opens the chat, bound to the chat service. */
	private static ChattingActivity openChat() throws Exception {
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.PrdDetail&&listId::5003");
		final PrdDetail detail = (PrdDetail) ShopJobs.container(act).getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "赣南脐橙 5斤装") != null;
			}
		});
		ShopJobs.text(detail, "咨询").performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), started.getComponent().getClassName());

		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(XMPPMsgService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPMsgService.class), service.onBind(null));
		opened = Robolectric.buildActivity(ChattingActivity.class, started).setup();
		ChattingActivity chat = opened.get();
		assertEquals("赣南果园客服", ((TextView) chat.findViewById(R.id.chatting_header_title)).getText().toString());
		return chat;
	}
}
