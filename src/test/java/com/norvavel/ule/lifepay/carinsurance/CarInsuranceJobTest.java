package com.norvavel.ule.lifepay.carinsurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.ui.LineView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J10, first step of the quote: the vehicle form (UlifeConfirm.carinsruance) shows the saved vehicle; 下一步 saves it and opens the engine/model step. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void vehicleFormLoadsSavesAndGoesOn() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).carinsruance();
		Intent started = shadowOf(host).getNextStartedActivity();
		CarInfoActivity form = Robolectric.buildActivity(CarInfoActivity.class, started).setup().get();
		final LineView plate = (LineView) form.findViewById(R.id.info1_line1);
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
		assertEquals(null, server.lastRequest("/travel/vehicleInsurance/editVehicleInfo.do"));

		// a new plate and owner, then 下一步
		owner.etContent.setText("李娜");
		plate.etContent.setText("京B67890");
		form.findViewById(R.id.info1_btn_next).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(form()).peekNextStartedActivity() != null;
			}

			private Activity form() {
				return (Activity) plate.getContext();
			}
		});
		started = shadowOf(form).getNextStartedActivity();
		assertEquals(CarEngineInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("京B67890", server.travel.vehicleOf("20001").getString("vehicleNo"));
		assertEquals("李娜", server.travel.vehicleOf("20001").getString("ownerName"));
	}
}
