package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.util.MidAutumnCreateOrderInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Free postage (ProductDetail's ULEMOBILE "baoyou" link: ProductActivity+ExemptionPostageWgt, channel MAF_ED):
 * the server time, then the channel's activities' goods; a good not started yet only says so; 立即购买 on a
 * running one starts ShoppingActivity+MidAutumnOrderConfirm with that good, where the captcha's answer places the
 * seckill order (token, then the AES-keyed order) and OrderToPay opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FreePostageJobTest {

	/** the pay page's host, closed after the test: a live one would also answer later tests' UnionPay results */
	private ActivityController<ShoppingActivity> shopHost;

	@After
	public void tearDown() {
		if (shopHost != null)
			shopHost.pause().stop().destroy();
		ShopJobs.logOut();
	}

	@Test
	public void listsTheChannelsGoodsAndBuysOne() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class,
				"ule.ui.ProductActivity&&ule.ui.wgt.ExemptionPostageWgt&&channel::MAF_ED##title::中秋包邮");
		ExemptionPostageWgt page = (ExemptionPostageWgt) ShopJobs.container(act).getCurrentWgt();
		final GridView grid = (GridView) page.findViewById(R.id.exemption_postage_item_layout_gv);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, grid.getAdapter().getCount()); // the MAF_ED goods, not the one-yuan seckill's

		View later = grid.getAdapter().getView(1, null, grid);
		assertEquals("蛋黄莲蓉月饼", ((TextView) later.findViewById(R.id.exemption_postage_item_layout_prd_name)).getText().toString());
		TextView laterButton = (TextView) later.findViewById(R.id.exemption_postage_item_goPrd_btn);
		assertEquals("即将开始", laterButton.getText().toString());
		laterButton.performClick();
		assertEquals("活动还未开始", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).peekNextStartedActivity());

		View running = grid.getAdapter().getView(0, null, grid);
		TextView buy = (TextView) running.findViewById(R.id.exemption_postage_item_goPrd_btn);
		assertEquals("立即购买", buy.getText().toString());
		buy.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), next.getComponent().getClassName());
		Action confirm = (Action) next.getSerializableExtra("launch_action");
		assertEquals(MidAutumnOrderConfirm.class.getName(), confirm.wgtClass);
		assertEquals("G9101", ((MidAutumnCreateOrderInfo) confirm.parameters.get("midOrderConfirmInfo")).mGoodInfo.goodsCode);

		// the confirm page: default address, captcha picture; a wrong answer -> the server's message; the right one
		// -> seckill token, AES-keyed order, OrderToPay with the seckill price
		shopHost = Robolectric.buildActivity(ShoppingActivity.class, next).setup();
		ShoppingActivity shop = shopHost.get();
		final WGTContainer container = ShopJobs.container(shop);
		final MidAutumnOrderConfirm page2 = (MidAutumnOrderConfirm) container.getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(page2, "张伟") != null && server.lastRequest("/secKill/getRandomCode") != null
						&& !server.lastRequest("/secKill/getRandomCode").field("value").isEmpty();
			}
		});
		EditText code = (EditText) page2.findViewById(R.id.oc_coupon);
		code.setText("abcd");
		page2.findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.awaitToast("验证码错误，请重新输入");
		code.setText(server.shop.captchaAnswer("20001"));
		page2.findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderToPay;
			}
		});
		JSONObject order = server.shop.orders("20001").get(server.shop.orders("20001").size() - 1);
		assertEquals("MAF-ED-1", order.getString("seckill"));
		assertEquals("39.90", order.getString("order_amount"));
		// the order's pay types (getOrderInfo) show their rows
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt().findViewById(R.id.pay_method_quickly).getVisibility() == android.view.View.VISIBLE;
			}
		});
	}
}
