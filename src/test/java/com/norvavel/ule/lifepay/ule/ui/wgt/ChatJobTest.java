package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ChattingActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.xmpp.XMPPMsgService;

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

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void askTheStoreAndSeeTheAnswer() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		// Chat credentials are set after the shared setup; the account name u20001 is the one
		// later checked as online.
		PostLifeApplication.domainUser.openfireName = "u20001";
		PostLifeApplication.domainUser.openfirePwd = "Xm#20001chat";
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.PrdDetail&&listId::5003");
		final PrdDetail detail = (PrdDetail) ShopJobs.container(act).getCurrentWgt();
		// Waiting for the product title shows the detail, including its store data, has loaded
		// before 咨询 is clicked.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "赣南脐橙 5斤装") != null;
			}
		});
		ShopJobs.text(detail, "咨询").performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), started.getComponent().getClassName());

		Application app = RuntimeEnvironment.getApplication();
		XMPPMsgService service = Robolectric.buildService(XMPPMsgService.class).create().get();
		// Registering the binder makes the activity's bindService connect to this very service
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPMsgService.class), service.onBind(null));
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
		assertEquals("赣南果园客服", ((TextView) chat.findViewById(R.id.chatting_header_title)).getText().toString());
		// online turns true once the login presence reaches the chat server.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.chat.online("u20001");
			}
		});
		Thread.sleep(100); // the logged-in connection reaches the service's handler just after the presence
		// Idling the main looper delivers the queued connection event before anything is sent.
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) chat.findViewById(R.id.chatting_input)).setText("还有货吗");
		chat.findViewById(R.id.chatting_send).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// The message arrives in the staff inbox wrapped in a span element.
				return server.chat.inbox("kf802").contains("<span>还有货吗</span>");
			}
		});

		// The reply goes from the staff account to the user's full chat address.
		server.chat.send("kf802", "u20001@chat.shop.example", "有货，今天发货");
		final ListView list = (ListView) chat.findViewById(R.id.chatting_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows means the sent message and the reply; row 1 is the reply.
				return list.getAdapter().getCount() == 2;
			}
		});
		TextView answer = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.send_text);
		assertEquals("有货，今天发货", answer.getText().toString());
	}
}
