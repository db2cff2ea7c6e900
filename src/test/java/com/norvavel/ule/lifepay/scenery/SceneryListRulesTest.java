/*
 * Checks rules of the scenic spot list screen under Robolectric with the StandInTestSupport
 * server. A spot that is off sale opens a dialog instead of a detail screen. The keyword search
 * refuses an empty box and sends its keyword with an empty cityId. The city picker keeps one
 * history header after a blank search. Each test first waits for the list request, and the private
 * text helper finds a shown TextView by its text anywhere in a view tree.
 */
package com.norvavel.ule.lifepay.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.travel.domain.SceneryInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.MainCityListActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The scenic spot list's rules: a spot not on sale opens no detail but says so; the keyword search needs a keyword and finds by name. */
@RunWith(RobolectricTestRunner.class)
public class SceneryListRulesTest {

	@Test
	public void notForSaleAndKeywordSearch() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		SceneryListActivity screen = Robolectric.buildActivity(SceneryListActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.scenery_listview);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The request proves the list asked the server, and at least three rows must exist
				// before the loop reads items 0 to 2.
				return server.lastRequest("/travel/attractions/getViewPointListAction.do") != null && list.getAdapter().getCount() >= 3;
			}
		});

		// 朱家角古镇 is not on sale
		int zhujiajiao = -1;
		// The spot's position is not fixed, so the first three items are searched by name; without
		// a match zhujiajiao stays -1.
		for (int i = 0; i < 3; i++) {
			if ("朱家角古镇".equals(((SceneryInfo) list.getAdapter().getItem(i)).sceneryName))
				zhujiajiao = i;
		}
		list.performItemClick(list.getAdapter().getView(zhujiajiao, null, list), zhujiajiao, 0);
		// A null Intent means the item click started no activity; the refusal shows only in the
		// dialog read next.
		assertNull(shadowOf(screen).getNextStartedActivity());
		TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scenery_not_buy_txt1);
		assertEquals("该景点门票已暂停售卖，", notice.getText().toString());
		// Dismissing keeps this dialog from standing in the way of the search box used next.
		ShadowDialog.getLatestDialog().dismiss();

		// the keyword search: empty is refused, 故宫 finds the Beijing spot (any city)
		EditText keyword = (EditText) screen.findViewById(R.id.scenery_search_edit);
		// onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key; with the box
		// empty the screen answers with a toast.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		keyword.setText("故宫");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() >= 1 && "故宫博物院".equals(((SceneryInfo) list.getAdapter().getItem(0)).sceneryName);
			}
		});
		assertEquals("故宫", server.lastRequest("/travel/attractions/getViewPointListAction.do").field("keyword"));
		// An empty cityId means the keyword search is not limited to the current city, which is
		// how a spot from another city is found.
		assertEquals("", server.lastRequest("/travel/attractions/getViewPointListAction.do").field("cityId"));
	}

	/** The city choice behind the title's city: a blank typed into its search leaves the list with its history header once. */
	@Test
	public void blankCitySearchKeepsOneHistoryHeader() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		final SceneryListActivity screen = Robolectric.buildActivity(SceneryListActivity.class).setup().get();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// A shown 上海 label plus the list request mean the title's city is filled in before
				// it is clicked.
				return text(screen.getWindow().getDecorView(), "上海") != null
						&& server.lastRequest("/travel/attractions/getViewPointListAction.do") != null;
			}
		});
		text(screen.getWindow().getDecorView(), "上海").performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainCityListActivity.class.getName(), started.getComponent().getClassName());
		MainCityListActivity picker = Robolectric.buildActivity(MainCityListActivity.class, started).setup().get();
		ListView cities = (ListView) picker.findViewById(android.R.id.list);
		// The picker's list starts with one header view; the same count after the blank search
		// means no second header was added.
		assertEquals(1, cities.getHeaderViewsCount());

		((EditText) picker.findViewById(R.id.strategy_clear_edit)).setText(" ");
		// Idling the main looper runs the work the text change posted, so the count is read after
		// the search has reacted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cities.getHeaderViewsCount());
	}

	/**
	 * Depth-first search for the first TextView whose text equals s and that isShown, which
	 * excludes views hidden themselves or by an ancestor; null means no match. Called on the decor
	 * view with "上海", it returns the title's city label once the screen has set it.
	 */
	private static TextView text(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown())
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null)
					return t;
			}
		return null;
	}
}
