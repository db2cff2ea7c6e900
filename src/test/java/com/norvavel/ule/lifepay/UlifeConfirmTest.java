/*
 * Follows the city pick from UlifeConfirm into the picker activity and back. selectCity must start
 * MainCityListActivity with isMain and isFromSdk set; the test then builds that activity from the
 * captured intent and walks its list adapter to collect the DBAreaInfo rows and find the first 杭州市
 * row. It taps that row and checks that the picker finishes and that the listener registered on
 * UlifeConfirm received exactly one pick.
 */
package com.norvavel.ule.lifepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvavel.ule.common.travel.domain.DBAreaInfo;
import com.norvavel.ule.lifepay.ule.ui.MainCityListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The embedding app's city pick: UlifeConfirm, created by an activity, opens the city picker
 * (selectCity), which lists the cities of the asset ulife_city.txt; choosing one reaches
 * UlifeConfirm's city listener with the city and its province.
 */
@RunWith(RobolectricTestRunner.class)
public class UlifeConfirmTest {

    @Test
    public void selectCityListsTheAssetCitiesAndReportsThePick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UlifeConfirm confirm = new UlifeConfirm(host);
        // Each callback appends its three arguments, so the size check later shows that one tap
        // gives one call.
        final List<String[]> picks = new ArrayList<String[]>();
        confirm.setSelectCityServiceLinstener(new UlifeConfirm.SelectCityServiceLinstener() {
            @Override
            public void SelcetCity(String city, String province, String areaName) {
                picks.add(new String[] { city, province, areaName });
            }
        });

        confirm.selectCity();

        // the picker is started as the main (SDK) city list
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("city picker started", started);
        assertEquals(MainCityListActivity.class.getName(), started.getComponent().getClassName());
        // Both extras are read with false as the default, so each assertion passes only if the
        // intent sets the flag to true.
        assertTrue(started.getBooleanExtra("isMain", false));
        assertTrue(started.getBooleanExtra("isFromSdk", false));

        // Built from the started intent so the picker gets the same extras; idling the main looper
        // then runs the work it posted during setup before the list is read.
        MainCityListActivity picker = Robolectric.buildActivity(MainCityListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // it lists the asset's cities: the hot ones first, then all 72 by pinyin
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        int hangzhou = -1;
        // Rows of other types are skipped, but i stays the adapter position, so the tap below hits
        // the row that was found.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DBAreaInfo) {
                DBAreaInfo info = (DBAreaInfo) item;
                names.add(info.cityName);
                // Only the first occurrence is kept, since a city can appear both among the hot
                // cities and in the full list.
                if ("杭州市".equals(info.cityName) && hangzhou == -1) {
                    hangzhou = i;
                }
            }
        }
        assertTrue(names.toString(), names.contains("北京市"));
        assertTrue(names.toString(), names.contains("乌鲁木齐市"));
        assertTrue(names.toString(), names.contains("杭州市"));
        // More than 72 rows means the hot cities are there on top of the full 72.
        assertTrue("hot cities and the full list: " + names.size(), names.size() > 72);
        assertTrue(hangzhou >= 0);

        // the user taps 杭州市
        View row = adapter.getView(hangzhou, null, list);
        list.performItemClick(row, hangzhou, adapter.getItemId(hangzhou));
        shadowOf(Looper.getMainLooper()).idle();

        // The pick both closes the picker and reaches the listener once, with the province next to
        // the city.
        assertTrue(picker.isFinishing());
        assertEquals(1, picks.size());
        assertEquals("杭州市", picks.get(0)[0]);
        assertEquals("浙江省", picks.get(0)[1]);
    }
}
