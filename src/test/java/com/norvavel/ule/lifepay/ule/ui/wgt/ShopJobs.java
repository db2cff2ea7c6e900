package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Shared steps of the shop jobs: the stand-in, a logged-in user, a host started from an Action, views by text. */
final class ShopJobs {

	private ShopJobs() {
	}

	/** The stand-in in its seeded state, and user 20001 (张伟) logged in to the life-pay module. */
	static StandInServer serverAndUser() {
		StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo();
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		PostLifeApplication.cartNumber = 0;
		return server;
	}

	static void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	/** The host activity started as Base.jump starts it: extra "launch_action" = the Action of the spec. */
	static <T extends Activity> T start(Class<T> host, String spec) throws Exception {
		Intent i = new Intent();
		if (spec != null)
			i.putExtra("launch_action", new Action(spec, null));
		return Robolectric.buildActivity(host, i).setup().get();
	}

	static WGTContainer container(Activity act) {
		return find(act.getWindow().getDecorView(), WGTContainer.class);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	static void await(Callable<Boolean> done) throws Exception {
		StandInTestSupport.await(done);
	}

	static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** 王芳 (20002) instead of 张伟 as the logged-in user. */
	static void asWangFang() {
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		PostLifeApplication.domainUser.userName = "王芳";
	}

	/** The row of that order in an order list, as the list draws it, or null. */
	static View orderRow(ListView list, String escOrderId) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Order && escOrderId.equals(((Order) item).esc_orderid))
				return list.getAdapter().getView(i, null, list);
		}
		return null;
	}

	/** In the open cancel dialog: the reason ticked, then 确定. */
	/** Waits for the order list's cancel reasons (a cancel dialog opened before they come keeps none). */
	static void awaitCancelReasons(final View orders) throws Exception {
		final java.lang.reflect.Field reasons = orders.getClass().getDeclaredField("cancelReson");
		reasons.setAccessible(true);
		await(() -> !((java.util.List<?>) reasons.get(orders)).isEmpty());
	}

	static void cancelWithReason(int reason) {
		Dialog d = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		ListView reasons = (ListView) d.findViewById(R.id.cancel_order_listView);
		reasons.getAdapter().getView(reason, null, reasons).findViewById(R.id.cancel_reson_check).performClick();
		d.findViewById(R.id.cancle_order_sure).performClick();
	}

	/** The first view of the type in the tree (depth first). */
	static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				V v = find(g.getChildAt(i), type);
				if (v != null)
					return v;
			}
		}
		return null;
	}

	/** The first TextView (or Button) showing exactly this text. */
	static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView v = text(g.getChildAt(i), text);
				if (v != null)
					return v;
			}
		}
		return null;
	}
}
