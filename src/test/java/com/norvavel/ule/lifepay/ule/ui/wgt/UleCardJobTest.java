package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The Ule card (邮乐卡): the wallet's card list, binding a card there, and paying an order with one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UleCardJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
		com.norvavel.ule.lifepay.PostLifeApplication.getApp(org.robolectric.RuntimeEnvironment.getApplication()).removeSharedPreferences("recharge_phone_info");
	}

	/** A 50元 top-up ordered on the top-up page (MobileRecharge): the pay page it opens (OrderToPay, in ShoppingActivity). */
	static ShoppingActivity topUpPayPage(final StandInServer server) throws Exception {
		final WorkingActivity act = ShopJobs.start(WorkingActivity.class, "ule.ui.WorkingActivity&&ule.ui.wgt.MobileRecharge");
		final MobileRecharge page = (MobileRecharge) ShopJobs.container(act).getCurrentWgt();
		MobileRechargeJobTest.orderFiftyYuan(page);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertTrue(ShopJobs.container(shop).getCurrentWgt() instanceof OrderToPay);
		return shop;
	}

	/** The answer's own dialog (not the loading one), shown after the one seen before the tap. */
	static AlertDialog answerDialog(final Dialog before) throws Exception {
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != before && d instanceof AlertDialog && !(d instanceof UleLoadingDialog) && d.isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * 我的钱包 -> 我的邮乐卡 lists the user's two cards; on 绑定邮乐卡 a wrong password is refused, the right one shows the
	 * card's balance (查询余额), and 绑定 binds it: the list then shows three cards.
	 */
	@Test
	public void bindACardFromTheCardList() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.MyWalletWgt");
		final WGTContainer container = ShopJobs.container(act);
		container.getCurrentWgt().findViewById(R.id.my_ule_card).performClick();
		final ULECardList list = (ULECardList) container.getCurrentWgt();
		final LinearLayout cards = (LinearLayout) list.findViewById(R.id.ulecard_list_lly);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return cards.getChildCount() == 2;
			}
		});
		final String rmb = act.getString(R.string.RMB_character);
		assertEquals(rmb + "62.50", ((TextView) list.findViewById(R.id.balances)).getText().toString());

		list.findViewById(R.id.ule_card_button).performClick();
		final ULECardBind form = (ULECardBind) container.getCurrentWgt();
		((EditText) form.findViewById(R.id.ule_cardbind_no)).setText("U2026120500011");
		((EditText) form.findViewById(R.id.ule_cardbind_pw)).setText("000000");
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.ulecardBinde_check_btn).performClick();
		assertEquals("邮乐卡号或密码错误", shadowOf(answerDialog(before)).getMessage().toString());

		((EditText) form.findViewById(R.id.ule_cardbind_pw)).setText("482916");
		form.findViewById(R.id.ulecardBinde_check_btn).performClick();
		final TextView balance = (TextView) form.findViewById(R.id.uleCardBind_restMoney_tv);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return (rmb + "100.00").equals(balance.getText().toString());
			}
		});
		assertEquals("", server.lifePay.uleCard("U2026120500011", "482916").getString("userID")); // not bound by asking

		form.findViewById(R.id.ule_cardbind_button).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof ULECardList
						&& ((LinearLayout) container.getCurrentWgt().findViewById(R.id.ulecard_list_lly)).getChildCount() == 3;
			}
		});
		assertEquals("20001", server.lifePay.uleCard("U2026120500011", "482916").getString("userID"));
		assertEquals(3, server.lifePay.uleCards("20001").size());
	}

	/**
	 * 邮乐卡支付 on a top-up's pay page: a card with too small a balance is refused; the right card's payment stays unpaid
	 * (the card issuer's refusal) until it is settled, then the order is paid from the card and the success page follows; another
	 * card's payment, that settle not covering it, stays unpaid.
	 */
	@Test
	public void payATopUpWithAUleCard() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity shop = topUpPayPage(server);
		final WGTContainer container = ShopJobs.container(shop);
		final JSONObject order = server.shop.rechargeOrders("20001").get(0);
		assertEquals(View.VISIBLE, container.getCurrentWgt().findViewById(R.id.pay_method_ulecard).getVisibility());
		container.getCurrentWgt().findViewById(R.id.pay_method_ulecard).performClick();
		PayByUleCard page = (PayByUleCard) container.getCurrentWgt();

		((EditText) page.findViewById(R.id.uleLayout_cardbind_no)).setText("U2026120500012"); // 5.00 left on it
		((EditText) page.findViewById(R.id.uleLayout_cardbind_pw)).setText("730154");
		page.findViewById(R.id.ulelayout_cardbind_button).performClick();
		ShopJobs.awaitToast("邮乐卡余额不足");

		((EditText) page.findViewById(R.id.uleLayout_cardbind_no)).setText("E2026120100001");
		((EditText) page.findViewById(R.id.uleLayout_cardbind_pw)).setText("826401");
		page.findViewById(R.id.ulelayout_cardbind_button).performClick();
		ShopJobs.awaitToast(UNSETTLED);
		assertEquals("3", order.getString("order_status")); // still to be paid
		assertEquals("50.00", server.lifePay.uleCard("E2026120100001", "826401").getString("cardBalance"));

		server.shop.settle(server.shop.payment("20001"));
		((EditText) page.findViewById(R.id.uleLayout_cardbind_no)).setText("U2026120500011");
		((EditText) page.findViewById(R.id.uleLayout_cardbind_pw)).setText("482916");
		ShadowToast.reset();
		page.findViewById(R.id.ulelayout_cardbind_button).performClick();
		ShopJobs.awaitToast(UNSETTLED);
		assertEquals("3", order.getString("order_status"));
		assertEquals("100.00", server.lifePay.uleCard("U2026120500011", "482916").getString("cardBalance"));

		((EditText) page.findViewById(R.id.uleLayout_cardbind_no)).setText("E2026120100001");
		((EditText) page.findViewById(R.id.uleLayout_cardbind_pw)).setText("826401");
		page.findViewById(R.id.ulelayout_cardbind_button).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PaySuccess;
			}
		});
		assertEquals("4", order.getString("order_status")); // paid
		assertEquals("0.20", server.lifePay.uleCard("E2026120100001", "826401").getString("cardBalance")); // 50.00 - 49.80
	}

	/**
	 * The pay page shows the balance of the user's bound Ule cards; the payment password typed there pays from them once the
	 * payment is settled (a wrong password is refused first).
	 */
	@Test
	public void payATopUpFromTheBoundCards() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity shop = topUpPayPage(server);
		final WGTContainer container = ShopJobs.container(shop);
		final OrderToPay pay = (OrderToPay) container.getCurrentWgt();
		final JSONObject order = server.shop.rechargeOrders("20001").get(0);
		final TextView balance = (TextView) pay.findViewById(R.id.order_paied_ulecard_balance);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return balance.isShown() && balance.getText().toString().endsWith("62.50");
			}
		});

		typePassword(pay, "135791");
		pay.findViewById(R.id.submit_ulecard).performClick();
		ShopJobs.awaitToast("支付密码错误");
		typePassword(pay, "135790");
		pay.findViewById(R.id.submit_ulecard).performClick();
		ShopJobs.awaitToast(UNSETTLED);
		assertEquals("3", order.getString("order_status"));

		server.shop.settle(server.shop.payment("20001"));
		pay.findViewById(R.id.submit_ulecard).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PaySuccess;
			}
		});
		assertEquals("4", order.getString("order_status"));
		assertEquals("12.70", standin.LifePayApi.balance(server.lifePay.uleCards("20001")).setScale(2).toPlainString()); // 62.50 - 49.80
	}

	/** The stand-in's answer for a payment that no one has settled. */
	static final String UNSETTLED = "支付未完成：未收到扣款结果";

	/** The pay page's password field, typed on its own keyboard (cleared first). */
	private static void typePassword(OrderToPay pay, String password) throws Exception {
		pay.findViewById(R.id.ule_pay_password_edit).requestFocus(); // the first time it opens once the user is known to have a payment password
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return w != null && ShopJobs.find(w.getContentView(), KeyboardView.class) != null;
			}
		});
		PopupWindow keyboard = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		java.lang.reflect.Method keys = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		keys.setAccessible(true);
		KeyboardView.OnKeyboardActionListener typist = (KeyboardView.OnKeyboardActionListener) keys
				.invoke(ShopJobs.find(keyboard.getContentView(), KeyboardView.class));
		for (int i = 0; i < 8; i++)
			typist.onKey(android.inputmethodservice.Keyboard.KEYCODE_DELETE, null);
		for (char c : password.toCharArray())
			typist.onKey(c, null);
	}
}
