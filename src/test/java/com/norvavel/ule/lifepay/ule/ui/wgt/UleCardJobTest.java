package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The Ule card (邮乐卡): the wallet's card list, binding a card there, and paying an order with one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UleCardJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	/** The answer's own dialog (not the loading one), shown after the one seen before the tap. */
	static AlertDialog answerDialog(final Dialog before) throws Exception {
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != before && d instanceof AlertDialog && !(d instanceof UleLoadingDialog) && d.isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * 我的钱包 -> 我的邮乐卡 lists the user's two cards; on 绑定邮乐卡 a wrong password is refused, the right one shows the
	 * card's balance (查询余额), and 绑定 binds it: the list then shows three cards.
	 */
	@Test
	public void bindACardFromTheCardList() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.MyWalletWgt");
		final WGTContainer container = ShopJobs.container(act);
		container.getCurrentWgt().findViewById(R.id.my_ule_card).performClick();
		final ULECardList list = (ULECardList) container.getCurrentWgt();
		final LinearLayout cards = (LinearLayout) list.findViewById(R.id.ulecard_list_lly);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return cards.getChildCount() == 2;
			}
		});
		final String rmb = act.getString(R.string.RMB_character);
		assertEquals(rmb + "62.5", ((TextView) list.findViewById(R.id.balances)).getText().toString());

		list.findViewById(R.id.ule_card_button).performClick();
		final ULECardBind form = (ULECardBind) container.getCurrentWgt();
		((EditText) form.findViewById(R.id.ule_cardbind_no)).setText("U2026120500011");
		((EditText) form.findViewById(R.id.ule_cardbind_pw)).setText("000000");
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.ulecardBinde_check_btn).performClick();
		assertEquals("邮乐卡号或密码错误", shadowOf(answerDialog(before)).getMessage().toString());

		((EditText) form.findViewById(R.id.ule_cardbind_pw)).setText("482916");
		form.findViewById(R.id.ulecardBinde_check_btn).performClick();
		final TextView balance = (TextView) form.findViewById(R.id.uleCardBind_restMoney_tv);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return (rmb + "100.00").equals(balance.getText().toString());
			}
		});
		assertEquals("", server.lifePay.uleCard("U2026120500011", "482916").getString("userID")); // not bound by asking

		form.findViewById(R.id.ule_cardbind_button).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof ULECardList
						&& ((LinearLayout) container.getCurrentWgt().findViewById(R.id.ulecard_list_lly)).getChildCount() == 3;
			}
		});
		assertEquals("20001", server.lifePay.uleCard("U2026120500011", "482916").getString("userID"));
		assertEquals(3, server.lifePay.uleCards("20001").size());
	}
}
