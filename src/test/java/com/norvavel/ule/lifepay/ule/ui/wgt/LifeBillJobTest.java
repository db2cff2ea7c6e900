package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.LifeActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Life payment (water, as UlifeConfirm's water() jumps: LifeActivity + LifePayment, type 1101):
 * the area and its water company come from the server; the bill's bar code and amount are checked
 * against the bill, the detail page shows the holder, and "立即缴费" creates the order to pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifeBillJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void waterBillToPayment() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		LifeActivity act = ShopJobs.start(LifeActivity.class,
				"ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1101");
		final WGTContainer container = ShopJobs.container(act);
		final LifePayment page = (LifePayment) container.getCurrentWgt();
		final TextView company = (TextView) page.findViewById(R.id.company);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return "上海市自来水公司".equals(company.getText().toString());
			}
		});

		((EditText) page.findViewById(R.id.qr_code_input)).setText("310112000123456789");
		EditText amount = (EditText) page.findViewById(R.id.bill_mode_money_input);
		amount.setText("80.00");
		page.findViewById(R.id.btn_pay).performClick();
		ShopJobs.awaitToast("输入金额不正确,请重新输入"); // the bill is 86.40

		amount.setText("86.40");
		page.findViewById(R.id.btn_pay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof LifePaymentDetail;
			}
		});
		LifePaymentDetail detail = (LifePaymentDetail) container.getCurrentWgt();
		assertNotNull(ShopJobs.text(detail, "户名: 张*"));

		ShopJobs.text(detail, "立即缴费").performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderToPay;
			}
		});
		List<JSONObject> orders = server.shop.orders("20001");
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("310112000123456789", order.getString("billKey"));
		assertEquals("86.40", order.getString("order_amount"));
	}

	/**
	 * Gas (type 1103), a company paid by account number: an unknown 户号 is refused with the server's message; the
	 * account's own opens its bill (holder, address, amount), and 立即缴费 creates the order to pay.
	 */
	@Test
	public void billByAccountNumber() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		LifeActivity act = ShopJobs.start(LifeActivity.class, "ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1103");
		final WGTContainer container = ShopJobs.container(act);
		final LifePayment page = (LifePayment) container.getCurrentWgt();
		ShopJobs.await(() -> "上海燃气".equals(((TextView) page.findViewById(R.id.company)).getText().toString()));
		View confirm = page.findViewById(R.id.family_id_input_confirm);
		View form = confirm;
		while (form.findViewById(R.id.family_id_input) == null)
			form = (View) form.getParent();
		EditText account = (EditText) form.findViewById(R.id.family_id_input);
		assertTrue(confirm.isShown()); // the 户号 form, not the bill's bar code

		account.setText("8800999999");
		confirm.performClick();
		ShopJobs.awaitToast("未查询到该户号的账单，请核对后重试");

		account.setText("8800123456");
		confirm.performClick();
		ShopJobs.await(() -> container.getCurrentWgt() instanceof LifePaymentDetail);
		LifePaymentDetail detail = (LifePaymentDetail) container.getCurrentWgt();
		assertNotNull(ShopJobs.text(detail, "户名: 王*"));
		assertNotNull(ShopJobs.text(detail, "地址: 长宁区愚园路100弄"));
		assertNotNull(ShopJobs.text(detail, "缴费金额: " + act.getString(R.string.RMB_character) + "45.60"));
		assertEquals("SHGAS01", server.lastRequest("/api/lifecost/getOverDueBill.do").field("merchId"));

		ShopJobs.text(detail, "立即缴费").performClick();
		ShopJobs.await(() -> container.getCurrentWgt() instanceof OrderToPay);
		List<JSONObject> orders = server.shop.orders("20001");
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("8800123456", order.getString("billKey"));
		assertEquals("45.60", order.getString("order_amount"));
		assertEquals("3", order.getString("order_status")); // to be paid
	}
}
