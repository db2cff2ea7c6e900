/*
 * Shows a dialog with one or two pages in a ViewPager: a shift list, and a cycle list when the
 * selected cell has a row. The user switches pages by swiping or by tapping two tab headers, whose
 * indicators follow the current page. The caller must call setData with the repository and the
 * selected cell before the dialog is created, because onCreate closes it and onCreateView builds
 * nothing while selection is null. initViews passes this fragment, the repository and the cell to
 * each page. The window is sized as a fraction of the screen in onStart and again on each
 * orientation change.
 */
package com.alvilix.ui.scrollablepanel;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDialogFragment extends DialogFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private androidx.fragment.app.FragmentPagerAdapter pagerAdapter;

    private LinearLayout tabFirst, tabSecond;
    /**
     * Index of the page whose tab indicator is shown; it starts at 0 to match the pager's first
     * page.
     */
    private int currentTab;

    /**
     * Filled once in initViews; its order is the pager order, with 0 for shifts and 1 for cycles.
     */
    private List<Fragment> pages = new ArrayList<Fragment>();
    public ScheduleRepository host;
    public ScheduleCellTarget selection;

    /**
     * Sizes the window to 70% of the screen's width and 80% of its height; a 2000x1200 screen
     * gives 1400x960, and the cast drops any fraction.
     */
    private void applyLandscapeSize() {
        Dialog dlg = getDialog();
        if (dlg != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Window window = dlg.getWindow();
            window.setLayout((int) (metrics.widthPixels * 0.7),
                    (int) (metrics.heightPixels * 0.8));
        }
    }

    /**
     * Portrait uses 90% of the width and 60% of the height, so a 1080x1920 screen gives 972x1152.
     */
    private void applyPortraitSize() {
        Dialog dlg = getDialog();
        if (dlg != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Window window = dlg.getWindow();
            window.setLayout((int) (metrics.widthPixels * 0.9),
                    (int) (metrics.heightPixels * 0.6));
        }
    }

    public void setData(ScheduleRepository host, ScheduleCellTarget selection) {
        this.host = host;
        this.selection = selection;
    }

    public void initViews(View view) {
        tabFirst = view.findViewById(R.id.tab_first);
        tabSecond = view.findViewById(R.id.tab_second);
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);

        // Without a row only the shift page is offered
        if (selection.row < 0) {
            ShiftListFragment fragment1 = ShiftListFragment.newInstance(this,
                    host, selection);
            pages.add(fragment1);
            tabSecond.setVisibility(View.GONE);
        } else {
            ShiftListFragment fragment1 = ShiftListFragment.newInstance(this,
                    host, selection);
            CycleListFragment fragment2 = CycleListFragment.newInstance(this,
                    host, selection);
            pages.add(fragment1);
            pages.add(fragment2);
            tabSecond.setVisibility(View.VISIBLE);
        }
        currentTab = 0;

        // getItem hands back the fragments already built above instead of creating new ones, and
        // the child fragment manager makes them belong to this dialog.
        pagerAdapter = new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        };

        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Swipes and tab clicks both end in onPageSelected, which moves the indicator.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                updateTabIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    protected void updateTabIndicator(int index) {
        // Selecting the page that is already marked changes nothing; otherwise only the matching
        // indicator stays visible.
        if (currentTab == index) return;
        tabFirst.findViewById(R.id.tab_first_indicator)
                .setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        tabSecond.findViewById(R.id.tab_second_indicator)
                .setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        currentTab = index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_first:
                viewPager.setCurrentItem(0);
                break;

            case R.id.tab_second:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than landscape, including an undefined one, gets the portrait
        // size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeSize();
        } else {
            applyPortraitSize();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Restored after its activity was recreated, the dialog has lost its repository and cell
        // (setData is not called again) along with its pages' ones, so it closes.
        if (selection == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (selection == null) return null; // closing (see onCreate): no pages to show
        // The title has to be removed before the dialog's content is set, and that happens after
        // this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_schedule_select, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Resources resources = getResources();
        // This test is the reverse of the one in onConfigurationChanged: any orientation other
        // than portrait gets the landscape size.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitSize();
        } else {
            applyLandscapeSize();
        }
    }
}
