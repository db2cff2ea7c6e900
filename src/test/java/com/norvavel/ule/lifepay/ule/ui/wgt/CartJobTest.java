package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.unionpay.uppay.PayActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The cart (ShoppingActivity + Cart, as the footer's cart tab jumps) shows the user's cart;
 * "select all" and "去结算" price the lines on the server and open the order confirmation with the
 * user's default address; "提交订单" creates the order and opens the payment page with its amount;
 * UnionPay (the stand-in screen, "确认支付") pays it and the success page follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void cartToPaidOrder() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final WGTContainer container = ShopJobs.container(act);
		final Cart cart = (Cart) container.getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return PostLifeApplication.cartNumber == 1; // the seeded line: 1 piece
			}
		});
		final TextView total = (TextView) cart.findViewById(R.id.cart_totalprice_text);
		assertEquals("￥0.00", total.getText().toString()); // nothing selected yet

		cart.findViewById(R.id.cart_checkall_btn).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return total.getText().toString().equals("￥29.80");
			}
		});
		cart.findViewById(R.id.goOrderConfirm).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderConfirm;
			}
		});
		assertEquals("50031:5003:1:29.80", server.lastRequest("/api/order/plPreCommitOrder.do").field("itemInfo"));
		OrderConfirm confirm = (OrderConfirm) container.getCurrentWgt();
		assertEquals("张伟", ((TextView) confirm.findViewById(R.id.oc_consignee)).getText().toString());
		assertEquals("北京市北京市朝阳区建国路88号1单元1201", ((TextView) confirm.findViewById(R.id.oc_address)).getText().toString());
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/api/cart/getFreight.do") != null;
			}
		});

		confirm.findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderToPay;
			}
		});
		List<JSONObject> orders = server.shop.orders("20001");
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("3", order.getString("order_status")); // to be paid
		assertEquals("39.80", order.getString("order_amount")); // 29.80 + 10.00 postage under 99.00
		assertEquals("张伟", order.getString("transName"));
		assertEquals(0, server.shop.cartCount("20001", "50031"));
		OrderToPay pay = (OrderToPay) container.getCurrentWgt();
		assertNotNull(ShopJobs.text(pay, act.getString(R.string.RMB_character) + "39.80"));

		// 银联快捷支付: the relay activity opens the (stand-in) UnionPay screen for the server's tn
		pay.findViewById(R.id.pay_method_quickly).performClick();
		final ShadowActivity shop = shadowOf(act);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return shop.peekNextStartedActivity() != null;
			}
		});
		Intent relay = shop.getNextStartedActivity();
		assertEquals(DummyActivityForResultActy.class.getName(), relay.getComponent().getClassName());
		DummyActivityForResultActy dummy = Robolectric.buildActivity(DummyActivityForResultActy.class, relay).setup().get();
		ShadowActivity.IntentForResult bank = shadowOf(dummy).getNextStartedActivityForResult();
		PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, bank.intent).setup().get();
		ShopJobs.text(unionPay.getWindow().getDecorView(), "确认支付").performClick();
		server.shop.settle(bank.intent.getStringExtra("tn"));
		shadowOf(dummy).receiveResult(bank.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PaySuccess;
			}
		});
		assertEquals("4", order.getString("order_status")); // paid
		assertEquals(bank.intent.getStringExtra("tn"), server.lastRequest("/api/payment/getResultByUnionPay.do").field("serialNoReq"));
	}

	/**
	 * 邮储银行卡支付 on the payment page opens the card page with the user's bound card (the user has a
	 * payment password); with the card chosen, the SMS code and the payment password typed on the page's
	 * keyboard, the bank's refusal shows until the payment is settled; then the order is paid and the success page follows.
	 */
	@Test
	public void cartOrderPaidByPostBankCard() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final WGTContainer container = toOrderPage(act, "￥29.80", "￥39.80");
		container.getCurrentWgt().findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderToPay;
			}
		});
		List<JSONObject> orders = server.shop.orders("20001");
		JSONObject order = orders.get(orders.size() - 1);

		container.getCurrentWgt().findViewById(R.id.pay_method_post).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PayByPostBankCard;
			}
		});
		final PayByPostBankCard page = (PayByPostBankCard) container.getCurrentWgt();
		TextView card = ShopJobs.text(page, "    卡号：622188* **** **** 5678\n手机号：13800138000");
		assertNotNull(card);
		assertEquals("绑定邮储卡", ((TextView) page.findViewById(R.id.post_pay_bind)).getText().toString());
		page.findViewById(R.id.post_pay_set_ulepwd).performClick(); // before any password check: no crash, the page stays
		assertTrue(container.getCurrentWgt() == page);
		ShopJobs.find(page, com.norvavel.ule.lifepay.ule.ui.component.UleRadioButton.class).performClick();
		final android.app.Dialog before = ShadowDialog.getLatestDialog();
		page.findViewById(R.id.post_pay_password_getcheck_button).performClick();
		ShopJobs.await(new Callable<Boolean>() { // the code's reply handled: its own loading dialog shown and closed
			public Boolean call() {
				return server.lastRequest("/api/payment/getCodeForPayByBankCardNew.do") != null && ShadowDialog.getLatestDialog() != before
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("1", server.lastRequest("/api/payment/getCodeForPayByBankCardNew.do").field("cardId"));
		((EditText) page.findViewById(R.id.post_pay_password_getcheck)).setText(server.shop.postCardSmsCode("20001"));

		page.findViewById(R.id.post_pay_password).requestFocus(); // the page's own keyboard opens
		PopupWindow keyboard = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		java.lang.reflect.Method keys = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		keys.setAccessible(true);
		KeyboardView.OnKeyboardActionListener typist = (KeyboardView.OnKeyboardActionListener) keys
				.invoke(ShopJobs.find(keyboard.getContentView(), KeyboardView.class));
		for (char c : "135790".toCharArray())
			typist.onKey(c, null);
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		page.findViewById(R.id.post_pay_password_button).performClick(); // the bank has not reported the payment yet
		assertEquals("支付未完成：未收到扣款结果", shadowOf(UleCardJobTest.answerDialog(shown)).getMessage().toString());
		assertEquals("3", order.getString("order_status")); // still to be paid

		server.shop.settle(server.shop.payment("20001"));
		page.findViewById(R.id.post_pay_password_button).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PaySuccess;
			}
		});
		assertEquals("4", order.getString("order_status")); // paid
	}

	/** 选择 (coupon) on the order page lists the user's usable coupons of the order's store; the one picked lowers the order's amount. */
	@Test
	public void couponPickedOnTheOrderPage() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final WGTContainer container = toOrderPage(act, "￥29.80", "￥39.80");
		final OrderConfirm confirm = (OrderConfirm) container.getCurrentWgt();
		ListView stores = ShopJobs.find(confirm, ListView.class);
		stores.getAdapter().getView(1, null, stores).findViewById(R.id.goCouponList).performClick(); // the store's goods coupons
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof CouponListNoTab;
			}
		});
		ListView coupons = ShopJobs.find(container.getCurrentWgt(), ListView.class);
		assertEquals(1, coupons.getAdapter().getCount()); // 赣南果园's usable one (not its used one, not another store's)
		assertEquals("CPN20261205E", ((com.norvavel.ule.common.base.domain.CouponInfo) coupons.getAdapter().getItem(0)).code);
		coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() == confirm && ShopJobs.text(confirm, "￥34.80") != null;
			}
		});

		confirm.findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderToPay;
			}
		});
		List<JSONObject> orders = server.shop.orders("20001");
		assertEquals("34.80", orders.get(orders.size() - 1).getString("order_amount")); // 29.80 - 5.00 + 10.00 postage
		assertEquals("802:CPN20261205E:100", server.lastRequest("/api/order/plCreateOrder.do").field("couponCode"));
	}

	/** A coupon code typed on the order page: another store's is refused; the store's own (its minimum reached) comes off the order. */
	@Test
	public void couponTypedOnTheOrderPage() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.asWangFang();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final WGTContainer container = toOrderPage(act, "￥59.90", "￥69.90");
		final OrderConfirm confirm = (OrderConfirm) container.getCurrentWgt();
		ListView stores = ShopJobs.find(confirm, ListView.class);
		stores.setSelection(1); // scrolled to the store's row
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) stores.findViewById(R.id.oc_coupon)).setText("WF802C03"); // 赣南果园's coupon
		stores.findViewById(R.id.coupon_use_cancel).performClick();
		ShopJobs.awaitToast("优惠劵不可用");
		((EditText) stores.findViewById(R.id.oc_coupon)).setText("WF801C05"); // 黑土地粮油店's, 满50减5
		stores.findViewById(R.id.coupon_use_cancel).performClick();
		ShopJobs.awaitToast("优惠劵可用");
		ShopJobs.await(() -> ShopJobs.text(confirm, "￥64.90") != null);
		assertEquals("59.90", server.lastRequest("/api/payment/checkAvailableCoupon.do").field("orderAmount"));

		confirm.findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(() -> container.getCurrentWgt() instanceof OrderToPay);
		List<JSONObject> orders = server.shop.orders("20002");
		assertEquals("64.90", orders.get(orders.size() - 1).getString("order_amount")); // 59.90 - 5.00 + 10.00 postage
	}

	/**
	 * 邮储银行卡支付 for a user with no payment password and no card: it offers to set a password; set on its page
	 * (typed twice on the page's keyboard), the server keeps it; tapped again, it opens the card form, whose card,
	 * holder and SMS code bind the card and pay the order.
	 */
	@Test
	public void firstCardPaymentSetsPasswordAndBindsCard() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		PostLifeApplication.domainUser.userID = "20002"; // 王芳: no payment password yet
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		PostLifeApplication.domainUser.userName = "王芳";
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final WGTContainer container = toOrderPage(act, "￥59.90", "￥69.90");
		container.getCurrentWgt().findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderToPay;
			}
		});

		container.getCurrentWgt().findViewById(R.id.pay_method_post).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()
						&& !(ShadowDialog.getLatestDialog() instanceof UleLoadingDialog); // the answer's dialog, not the loading one
			}
		});
		android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您尚未设置支付密码，请先设置", shadowOf(offer).getMessage().toString());
		offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(container.getCurrentWgt() instanceof SetUlePayPassword);
		SetUlePayPassword page = (SetUlePayPassword) container.getCurrentWgt();
		java.lang.reflect.Method keys = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		keys.setAccessible(true);
		for (int field : new int[] { R.id.post_password_password, R.id.post_password_password_confirm }) {
			page.findViewById(field).requestFocus();
			PopupWindow keyboard = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			KeyboardView.OnKeyboardActionListener typist = (KeyboardView.OnKeyboardActionListener) keys
					.invoke(keyboard == null ? ShopJobs.find(page, KeyboardView.class) : ShopJobs.find(keyboard.getContentView(), KeyboardView.class));
			for (char c : "246802".toCharArray())
				typist.onKey(c, null);
		}
		page.findViewById(R.id.post_password_button).performClick();
		ShopJobs.awaitToast("支付密码设置成功");
		assertEquals("246802", server.lifePay.payPassword("20002"));
		assertTrue(container.getCurrentWgt() instanceof OrderToPay);

		container.getCurrentWgt().findViewById(R.id.pay_method_post).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof BindPostBankCard;
			}
		});
		BindPostBankCard form = (BindPostBankCard) container.getCurrentWgt();
		((EditText) form.findViewById(R.id.post_pay_cardno)).setText("6221881000098765432");
		((EditText) form.findViewById(R.id.post_pay_name)).setText("王芳");
		((EditText) form.findViewById(R.id.post_pay_code)).setText("320106198805121228");
		((EditText) form.findViewById(R.id.post_pay_phone)).setText("13900139000");
		form.findViewById(R.id.post_pay_getcheck).performClick();
		ShopJobs.awaitToast("验证码已发送");
		((EditText) form.findViewById(R.id.post_check_code)).setText(server.shop.postCardSmsCode("20002"));
		server.shop.settle(server.shop.payment("20002")); // the bank reports the payment
		form.findViewById(R.id.post_pay_button).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PaySuccess;
			}
		});
		List<JSONObject> orders = server.shop.orders("20002");
		assertEquals("4", orders.get(orders.size() - 1).getString("order_status")); // paid
		assertTrue(server.lifePay.hasBankCard("20002", "2")); // the card is bound
	}

	/** 编辑 on the cart's store: a count typed into the line and 完成 keep it on the server; the line's delete takes it out, the cart then empty. */
	@Test
	public void cartEditModeChangesAndRemovesALine() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final Cart cart = (Cart) ShopJobs.container(act).getCurrentWgt();
		ShopJobs.await(() -> PostLifeApplication.cartNumber == 1);
		final ListView list = (ListView) cart.findViewById(R.id.cart_list);
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the rows laid out
		list.getChildAt(1).findViewById(R.id.cl_modifynum).performClick(); // 编辑
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) list.getChildAt(1).findViewById(R.id.cn_edit)).setText("3");
		list.getChildAt(1).findViewById(R.id.cl_modifynum).performClick(); // 完成
		ShopJobs.await(() -> PostLifeApplication.cartNumber == 3); // the cart reloaded
		assertEquals(3, server.shop.cartCount("20001", "50031"));
		assertEquals("共3件", ((TextView) list.getChildAt(1).findViewById(R.id.cl_pro_num)).getText().toString());

		list.getChildAt(1).findViewById(R.id.cl_modifynum).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.getChildAt(1).findViewById(R.id.cn_remove).performClick();
		ShopJobs.await(() -> PostLifeApplication.cartNumber == 0);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_empty).getVisibility());
		assertEquals(0, server.shop.cartCount("20001", "50031"));
	}

	/**
	 * A cart line tapped opens its editor (PrdModify): a new count and 确定 keep it; tapped again, the other spec (10kg)
	 * and 确定 put that item in the cart instead of the first.
	 */
	@Test
	public void lineEditorChangesCountThenSpec() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		PostLifeApplication.domainUser.userID = "20002"; // 王芳: 五常大米 5kg in the cart
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final WGTContainer container = ShopJobs.container(act);
		final Cart cart = (Cart) container.getCurrentWgt();
		ShopJobs.await(() -> PostLifeApplication.cartNumber == 1);
		final ListView list = (ListView) cart.findViewById(R.id.cart_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.cl_pro_click).performClick();
		final PrdModify editor = (PrdModify) container.getCurrentWgt();
		ShopJobs.await(() -> ShopJobs.text(editor, "五常大米 5kg") != null);
		((EditText) editor.findViewById(R.id.prdDetail_editNum_ET)).setText("2");
		editor.findViewById(R.id.prdmodify_ok).performClick();
		ShopJobs.awaitToast("修改商品数量成功");
		ShopJobs.await(() -> container.getCurrentWgt() == cart && PostLifeApplication.cartNumber == 2);
		assertEquals(2, server.shop.cartCount("20002", "50011"));

		list.getAdapter().getView(1, null, list).findViewById(R.id.cl_pro_click).performClick();
		final PrdModify again = (PrdModify) container.getCurrentWgt();
		final GridView specs = (GridView) again.findViewById(R.id.prdDetail_selectedSpecial_grd);
		ShopJobs.await(() -> specs.getAdapter() != null && specs.getAdapter().getCount() == 2);
		specs.performItemClick(specs.getAdapter().getView(1, null, specs), 1, 1); // 10kg
		again.findViewById(R.id.prdmodify_ok).performClick();
		final TextView total = (TextView) cart.findViewById(R.id.cart_totalprice_text);
		ShopJobs.await(() -> container.getCurrentWgt() == cart && server.shop.cartCount("20002", "50011") == 0
				&& ShopJobs.text(list.getAdapter().getView(1, null, list), "￥109.00") != null);
		assertEquals(2, server.shop.cartCount("20002", "50012"));
		assertEquals(2, PostLifeApplication.cartNumber);
	}

	/** The order page's address edited in its address book to "幸福路1+1号": the page shows it, and the order keeps it as typed. */
	@Test
	public void orderKeepsTheEditedAddress() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.Cart");
		final WGTContainer container = toOrderPage(act, "￥29.80", "￥39.80");
		final OrderConfirm confirm = (OrderConfirm) container.getCurrentWgt();
		confirm.findViewById(R.id.goAddress).performClick();
		final ListView book = (ListView) container.getCurrentWgt().findViewById(R.id.al_list);
		ShopJobs.await(() -> book.getAdapter() != null && book.getAdapter().getCount() == 2);
		book.performItemClick(book.getAdapter().getView(0, null, book), 0, 0); // 建国路88号1单元1201, the default
		AddressModify form = (AddressModify) container.getCurrentWgt();
		((EditText) form.findViewById(R.id.am_address_detail)).setText("幸福路1+1号");
		form.findViewById(R.id.am_address_save).performClick();
		final TextView address = (TextView) confirm.findViewById(R.id.oc_address);
		ShopJobs.await(() -> address.getText().toString().equals("北京市北京市朝阳区幸福路1+1号")); // the book re-sends the edited address
		act.onBackPressed(); // back from the address book
		confirm.findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(() -> container.getCurrentWgt() instanceof OrderToPay);
		List<JSONObject> orders = server.shop.orders("20001");
		assertEquals("幸福路1+1号", orders.get(orders.size() - 1).getString("transAddress"));
	}

	/** The cart's only line selected (its total shown), then the order page with the postage priced (that amount shown). */
	private static WGTContainer toOrderPage(ShoppingActivity act, final String cartTotal, final String withPostage) throws Exception {
		final WGTContainer container = ShopJobs.container(act);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return PostLifeApplication.cartNumber == 1;
			}
		});
		container.getCurrentWgt().findViewById(R.id.cart_checkall_btn).performClick();
		final TextView total = (TextView) container.getCurrentWgt().findViewById(R.id.cart_totalprice_text);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return total.getText().toString().equals(cartTotal);
			}
		});
		container.getCurrentWgt().findViewById(R.id.goOrderConfirm).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderConfirm && ShopJobs.find(container.getCurrentWgt(), ListView.class).getAdapter() != null
						&& ShopJobs.text(container.getCurrentWgt(), withPostage) != null;
			}
		});
		return container;
	}
}
