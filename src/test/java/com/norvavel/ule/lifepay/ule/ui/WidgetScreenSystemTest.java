/*
 * Exercises the machinery behind pages built from BaseWgt subclasses. It covers Action parsing
 * from both its &&, ## and :: string form and from JSON, and the WGTContainer stack driven
 * directly on a bare Activity. It also checks the two hosts starting from a launch Action. Two
 * small BaseWgt subclasses write into a shared static log when the container delivers events or
 * destroys them, so the assertions can see both.
 */
package com.norvavel.ule.lifepay.ule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.lifepay.ule.ui.wgt.About;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.Index;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The widget-screen system: Action strings, the container's stack (push, single instance, back,
 * expired widgets, events) and the hosts starting from a launch Action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetScreenSystemTest {

	/**
	 * Static so the nested widget classes can write to it, since the container receives only their
	 * class. Nothing clears it between tests; containerStack clears it itself.
	 */
	static final List<String> log = new ArrayList<String>();

	public static class First extends BaseWgt {
		public First(Context c) {
			super(c);
		}

		@Override
		protected boolean needTitle() {
			return true;
		}

		@Override
		protected String getTitleString() {
			return "First";
		}

		@Override
		public boolean onUleEvent(UleEvent e, BaseWgt sender, WGTContainer c) {
			log.add("First got " + e.Event);
			return false;
		}
	}

	public static class Second extends BaseWgt {
		public Second(Context c) {
			super(c);
		}

		@Override
		public int getLifeCycle() {
			return 1;
		}

		@Override
		public void onDestory() {
			log.add("Second destroyed");
		}
	}

	@Test
	public void actionStrings() throws Exception {
		// The host and widget names are relative to the app's package and are expanded to full
		// class names. After the second &&, the ##-separated key::value pairs become parameters.
		Action a = new Action("ule.ui.ProductActivity&&ule.ui.wgt.IndexPrdList&&listDataType::1##indexKey::k7##indexName::农品", null);
		assertEquals("com.norvavel.ule.lifepay.ule.ui.ProductActivity", a.actyName);
		assertEquals("com.norvavel.ule.lifepay.ule.ui.wgt.IndexPrdList", a.wgtClass);
		assertEquals("1", a.parameters.get("listDataType"));
		assertEquals("农品", a.parameters.get("indexName"));
		// The JSON form gives acty, wgt and a params object. The cast on null selects the
		// constructor that takes a Context first.
		Action j = new Action((Context) null, "{\"acty\":\"ule.ui.ShoppingActivity\",\"wgt\":\"ule.ui.wgt.Cart\",\"params\":{\"x\":\"1\"}}");
		assertEquals("com.norvavel.ule.lifepay.ule.ui.ShoppingActivity", j.actyName);
		assertEquals("1", j.parameters.get("x"));
	}

	@Test
	public void containerStack() {
		log.clear();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The container becomes the whole content view, so it is attached to a window as it would
		// be in a host.
		WGTContainer c = new WGTContainer(act);
		act.setContentView(c);
		final List<Integer> heard = new ArrayList<Integer>();
		final boolean[] end = { false };
		// The listener records each event and flags onBackToEnd into final containers, since the
		// anonymous class cannot assign captured locals.
		c.setOnContainerEventListener(new WGTContainer.OnContainerEventListener() {
			public void onWgtChange(BaseWgt w) {
			}

			public void onBackToEnd() {
				end[0] = true;
			}

			public boolean onUleEvent(WGTContainer cc, UleEvent e) {
				heard.add(e.Event);
				return true;
			}
		});
		BaseWgt first = c.switchView(First.class);
		assertSame(first, c.getCurrentWgt());
		assertEquals("First", c.getHeader().getTitle().toString());
		BaseWgt second = c.switchView(Second.class);
		assertSame(second, c.getCurrentWgt());
		// Second is single-instance, so switching to it again returns the same object and pushes
		// nothing.
		assertSame(second, c.switchView(Second.class));
		assertTrue(c.hasWgt(First.class));
		// Event 513 reaches First even though Second is on top, so the container offers events to
		// widgets below the current one too.
		c.alertUleEvent(new UleEvent(513));
		assertTrue(log.contains("First got 513"));
		assertEquals(1, heard.size());
		// back() pops and destroys Second. With only First left, back() returns false instead of
		// emptying the stack, and stepBack() is what reports the end to the listener.
		assertTrue(c.back());
		assertSame(first, c.getCurrentWgt());
		assertTrue(log.contains("Second destroyed"));
		assertFalse(c.back());
		c.stepBack();
		assertTrue(end[0]);
		BaseWgt again = c.switchView(Second.class);
		// Once Second is expired, back() from First lands on the original First instance rather
		// than on the expired Second.
		c.expireWgt(again);
		c.switchView(First.class);
		assertTrue(c.back());
		assertSame(first, c.getCurrentWgt());
	}

	@Test
	public void hostsStartFromActions() {
		// the home page asks the server for its sections as it opens
		StandInTestSupport.server();
		// The Action is filled field by field with full class names and handed over as the
		// launch_action extra.
		Action about = new Action();
		about.actyName = ShoppingActivity.class.getName();
		about.wgtClass = About.class.getName();
		Intent i = new Intent();
		i.putExtra("launch_action", about);
		Robolectric.buildActivity(ShoppingActivity.class, i).setup().get();
		// Idling the main looper runs what the host posted while opening; this part passes as long
		// as nothing throws.
		shadowOf(Looper.getMainLooper()).idle();

		// WorkingActivity gets no launch Action and is still expected to open on Index.
		WorkingActivity working = Robolectric.buildActivity(WorkingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(working.getContainer().getCurrentWgt());
		assertTrue(working.getContainer().getCurrentWgt() instanceof Index);
	}
}
