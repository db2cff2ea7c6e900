/*
 * Opens the torch from UlifeConfirm on a bare host activity, builds FlashlightActivity from the
 * intent that call started, then checks which drawable resources the lamp and LED show after each
 * tap on the switch. A final tap on the screen button must start FlashLightScreenActivity. The
 * camera permission is granted on the application before anything is opened.
 */
package com.norvavel.ule.lifepay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The torch (UlifeConfirm.torch): the switch lights the LED and shows it on, a second tap turns it off; 屏幕 opens the white screen. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightJobTest {

	@Test
	public void switchTurnsTheTorchOnAndOff() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).torch();
		// Robolectric records a started activity instead of launching it, so the test takes the
		// intent and builds the torch screen from it itself.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(FlashlightActivity.class.getName(), started.getComponent().getClassName());
		FlashlightActivity torch = Robolectric.buildActivity(FlashlightActivity.class, started).setup().get();
		ImageView lamp = (ImageView) torch.findViewById(R.id.flashlight);

		torch.findViewById(R.id.flashlight_key).performClick();
		// getCreatedFromResId names the resource a drawable was inflated from. After the first tap
		// the lamp must show the "on" image and the LED its pressed background.
		assertEquals(R.drawable.ulife_flashlight_bg_on, shadowOf(lamp.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ulife_led_press, shadowOf(torch.findViewById(R.id.Flashlight_led).getBackground()).getCreatedFromResId());

		// The same key again toggles the lamp back to its "off" image. The LED is not checked on
		// this second tap.
		torch.findViewById(R.id.flashlight_key).performClick();
		assertEquals(R.drawable.ulife_flashlight_bg_off, shadowOf(lamp.getDrawable()).getCreatedFromResId());

		torch.findViewById(R.id.Flashlight_screen).performClick();
		assertEquals(FlashLightScreenActivity.class.getName(), shadowOf(torch).getNextStartedActivity().getComponent().getClassName());
	}
}
