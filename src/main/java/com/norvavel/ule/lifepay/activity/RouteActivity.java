/*
 * A page view that needs login and inflates a three-tab pager for flights, hotels and scenic
 * spots, each backed by a fragment that gets this view as its host. initView builds the pager and
 * then attaches the title click handlers. Each handler records its tab in mTabIndex and, through
 * setClickContent, asks that tab's fragment to load its data. Callers choose the opening tab
 * either with first, which selects and loads flights, or through startFromAction, whose WHICH_TAB
 * parameter picks the tab.
 */
package com.norvavel.ule.lifepay.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.component.UleViewPagerNew;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgtAdapter;

import java.util.Map;

public class RouteActivity extends BaseWgtAdapter {

    public static final String DES = "InnerMail";
    /**
     * Key in the startFromAction params whose String value is the index of the tab to open.
     */
    public static final String WHICH_TAB = "@which_tab_inner";
    private Context mContext;
    public static final int TAB_Flight = 0;
    public static final int TAB_Hotel = 1;
    public static final int TAB_Screen = 2;
    /**
     * Index of the tab last selected or loaded.
     */
    private int mTabIndex;
    public static final String ROUTE_SHARE_ICON = "http://pic.shop.example/item/route_share_icon.png";
    private UleViewPagerNew mTabPager;
    private RouteFlightFragment mFlight;
    private RouteHotelFragment mHotel;
    private RouteScreenFragment mScreen;

    public RouteActivity(Context context) {
        super(context);
    }

    public RouteActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before setHandler and any tab selection, since those use mTabPager and the
     * fragments created here.
     */
    private void initView() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.ulife_route, this);
        mTabPager = (UleViewPagerNew) findViewById(R.id.route_content);
        mFlight = new RouteFlightFragment(mContext, this);
        mHotel = new RouteHotelFragment(mContext, this);
        mScreen = new RouteScreenFragment(mContext, this);
        mTabPager.setCount(2);
        mTabPager.addTabTitle("机票", RouteActivity.TAB_Flight, mFlight);
        mTabPager.addTabTitle("酒店", RouteActivity.TAB_Hotel, mHotel);
        mTabPager.addTabTitle("景区", RouteActivity.TAB_Screen, mScreen);
        mTabPager.setViewPager();

        setHandler();
    }

    private void setHandler() {
        mTabPager.setTabTitleClickLinsteners(TAB_Flight,
                new UleViewPagerNew.UleTabTitleClickLinstener() {

                    @Override
                    public boolean onClick(View v) {
                        setUnFlightClick();
                        return false;
                    }
                });
        mTabPager.setTabTitleClickLinsteners(TAB_Hotel,
                new UleViewPagerNew.UleTabTitleClickLinstener() {

                    @Override
                    public boolean onClick(View v) {
                        setHotelClick();
                        return false;
                    }
                });
        mTabPager.setTabTitleClickLinsteners(TAB_Screen,
                new UleViewPagerNew.UleTabTitleClickLinstener() {

                    @Override
                    public boolean onClick(View v) {
                        setScreenClick();
                        return false;
                    }
                });

    }

    /**
     * Values other than the three tab constants fall to default and load nothing.
     */
    private void setClickContent(int tab) {
        mTabIndex = tab;
        switch (tab) {
            case TAB_Flight:
                mFlight.getData();
                break;
            case TAB_Hotel:
                mHotel.getData();
                break;
            case TAB_Screen:
                mScreen.getData();
                break;

            default:
                break;
        }
    }

    private void setUnFlightClick() {
        setClickContent(TAB_Flight);
    }

    private void setHotelClick() {
        setClickContent(TAB_Hotel);
    }

    private void setScreenClick() {
        setClickContent(TAB_Screen);
    }

    /**
     * Selects the flight tab and then loads it, because setSelector alone does not call getData.
     */
    public void first() {
        setSelector(TAB_Flight);
        setUnFlightClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Only moves the pager and records the index; it does not load the fragment's data.
     */
    public void setSelector(int tab) {
        mTabIndex = tab;
        mTabPager.gotoCurrentItem(tab);

    }

    @Override
    protected void initView(Context context) {
        initView();
    }

    @Override
    public String getPageName() {
        return "ROUTE";
    }

    @Override
    public int getLifeCycle() {
        return 3;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    protected String getTitleString() {
        // Hides the title bar as a side effect while still supplying the title text.
        hideTitle(View.GONE);
        return "行程";
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void startFromAction(Map<String, Object> params) {
        // A missing or non-numeric WHICH_TAB makes Integer.valueOf throw NumberFormatException,
        // which is printed, so the tab stays 0.
        int tab = 0;
        if (params != null) {
            String request = (String) params.get(WHICH_TAB);
            try {
                tab = Integer.valueOf(request);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setSelector(tab);
            // Only the flight tab is loaded here; the other tabs are selected without calling
            // their getData.
            if (mTabIndex == 0) {
                setUnFlightClick();
            }
        }
        // With null params, no tab is selected and only the superclass handling runs.
        super.startFromAction(params);
    }

}
