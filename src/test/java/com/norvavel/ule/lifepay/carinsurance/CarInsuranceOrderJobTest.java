/*
 * Walks the car insurance purchase across its screens under Robolectric, against the in-process
 * server from StandInTestSupport.server(), and checks both the widgets and the records that server
 * keeps. Each screen is built from the Intent the one before it started, so the taps happen in the
 * order a user would make them. The static PostLifeApplication.domainUser holds the login that
 * every screen reads; the test sets it first and logOut clears it. Replies arrive asynchronously.
 * The test waits until a request is recorded and its loading dialog is closed, then idles the main
 * looper so the posted UI updates run before the next tap.
 */
package com.norvavel.ule.lifepay.carinsurance;

import static com.norvavel.ule.StandInTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.ui.LineView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** For a new user: region from the picker (江苏 苏州 姑苏区) -> vehicle -> model -> 立即报价 -> 下一步 -> policyholder -> 确定投保 -> online payment: the order stays unpaid in my orders until the payment is settled. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceOrderJobTest {

	/**
	 * Runs after every test, whether it passed or failed, so the static login does not carry into
	 * a later test in the same JVM.
	 */
	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void newUserQuoteAndOrderFromTheRegionPicker() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		// A new UserInfo, so no field set by an earlier test survives; userID is the key for the
		// server's vehicle and order records that are read back below.
		PostLifeApplication.domainUser = new UserInfo(); // user 20002 (王芳), no vehicle yet
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		PostLifeApplication.domainUser.userName = "王芳";

		// The bare Activity only serves as a context for UlifeConfirm; carinsruance() starts the
		// car info screen, and that Intent is replayed into a real CarInfoActivity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).carinsruance();
		final CarInfoActivity form = Robolectric.buildActivity(CarInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The vehicle lookup must have reached the server and its dialog must be closed; idle()
		// then runs the updates its reply posted, so they cannot overwrite the text typed below.
		await(() -> server.lastRequest("/travel/vehicleInsurance/queryVehicleInfo.do") != null && !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();

		// The region row opens the picker; its Intent is kept in pick so receiveResult can hand
		// the picker's answer back under the same request.
		form.findViewById(R.id.info1_location_layout).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		CarGetAddressActivity picker = Robolectric.buildActivity(CarGetAddressActivity.class, pick).setup().get();
		final ListView provinces = (ListView) picker.findViewById(R.id.province_list);
		final ListView cities = (ListView) picker.findViewById(R.id.city_list);
		final ListView areas = (ListView) picker.findViewById(R.id.area_list);
		// The wait is on adapter counts because both lists fill asynchronously after the picker
		// opens.
		await(() -> provinces.getAdapter().getCount() == 3 && areas.getAdapter().getCount() == 2); // fee-reform provinces; 北京's areas
		// performItemClick takes the row view, position and id; position 1 is the second province
		// row.
		provinces.performItemClick(provinces.getAdapter().getView(1, null, provinces), 1, 1); // 江苏省
		// Checking the cityCode of the last area request ties the new area list to the city chosen
		// by default, so the next tap cannot race a late reply.
		await(() -> cities.getAdapter().getCount() == 2 && "320100".equals(server.lastRequest("/travel/vehicleInsurance/getAreaInfoByCityCode.do").field("cityCode"))
				&& !ShadowDialog.getLatestDialog().isShowing()); // 南京's areas loaded: the loading dialog gone, as a user waits for it
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1); // 苏州市
		// After the second city is tapped, the area request must carry that city's code and the
		// list must shrink to a single area before the picker finishes.
		await(() -> "320500".equals(server.lastRequest("/travel/vehicleInsurance/getAreaInfoByCityCode.do").field("cityCode"))
				&& areas.getAdapter().getCount() == 1);
		picker.findViewById(R.id.get_finish).performClick();
		// Robolectric does not deliver results on its own; the picker's result Intent is passed to
		// the form by hand.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("江苏省苏州市姑苏区", ((TextView) form.findViewById(R.id.info1_location_text)).getText().toString());
		// The plate field is prefilled with the picked province's plate prefix.
		assertEquals("苏", ((LineView) form.findViewById(R.id.info1_line1)).getInputContent());

		((LineView) form.findViewById(R.id.info1_line1)).etContent.setText("苏E12345");
		((LineView) form.findViewById(R.id.info1_line2)).etContent.setText("王芳");
		((LineView) form.findViewById(R.id.info1_line3)).etContent.setText("王芳");
		((LineView) form.findViewById(R.id.info1_line4)).etContent.setText("13900139000");
		// next() waits, because the engine screen starts only after the server answers this
		// submit.
		form.findViewById(R.id.info1_btn_next).performClick();
		final CarEngineInfoActivity engine = Robolectric.buildActivity(CarEngineInfoActivity.class, next(form)).setup().get();
		// The vehicle record saved on the server carries the picked city's code, so the region
		// reached the submit request.
		assertEquals("320500", server.travel.vehicleOf("20002").getString("cityCode"));
		await(() -> server.lastRequest("/travel/vehicleInsurance/queryVehicleInfoDetail.do") != null && !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		((LineView) engine.findViewById(R.id.info2_line1)).etContent.setText("卡罗拉");
		((LineView) engine.findViewById(R.id.info2_line2)).etContent.setText("G654321");
		((LineView) engine.findViewById(R.id.info2_line3)).etContent.setText("LFMAPE2C0K0654321");
		engine.findViewById(R.id.info2_btn_next).performClick();

		// the quote: 立即报价 prices the default kinds, 下一步 submits it
		PrecisePriceActivity price = Robolectric.buildActivity(PrecisePriceActivity.class, next(engine)).setup().get();
		final ListView kinds = (ListView) price.findViewById(R.id.info4_list);
		// The three default insurance kinds must be listed before a quote is asked for.
		await(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
		// Advances the looper clock by 100 ms so UI work posted with a short delay runs before the
		// quote tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		price.findViewById(R.id.info4_quoted_price).performClick();
		final TextView total = (TextView) price.findViewById(R.id.info4_total_text);
		// The pattern needs a non-zero first digit and at least one more digit or dot. "1234.50"
		// passes; an empty, "0" or single-digit total does not.
		await(() -> total.getText().toString().matches("[1-9][0-9.]+"));
		price.findViewById(R.id.info4_btn_next).performClick();

		// the policyholder (also the insured and the recipient), the owner's certificate
		final InputInsureActivity input = Robolectric.buildActivity(InputInsureActivity.class, next(price)).setup().get();
		final EditText owner = (EditText) input.findViewById(R.id.owner_name);
		await(() -> "王芳".equals(owner.getText().toString())); // from the vehicle record
		// The policyholder fields are looked up inside this container rather than the whole
		// screen.
		View holder = input.findViewById(R.id.sure_info);
		holder.findViewById(R.id.ii_identity_insure).performClick();
		// The certificate type is picked from a popup window; the newest popup's identity entry is
		// tapped.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.identity).performClick();
		((EditText) input.findViewById(R.id.ii_insurer)).setText("王芳");
		((EditText) holder.findViewById(R.id.idcard_insure)).setText("110105198811202028");
		((EditText) holder.findViewById(R.id.phone_insure)).setText("13900139000");
		((EditText) holder.findViewById(R.id.email_insure)).setText("wangfang@example.com");
		((EditText) holder.findViewById(R.id.insure_address_input)).setText("人民路1号");
		input.findViewById(R.id.ii_next).performClick(); // the owner's certificate type not chosen yet
		// The toast shows the form checks the owner's certificate type even after every holder
		// field is filled.
		assertEquals("请选择车主证件类型", ShadowToast.getTextOfLatestToast());
		input.findViewById(R.id.ii_identity_owner).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.identity).performClick();
		((EditText) input.findViewById(R.id.owner_number)).setText("110105198811202028");
		// These two taps make the policyholder also the insured and the recipient, as stated
		// above.
		input.findViewById(R.id.beinsured_check).performClick();
		input.findViewById(R.id.same_insure).performClick();
		input.findViewById(R.id.ii_next).performClick();

		CarBeSureActivity sure = Robolectric.buildActivity(CarBeSureActivity.class, next(input)).setup().get();
		// The plate typed on the first screen is still shown on the confirmation screen.
		assertEquals("苏E12345", ((TextView) sure.findViewById(R.id.sure_carnumber)).getText().toString());
		sure.findViewById(R.id.sure_agree).performClick();
		sure.findViewById(R.id.cbs_agree).performClick();
		sure.findViewById(R.id.cbs_next).performClick();
		CarPayActivity pay = Robolectric.buildActivity(CarPayActivity.class, next(sure)).setup().get();
		// Online payment is chosen here; the order's paymentType below records it.
		pay.findViewById(R.id.cp_internet).performClick();
		pay.findViewById(R.id.cp_next).performClick();
		Intent web = next(pay);
		assertEquals(CarRealPayActivity.class.getName(), web.getComponent().getClassName());

		List<JSONObject> orders = server.booking.insuranceOrdersOf("20002");
		assertEquals(1, orders.size());
		// The pay page is opened for the same order the server created: its ORDERNO extra is that
		// order's merchantOrderId.
		assertEquals(orders.get(0).getString("merchantOrderId"), web.getStringExtra(CarRealPayActivity.ORDERNO));
		// total still refers to the quote screen's view, so the ordered amount must equal the
		// quoted one.
		assertEquals(total.getText().toString(), orders.get(0).getString("vciRealAmt"));
		assertEquals("3", orders.get(0).getString("OrderStatus")); // unpaid until the payment is settled
		assertEquals("1", orders.get(0).getString("paymentType"));

		// back from the pay page: my insurance orders show it unpaid until the insurer reports the payment
		CarRealPayActivity payPage = Robolectric.buildActivity(CarRealPayActivity.class, web).setup().get();
		// Pressing back on the pay page leads to the order list, which orderStatus opens from the
		// started Intent.
		payPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("未支付", orderStatus(next(payPage)));
		// settle marks the order paid on the server; a fresh list screen is then built so it
		// queries again instead of showing the old row.
		server.booking.settle(orders.get(0).getString("escOrderid"));
		assertEquals("已支付", orderStatus(new Intent(host, CarOrderSeeActivity.class)));

		// its details: each kind with its discounted premium, the non-deductible part and their sum
		CarOrderSeeActivity mine = Robolectric.buildActivity(CarOrderSeeActivity.class, new Intent(host, CarOrderSeeActivity.class)).setup().get();
		final ListView rows = (ListView) mine.findViewById(R.id.order_list);
		// The list fills from an asynchronous request, so the single order row is waited for.
		await(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		CarOrderDetailActivity detail = Robolectric.buildActivity(CarOrderDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		final LinearLayout kindRows = (LinearLayout) detail.findViewById(R.id.pay_container);
		// The kind rows are added to this layout once the detail reply arrives.
		await(() -> kindRows.getChildCount() > 0);
		View first = kindRows.getChildAt(0);
		assertEquals("车辆损失险", ((TextView) first.findViewById(R.id.t_title)).getText().toString());
		double premium = Double.parseDouble(((TextView) first.findViewById(R.id.t_pay_two)).getText().toString());
		double nonDeductible = Double.parseDouble(((TextView) first.findViewById(R.id.t_tf)).getText().toString());
		assertTrue(premium > 0 && nonDeductible > 0);
		// The tolerance of 0.005 absorbs double rounding of two-decimal amounts, for example
		// 1000.10 + 150.02 against a shown 1150.12.
		assertEquals(premium + nonDeductible, Double.parseDouble(((TextView) first.findViewById(R.id.t_pay_four)).getText().toString()), 0.005);
	}

	/**
	 * Builds a new CarOrderSeeActivity on each call, so each read reflects the server's current
	 * state, and expects exactly one order row.
	 */
	private static String orderStatus(Intent orders) throws Exception {
		final ListView list = (ListView) Robolectric.buildActivity(CarOrderSeeActivity.class, orders).setup().get().findViewById(R.id.order_list);
		await(() -> list.getAdapter().getCount() == 1);
		// getView inflates the row for position 0, and its partnerStatus text is the status shown
		// to the user.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.partnerStatus)).getText().toString();
	}

	/** The next screen the activity starts, once its request has answered. */
	private static Intent next(final Activity a) throws Exception {
		// peek leaves the Intent in the queue; getNextStartedActivity then removes it, so a later
		// call sees only screens started after it.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}
}
