package com.norvavel.ule.lifepay.ule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.norvavel.ule.lifepay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The top-up rules (started by nothing, here by its intent): the rules page shows over its loading animation, 确定 closes it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeRulesTest {

	@Test
	public void rulesPageShowsAndConfirmCloses() {
		PhoneRechargeRules rules = Robolectric.buildActivity(PhoneRechargeRules.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle(); // laid out: the page's size is set for its frame
		WebView page = (WebView) rules.findViewById(R.id.com_norvavel_ule_android_lib_web);
		assertEquals("http://www.mall.example/event/2012/1128/guize.html", shadowOf(page).getLastLoadedUrl());
		rules.findViewById(R.id.confirm).performClick();
		assertTrue(rules.isFinishing());
	}
}
