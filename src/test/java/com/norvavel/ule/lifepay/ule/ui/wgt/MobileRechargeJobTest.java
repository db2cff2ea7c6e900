package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.activity.UlelifeJumpActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;

import java.util.List;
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

/**
 * Mobile recharge (UlifeConfirm.mobile(): WorkingActivity+MobileRecharge): a number typed in gets its operator
 * and face values (with the DES keys); a face value and 充值, confirmed, create the keyed order and open
 * ShoppingActivity+OrderToPay; a short number shows the page's own message, nothing sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileRechargeJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
		// the page keeps the last number's face values and keys (with the life-pay module's first context, which outlives a test)
		com.norvavel.ule.lifepay.PostLifeApplication.getApp(org.robolectric.RuntimeEnvironment.getApplication()).removeSharedPreferences("recharge_phone_info");
	}

	@Test
	public void rechargeANumber() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		final WorkingActivity act = ShopJobs.start(WorkingActivity.class, "ule.ui.WorkingActivity&&ule.ui.wgt.MobileRecharge");
		final MobileRecharge page = (MobileRecharge) ShopJobs.container(act).getCurrentWgt();
		EditText phone = (EditText) page.findViewById(R.id.mobile_recharge_phone_input);

		phone.setText("1381234567"); // one digit short
		page.findViewById(R.id.mobile_recharge_go_recharge).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("/api/order/createRechargeOrderDES.do"));

		phone.setText("13812345678");
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(page, "50元") != null;
			}
		});
		assertEquals("上海移动", ((TextView) page.findViewById(R.id.mobile_recharge_province)).getText().toString());
		ShopJobs.text(page, "50元").performClick();
		page.findViewById(R.id.mobile_recharge_go_recharge).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tb_confirm).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return !server.shop.rechargeOrders("20001").isEmpty();
			}
		});
		List<JSONObject> orders = server.shop.rechargeOrders("20001");
		assertEquals("13812345678", orders.get(0).getString("mobile"));
		assertEquals("49.80", orders.get(0).getString("order_amount"));

		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), next.getComponent().getClassName());
		Action pay = (Action) next.getSerializableExtra("launch_action");
		assertEquals(OrderToPay.class.getName(), pay.wgtClass);

		// 银联快捷支付 on the payment page: the (stand-in) UnionPay screen pays it
		ShoppingActivity shop = org.robolectric.Robolectric.buildActivity(ShoppingActivity.class, next).setup().get();
		final WGTContainer container = ShopJobs.container(shop);
		container.getCurrentWgt().findViewById(R.id.pay_method_quickly).performClick();
		final org.robolectric.shadows.ShadowActivity shopShadow = shadowOf(shop);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return shopShadow.peekNextStartedActivity() != null;
			}
		});
		com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy dummy = org.robolectric.Robolectric
				.buildActivity(com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy.class, shopShadow.getNextStartedActivity()).setup().get();
		org.robolectric.shadows.ShadowActivity.IntentForResult bank = shadowOf(dummy).getNextStartedActivityForResult();
		com.unionpay.uppay.PayActivity unionPay = org.robolectric.Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, bank.intent).setup().get();
		ShopJobs.text(unionPay.getWindow().getDecorView(), "确认支付").performClick();
		server.shop.settle(bank.intent.getStringExtra("tn"));
		shadowOf(dummy).receiveResult(bank.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PaySuccess;
			}
		});
		assertEquals("4", orders.get(0).getString("order_status")); // paid: being topped up
	}

	/** On the top-up page: 50元 for 13812345678, 去充值 and its confirm (the order is being created). */
	static void orderFiftyYuan(final MobileRecharge page) throws Exception {
		((EditText) page.findViewById(R.id.mobile_recharge_phone_input)).setText("13812345678");
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(page, "50元") != null;
			}
		});
		ShopJobs.text(page, "50元").performClick();
		page.findViewById(R.id.mobile_recharge_go_recharge).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tb_confirm).performClick();
	}

	/** A top-up ordered on the page shows, unpaid, in the list behind the title's order icon; its row opens the order's details. */
	@Test
	public void orderedTopUpInTheOrderList() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity act = ShopJobs.start(WorkingActivity.class, "ule.ui.WorkingActivity&&ule.ui.wgt.MobileRecharge");
		final WGTContainer container = ShopJobs.container(act);
		final MobileRecharge page = (MobileRecharge) container.getCurrentWgt();
		orderFiftyYuan(page);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return !server.shop.rechargeOrders("20001").isEmpty();
			}
		});

		orderIcon(act.getWindow().getDecorView()).performClick();
		final MobileOrderListWgt list = (MobileOrderListWgt) container.getCurrentWgt();
		final ListView rows = (ListView) list.findViewById(R.id.moblie_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
			}
		});
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("13812345678", ((TextView) row.findViewById(R.id.mobile_order_item_tv_mobile)).getText().toString());
		assertEquals("未支付", ((TextView) row.findViewById(R.id.mobile_order_item_tv_status)).getText().toString());
		assertEquals("49.80", ((TextView) row.findViewById(R.id.mobile_order_info_tv_amount)).getText().toString());

		rows.performItemClick(row, 0, 0);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof MobileRechargeInfo;
			}
		});
		assertEquals(server.shop.rechargeOrders("20001").get(0).getString("esc_orderid"),
				((TextView) container.getCurrentWgt().findViewById(R.id.mobile_order_info_tv_escOrderid)).getText().toString());
	}

	/**
	 * Binding the phone: logged in from the life tab, the module's start page gets the device a UUID; on the
	 * recharge page 获取验证码 sends a code to the phone typed, a wrong code is refused and the code sent binds the
	 * phone; the life tab's next start finds it bound (checkRosterBind) and its login keeps it bound.
	 */
	@Test
	public void bindThePhone() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UlifeConfirm life = new UlifeConfirm(host);
		life.doLogin("100231", "110101199003071234", "13800138000", "张伟");
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return "20001".equals(PostLifeApplication.domainUser.userID);
			}
		});

		life.index(); // the start page: a UUID for this device
		Robolectric.buildActivity(UlelifeJumpActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		final PostLifeApplication app = PostLifeApplication.getApp(host);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return !app.getSharedPreferences("UUID").isEmpty();
			}
		});
		assertTrue(server.lifePay.issuedUuid(app.getSharedPreferences("UUID")));

		life.mobile();
		WorkingActivity act = Robolectric.buildActivity(WorkingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		MobileRecharge page = (MobileRecharge) ShopJobs.container(act).getCurrentWgt();
		((View) ShopJobs.text(page, "绑定手机号码").getParent()).performClick();
		((EditText) page.findViewById(R.id.mobile_recharge_phoneNum)).setText("13800138000");
		ShopJobs.text(page, "获取验证码").performClick();
		ShopJobs.awaitToast("验证码已发送");
		String code = server.lifePay.phoneCode("13800138000");
		EditText codeInput = (EditText) page.findViewById(R.id.mobile_recharge_validate_code);
		codeInput.setText("000000".equals(code) ? "111111" : "000000");
		ShopJobs.awaitToast("验证码错误");
		assertFalse(server.lifePay.user("20001").has("rosterMobile"));

		codeInput.setText(code);
		ShopJobs.awaitToast("注册成功");
		assertEquals("13800138000", server.lifePay.user("20001").getString("rosterMobile"));
		assertEquals(View.GONE, page.findViewById(R.id.mobile_recharge_validate_phonenum_layout).getVisibility());

		// the next start of the life tab: the saved login is checked against the server's binding
		PostLifeApplication.domainUser = new UserInfo();
		UlifeConfirm later = new UlifeConfirm(host);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(PostLifeApplication.domainUser.bindMobile);
			}
		});
		assertEquals("20001", server.lastRequest("/api/user/checkRosterBind.do").field("userID"));
		// and the tab's login of that start keeps the user bound
		final UserInfo restored = PostLifeApplication.domainUser;
		later.doLogin("100231", "110101199003071234", "13800138000", "张伟");
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return PostLifeApplication.domainUser != restored && "20001".equals(PostLifeApplication.domainUser.userID);
			}
		});
		assertEquals(2, server.requests("/api/user/loginBandUleCommon.do").size());
		assertTrue(app.mobileIsBind());
	}

	/**
	 * A coupon code typed on the top-up page (使用): another face value's coupon is refused, the user's coupon for 50元 takes
	 * 5.00 off and the order made with it is 44.80 to pay; the coupon is then used, so a second use is refused.
	 */
	@Test
	public void topUpCouponChecked() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		final WorkingActivity act = ShopJobs.start(WorkingActivity.class, "ule.ui.WorkingActivity&&ule.ui.wgt.MobileRecharge");
		final MobileRecharge page = (MobileRecharge) ShopJobs.container(act).getCurrentWgt();
		((EditText) page.findViewById(R.id.mobile_recharge_phone_input)).setText("13812345678");
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(page, "50元") != null;
			}
		});
		ShopJobs.text(page, "50元").performClick();
		EditText coupon = (EditText) page.findViewById(R.id.mobile_recharge_coupon_input);

		coupon.setText("MOB100C10"); // the user's coupon for a 100元 top-up
		page.findViewById(R.id.coupon_go_use).performClick();
		ShopJobs.awaitToast("该优惠券不适用于此充值面额");
		assertEquals("", coupon.getText().toString());

		coupon.setText("MOB50C05");
		page.findViewById(R.id.coupon_go_use).performClick();
		final TextView saving = (TextView) page.findViewById(R.id.mobile_recharge_hint);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return saving.isShown() && "共优惠5.00元".equals(saving.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, page.findViewById(R.id.coupon_go_cancel).getVisibility());
		StandInServer.Request sent = server.lastRequest("/api/payment/checkMobileCoupon.do");
		assertEquals("MOB50C05", sent.field("couponCode"));
		assertEquals("50", sent.field("itemInfo").substring(sent.field("itemInfo").lastIndexOf(':') + 1));

		page.findViewById(R.id.mobile_recharge_go_recharge).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tb_confirm).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals(shop.getString(R.string.RMB_character) + "44.80", ((TextView) shop.findViewById(R.id.order_should_2_pay)).getText().toString());
		JSONObject order = server.shop.rechargeOrders("20001").get(0);
		assertEquals("44.80", order.getString("order_amount"));
		assertEquals("5.00", order.getString("couponAmount"));

		((EditText) page.findViewById(R.id.mobile_recharge_phone_input)).setText("13812345678"); // the order emptied the page
		coupon.setText("MOB50C05"); // the same coupon again
		page.findViewById(R.id.coupon_go_use).performClick();
		ShopJobs.awaitToast("优惠券不存在或不可用");
	}

	/** The order icon the page puts in the title bar. */
	private static ImageView orderIcon(View root) {
		if (root instanceof ImageView && ((ImageView) root).getDrawable() != null && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == R.drawable.ulife_dingdan)
			return (ImageView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ImageView v = orderIcon(((ViewGroup) root).getChildAt(i));
				if (v != null)
					return v;
			}
		}
		return null;
	}
}
