/*
 * Drives the account pages reached from the personal centre. ShopJobs helpers start the server
 * with user 20001, build hosts, find views by their text and wait for toasts. Pages opened inside
 * a host replace the container's current widget. Pages in the shopping host arrive as a started
 * intent whose launch_action names the widget, and that intent is then built into a
 * ShoppingActivity. The password and feedback tests try submissions the page should refuse before
 * a good one, and they use the server's records to show what was stored.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * J18 personal centre and the password: the "我的" tab of the main host opens the personal centre,
 * whose profile entry starts the shopping host on the profile; there "修改密码" changes the password
 * on the server, after the page's own checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobTest {

	@After
	public void tearDown() {
		// Logs out after every test so the static user does not leak into the next one.
		ShopJobs.logOut();
	}

	@Test
	public void personalCentreToProfileAndPasswordChange() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		WGTContainer container = ShopJobs.container(main);
		assertTrue(container.getCurrentWgt() instanceof PersonalCenter);

		container.getCurrentWgt().findViewById(R.id.goMyProfileWgt).performClick();
		// Idling the main looper runs anything the click posted, so the started intent is recorded
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), next.getComponent().getClassName());
		// The shopping host learns which page to open only from the serialized Action under
		// launch_action.
		Action act = (Action) next.getSerializableExtra("launch_action");
		assertEquals(MyProfileWgt.class.getName(), act.wgtClass);

		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, next).setup().get();
		container = ShopJobs.container(shop);
		container.getCurrentWgt().findViewById(R.id.change_pwd).performClick();
		PasswordChangeWgt page = (PasswordChangeWgt) container.getCurrentWgt();
		// The three fields are read by position inside the LinearLayout that ShopJobs.find
		// returns: old password, new password and confirmation, in that order.
		LinearLayout form = ShopJobs.find(page, LinearLayout.class);
		EditText old = (EditText) form.getChildAt(0);
		EditText pwd = (EditText) form.getChildAt(1);
		EditText confirm = (EditText) form.getChildAt(2);

		old.setText("Ule@2024");
		pwd.setText("Ule@2025new");
		// The confirmation differs from the new password by one letter, so the page refuses before
		// sending anything. The zero count of updatePassword requests shows this.
		confirm.setText("Ule@2025neu");
		ShopJobs.text(page, "确定").performClick();
		ShopJobs.awaitToast(shop.getString(R.string.login_new_pwd_error)); // the two new ones differ: nothing sent
		assertEquals(0, server.requests("/api/user/updatePassword.do").size());

		// The new password and its confirmation now match but the old one is wrong, so this
		// refusal comes from the server.
		old.setText("Ule@2023");
		confirm.setText("Ule@2025new");
		ShopJobs.text(page, "确定").performClick();
		ShopJobs.awaitToast("原密码错误");

		// Only the old password changes back; the other two fields keep their matching values from
		// the previous try.
		old.setText("Ule@2024");
		ShopJobs.text(page, "确定").performClick();
		ShopJobs.awaitToast("密码修改成功");
		assertEquals("Ule@2025new", server.shop.password("20001"));
		// After success the password page leaves the stack and the profile is current again.
		assertTrue(container.getCurrentWgt() instanceof MyProfileWgt);
	}

	/** 意见提交 from the personal centre: a wrong contact is refused by the page, a good one is sent; no second one within 15 minutes. */
	@Test
	public void feedbackFromThePersonalCentre() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		WGTContainer container = ShopJobs.container(main);
		container.getCurrentWgt().findViewById(R.id.goFeedBack).performClick();
		FeedBack page = (FeedBack) container.getCurrentWgt();
		EditText contact = (EditText) page.findViewById(R.id.feedback_contact_input);
		EditText detail = (EditText) page.findViewById(R.id.feedback_detail_input);

		// A five-digit contact is refused by the page with the feedback_contact_correct message.
		contact.setText("13800");
		detail.setText("缴费记录能否按月份筛选？");
		page.findViewById(R.id.feedback_upload).performClick();
		ShopJobs.awaitToast(main.getString(R.string.feedback_contact_correct));

		contact.setText("13800138000");
		page.findViewById(R.id.feedback_upload).performClick();
		ShopJobs.awaitToast("提交成功，感谢您的反馈");
		assertEquals("缴费记录能否按月份筛选？", server.shop.suggestions().get(0).getString("questionInfo"));
		assertEquals("13800138000", server.shop.suggestions().get(0).getString("mobileNumber"));

		// This second submission falls inside the 15-minute window, so the page refuses it and the
		// server still holds one suggestion.
		contact.setText("13800138000");
		detail.setText("再提一条");
		page.findViewById(R.id.feedback_upload).performClick();
		ShopJobs.awaitToast(main.getString(R.string.feedback_time_prompt));
		assertEquals(1, server.shop.suggestions().size());
	}

	/**
	 * 我的钱包 from the personal centre shows the user's shopping and life-pay points; its bank-card entry lists
	 * the bound post bank card, and 绑定邮储卡 binds another one with the bank's SMS code.
	 */
	@Test
	public void walletShowsPointsAndTheBoundCard() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		ShopJobs.container(main).getCurrentWgt().findViewById(R.id.goMyWalletWgt).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The wallet is another page in the shopping host, reached the same way as the profile
		// above.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWalletWgt.class.getName(), ((Action) next.getSerializableExtra("launch_action")).wgtClass);

		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, next).setup().get();
		final WGTContainer container = ShopJobs.container(shop);
		final MyWalletWgt wallet = (MyWalletWgt) container.getCurrentWgt();
		// Both point totals load asynchronously, so the wait holds until each TextView shows the
		// server's value.
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "1280".equals(((TextView) wallet.findViewById(R.id.cart_credit)).getText().toString())
						&& "350".equals(((TextView) wallet.findViewById(R.id.public_service_credit)).getText().toString());
			}
		});

		wallet.findViewById(R.id.my_bank_card).performClick();
		assertTrue(container.getCurrentWgt() instanceof PersonShowBindPostCard);
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The card line masks the number and the phone, showing their last digits; 5678
				// belongs to the card the server already holds for this user.
				return ShopJobs.text(container.getCurrentWgt(), "邮储银行卡  ***************5678\n预留手机: *******8000") != null;
			}
		});

		// 绑定邮储卡: the card, its holder and the SMS code bind a second card, listed on return
		ShopJobs.text(container.getCurrentWgt(), "绑定邮储卡").performClick();
		PersonBindPost form = (PersonBindPost) container.getCurrentWgt();
		((EditText) form.findViewById(R.id.post_pay_cardno)).setText("6221881000055554321");
		((EditText) form.findViewById(R.id.post_pay_name)).setText("张伟");
		((EditText) form.findViewById(R.id.post_pay_code)).setText("110101199003071234");
		((EditText) form.findViewById(R.id.post_pay_phone)).setText("13800138000");
		// Requesting the code makes the server create one, which the test reads back with
		// bindSmsCode instead of receiving a message.
		form.findViewById(R.id.post_pay_getcheck).performClick();
		ShopJobs.awaitToast("验证码已发送");
		((EditText) form.findViewById(R.id.post_check_code)).setText(server.lifePay.bindSmsCode("20001"));
		// Tapping bind sends the check code read back from the server with the card details.
		form.findViewById(R.id.post_pay_button).performClick();
		ShopJobs.awaitToast("绑定成功");
		// On success the form returns to the card list, which must now show the new card ending in
		// 4321. The wait checks both the page and that line.
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PersonShowBindPostCard
						&& ShopJobs.text(container.getCurrentWgt(), "邮储银行卡  ***************4321\n预留手机: *******8000") != null;
			}
		});
	}
}
