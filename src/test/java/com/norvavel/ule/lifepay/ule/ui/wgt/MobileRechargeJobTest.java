package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * J10 mobile recharge (UlifeConfirm.mobile(): WorkingActivity+MobileRecharge): a number typed in gets its operator
 * and face values (with the DES keys); a face value and 充值, confirmed, create the keyed order and open
 * ShoppingActivity+OrderToPay; a short number shows the page's own message, nothing sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileRechargeJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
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
	}
}
