/*
 * Drives the car-insurance flow screen by screen, from the vehicle form opened by
 * UlifeConfirm.carinsruance through the engine step to the quote or the model choice. Robolectric
 * only records each started intent, so every next activity is built from the intent the previous
 * one started. The server from StandInTestSupport.server() records requests by path and keeps each
 * user's vehicle under server.travel.vehicleOf, and the tests read that record to check what a
 * step saved. Replies come back asynchronously, so each step waits with StandInTestSupport.await
 * on a visible result before touching the screen. The login lives in the static
 * PostLifeApplication.domainUser, which @After resets so it does not leak between tests.
 */
package com.norvavel.ule.lifepay.carinsurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.EditVehicleDetailInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.ui.LineView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Up to the quote: the vehicle form (UlifeConfirm.carinsruance) shows the saved vehicle and saves it; the engine step matches the model and opens the pricing screen. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void vehicleEngineStepAndQuote() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).carinsruance();
		Intent started = shadowOf(host).getNextStartedActivity();
		// The form is built from the started intent, so it runs its own start-up and asks for user
		// 20001's saved vehicle.
		CarInfoActivity form = Robolectric.buildActivity(CarInfoActivity.class, started).setup().get();
		final LineView plate = (LineView) form.findViewById(R.id.info1_line1);
		// The plate field stays empty until the saved vehicle's reply fills the form. Reading the
		// fields before that would see blanks.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return plate.getInputContent().length() > 0;
			}
		});
		assertEquals("京A12345", plate.getInputContent());
		assertEquals("北京市北京市朝阳区", ((TextView) form.findViewById(R.id.info1_location_text)).getText().toString());
		LineView owner = (LineView) form.findViewById(R.id.info1_line2);
		assertEquals("张伟", owner.getInputContent());

		// an owner name that is not Chinese is refused on the screen
		owner.etContent.setText("Zhang Wei");
		form.findViewById(R.id.info1_btn_next).performClick();
		assertEquals("请输入正确的中文姓名", ShadowToast.getTextOfLatestToast());
		// A refused name must stop at the screen. No save request may reach the server.
		assertEquals(null, server.lastRequest("/travel/vehicleInsurance/editVehicleInfo.do"));

		// a new plate and owner, then 下一步
		owner.etContent.setText("李娜");
		plate.etContent.setText("京B67890");
		form.findViewById(R.id.info1_btn_next).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The form activity is reached through the plate view's context, cast to Activity.
				return shadowOf(form()).peekNextStartedActivity() != null;
			}

			private Activity form() {
				return (Activity) plate.getContext();
			}
		});
		started = shadowOf(form).getNextStartedActivity();
		assertEquals(CarEngineInfoActivity.class.getName(), started.getComponent().getClassName());
		// The server's record for user 20001 must already hold the new plate and owner once the
		// engine step starts.
		assertEquals("京B67890", server.travel.vehicleOf("20001").getString("vehicleNo"));
		assertEquals("李娜", server.travel.vehicleOf("20001").getString("ownerName"));

		// the engine step: an empty model is refused; model, engine and frame numbers -> the one matching model -> pricing
		final CarEngineInfoActivity engine = Robolectric.buildActivity(CarEngineInfoActivity.class, started).setup().get();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The query for the saved details must have been sent, and the dialog shown while
				// it runs must be closed. Only then has the reply been handled.
				return server.lastRequest("/travel/vehicleInsurance/queryVehicleInfoDetail.do") != null && !ShadowDialog.getLatestDialog().isShowing(); // answered
			}
		});
		// Pending main-looper tasks run now, so anything the reply posted is done before the
		// fields are set below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((LineView) engine.findViewById(R.id.info2_line1)).etContent.setText("");
		engine.findViewById(R.id.info2_btn_next).performClick();
		// An empty model field is refused with a toast before any matching is asked for.
		assertEquals("请输入品牌型号", ShadowToast.getTextOfLatestToast());
		((LineView) engine.findViewById(R.id.info2_line1)).etContent.setText("卡罗拉");
		((LineView) engine.findViewById(R.id.info2_line2)).etContent.setText("G123456");
		((LineView) engine.findViewById(R.id.info2_line3)).etContent.setText("LFMAPE2C0K0123456");
		// With the model 卡罗拉 and both numbers filled, exactly one catalogue car matches. The flow
		// then goes straight to pricing with no choice screen.
		engine.findViewById(R.id.info2_btn_next).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(engine).peekNextStartedActivity() != null;
			}
		});
		started = shadowOf(engine).getNextStartedActivity();
		assertEquals(PrecisePriceActivity.class.getName(), started.getComponent().getClassName());
		// The car handed to pricing travels as a serializable extra. Its code identifies the
		// single matching model.
		EditVehicleDetailInfo car = (EditVehicleDetailInfo) started.getSerializableExtra("car_checked_info");
		assertEquals("FTBBJD0001", car.cVehicleCode);
		assertEquals("G123456", server.travel.vehicleOf("20001").getString("cEngNo"));

		// the quote: the plan (actual value of the car, the kinds with their default cover), 立即报价 -> the premium
		PrecisePriceActivity price = Robolectric.buildActivity(PrecisePriceActivity.class, started).setup().get();
		final ListView kinds = (ListView) price.findViewById(R.id.info4_list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The plan's reply fills the kind list. Three rows mean the default cover kinds
				// have arrived.
				return kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3;
			}
		});
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a layout pass lays the rows out
		String actual = server.travel.vehicleOf("20001").getString("actualAmt");
		assertEquals(actual + " 元", ((TextView) price.findViewById(R.id.info4_newcar_amt)).getText().toString()); // 北京: fee-reform region
		price.findViewById(R.id.info4_quoted_price).performClick();
		final TextView total = (TextView) price.findViewById(R.id.info4_total_text);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/travel/vehicleInsurance/premiumTrial.do") != null && total.getText().toString().matches("[0-9.]+");
			}
		});
		StandInServer.Request trial = server.lastRequest("/travel/vehicleInsurance/premiumTrial.do");
		// The chosen kinds go out comma-separated. Each value in kindValue belongs to the kind at
		// the same position: M_A to 1, A to 1, M_B to 1, B to 1000000 and D3 to 10000.
		assertEquals("M_A,A,M_B,B,D3", trial.field("ioKindCode"));
		assertEquals("1,1,1,1000000,10000", trial.field("kindValue")); // 不计免赔 and 车损 投保, 不计免赔, 三者 100万, 司机 1万
		// The expected premium is recomputed from the actual value. For example, an actual value
		// of 100000 gives a = 539 + 1280 = 1819, then (1819 + 1660) × 1.15 = 4000.85, plus 41 =
		// 4041.85, times 0.85 = 3435.5725, which shows as 3435.57.
		double a = 539 + 0.0128 * Double.parseDouble(actual);
		assertEquals(String.format("%.2f", ((a + 1660) * 1.15 + 41) * 0.85), total.getText().toString());
	}

	/** A model name matching two catalogue cars (朗逸) lists both with their new-car prices; the one picked goes to pricing. */
	@Test
	public void twoMatchingModelsChosenOnTheList() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).carinsruance();
		final CarInfoActivity form = Robolectric.buildActivity(CarInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		final LineView plate = (LineView) form.findViewById(R.id.info1_line1);
		StandInTestSupport.await(() -> plate.getInputContent().length() > 0);
		// 下一步 with the form untouched saves the vehicle as it was loaded.
		form.findViewById(R.id.info1_btn_next).performClick();
		StandInTestSupport.await(() -> shadowOf(form).peekNextStartedActivity() != null);
		final CarEngineInfoActivity engine = Robolectric.buildActivity(CarEngineInfoActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		StandInTestSupport.await(() -> server.lastRequest("/travel/vehicleInsurance/queryVehicleInfoDetail.do") != null && !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((LineView) engine.findViewById(R.id.info2_line1)).etContent.setText("朗逸");
		((LineView) engine.findViewById(R.id.info2_line2)).etContent.setText("G123456");
		((LineView) engine.findViewById(R.id.info2_line3)).etContent.setText("LFMAPE2C0K0123456");
		engine.findViewById(R.id.info2_btn_next).performClick();
		StandInTestSupport.await(() -> shadowOf(engine).peekNextStartedActivity() != null);
		Intent started = shadowOf(engine).getNextStartedActivity();
		// The model 朗逸 matches two catalogue cars, so the engine step opens the choice list
		// instead of pricing.
		assertEquals(ChooseCarActivity.class.getName(), started.getComponent().getClassName());

		ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class, started).setup().get();
		ListView cars = (ListView) choose.findViewById(R.id.info3_listview);
		assertEquals(2, cars.getAdapter().getCount());
		android.view.View second = cars.getAdapter().getView(1, null, cars);
		assertEquals("新车购置价：129900元", ((TextView) second.findViewById(R.id.car_item_price)).getText().toString());
		assertEquals("描述：朗逸 1.6L 自动 豪华版", ((TextView) second.findViewById(R.id.car_item_desc)).getText().toString());
		// The radio button in the second row selects that car. 下一步 then passes it on.
		second.findViewById(R.id.car_item_rb).performClick();
		choose.findViewById(R.id.info3_btn_next).performClick();
		started = shadowOf(choose).getNextStartedActivity();
		assertEquals(PrecisePriceActivity.class.getName(), started.getComponent().getClassName());
		EditVehicleDetailInfo car = (EditVehicleDetailInfo) started.getSerializableExtra("car_checked_info");
		assertEquals("DZVWAD0004", car.cVehicleCode);
		// The new-car price shown in the row, 129900, travels with the chosen car as
		// appendNewCarAmt.
		assertEquals(129900, car.appendNewCarAmt);
	}

	/** A model whose name and description hold a plus sign (秦 1.5T+电机): the plan is asked for that model as the catalogue names it. */
	@Test
	public void aModelNameWithAPlusReachesThePlanRequestWhole() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final CarInfoActivity form = openForm(host);
		form.findViewById(R.id.info1_btn_next).performClick();
		StandInTestSupport.await(() -> shadowOf(form).peekNextStartedActivity() != null);
		final CarEngineInfoActivity engine = Robolectric.buildActivity(CarEngineInfoActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		StandInTestSupport.await(() -> server.lastRequest("/travel/vehicleInsurance/queryVehicleInfoDetail.do") != null && !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((LineView) engine.findViewById(R.id.info2_line1)).etContent.setText("秦");
		((LineView) engine.findViewById(R.id.info2_line2)).etContent.setText("G123456");
		((LineView) engine.findViewById(R.id.info2_line3)).etContent.setText("LFMAPE2C0K0123456");
		engine.findViewById(R.id.info2_btn_next).performClick();
		StandInTestSupport.await(() -> shadowOf(engine).peekNextStartedActivity() != null);
		Intent started = shadowOf(engine).getNextStartedActivity();
		assertEquals(PrecisePriceActivity.class.getName(), started.getComponent().getClassName());

		PrecisePriceActivity price = Robolectric.buildActivity(PrecisePriceActivity.class, started).setup().get();
		final ListView kinds = (ListView) price.findViewById(R.id.info4_list);
		StandInTestSupport.await(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
		StandInServer.Request plan = server.lastRequest("/travel/vehicleInsurance/getInsurancePlan.do");
		// These three fields must reach the plan request exactly as the catalogue names the car.
		// Each '+' must arrive unchanged.
		assertEquals("BYDQHD0001", plan.field("cVehicleCode"));
		assertEquals("比亚迪秦 BYD7150WT5HEV 1.5T+电机 插电混动", plan.field("cVehicleName"));
		assertEquals("秦 1.5T+电机 插电混动 旗舰型", plan.field("cModelDesc"));
	}

	/** A new car that already has its plate: the next visit shows the saved plate and invoice date, and 下一步 keeps them. */
	@Test
	public void newCarWithAPlateShownAgainOnTheNextVisit() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final CarInfoActivity form = openForm(host);
		// Ticking 新车 switches the form to a new car, which also takes an invoice date.
		form.findViewById(R.id.info1_ck_newcar).performClick(); // 新车
		// The invoice date is 30 days before today. 30 × 86400000 ms = 2592000000, which is beyond
		// the int range, hence the long literal.
		String invoice = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - 30 * 86400000L));
		((TextView) form.findViewById(R.id.newcar_date)).setText(invoice);
		((LineView) form.findViewById(R.id.info1_line1)).etContent.setText("京A12345");
		form.findViewById(R.id.info1_btn_next).performClick();
		StandInTestSupport.await(() -> shadowOf(form).peekNextStartedActivity() != null);
		// appendNewFlag "1" records that the vehicle was saved as a new car.
		assertEquals("1", server.travel.vehicleOf("20001").getString("appendNewFlag"));

		// A second form built from the same host must load the saved plate and invoice date back
		// from the server.
		final CarInfoActivity again = openForm(host);
		assertEquals("京A12345", ((LineView) again.findViewById(R.id.info1_line1)).getInputContent());
		assertEquals(invoice, ((TextView) again.findViewById(R.id.newcar_date)).getText().toString());
		again.findViewById(R.id.info1_btn_next).performClick();
		StandInTestSupport.await(() -> shadowOf(again).peekNextStartedActivity() != null);
		// Saving again unchanged must keep both the plate and the invoice date in the server's
		// record.
		assertEquals("京A12345", server.travel.vehicleOf("20001").getString("vehicleNo"));
		assertEquals(invoice, server.travel.vehicleOf("20001").getString("invoiceDate"));
	}

	/** The vehicle form opened from the module's entry, once it shows the saved vehicle. */
	private static CarInfoActivity openForm(Activity host) throws Exception {
		new UlifeConfirm(host).carinsruance();
		CarInfoActivity form = Robolectric.buildActivity(CarInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		final LineView plate = (LineView) form.findViewById(R.id.info1_line1);
		// The form returns only once the plate field shows text. That needs a saved vehicle with a
		// plate for the logged-in user.
		StandInTestSupport.await(() -> plate.getInputContent().length() > 0);
		return form;
	}
}
