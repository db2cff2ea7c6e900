/*
 * Shows a fixed list of 31 region names for filtering products by location and returns the chosen
 * name to the calling screen. startFromAction reads the current name under "filter_city" and
 * passes it to setInfo. setInfo fills the list, sets the header check state and installs the click
 * listener. initView must run before setInfo, since it creates listView and the header row that
 * owns checkView. A click yields a name, or an empty string for the header row, which goes back in
 * an Intent under "filter_city" as the result of the hosting FilterActivity with code 18, after
 * which that activity finishes.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.FilterActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.FilterCityAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 筛选所在地列表
 * 
 * 
 * */
public class FilterCityListWgt extends BaseWgt {

	private PostLifeApplication uleappcontext;

    /**
     * Region names shown as rows; ListView position p maps to index p - 1 in this list because of
     * the header.
     */
    private List<String> mCityInfos;
    /**
     * Selected region; the empty string, not null, marks "all regions".
     */
    private String mCity;
    private ImageView checkView;
    
    private ListView listView;

    /**
     * constructor
     * 
     * @param context
     */
    public FilterCityListWgt(Context context) {
        super(context);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public FilterCityListWgt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FilterCityListWgt(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Appends the 31 names without clearing the list first, so the list grows by 31 each time this
     * runs; setInfo calls it once per invocation.
     */
    private void setData(){
    	mCityInfos.add("安徽");
        mCityInfos.add("北京");
        mCityInfos.add("重庆");
        mCityInfos.add("福建");
        mCityInfos.add("甘肃");
        mCityInfos.add("广东");
        mCityInfos.add("广西");
        mCityInfos.add("贵州");
        mCityInfos.add("海南");
        mCityInfos.add("河北");
        mCityInfos.add("黑龙江");
        mCityInfos.add("河南");
        mCityInfos.add("湖北");
        mCityInfos.add("湖南");
        mCityInfos.add("江苏");
        mCityInfos.add("江西");
        mCityInfos.add("吉林");
        mCityInfos.add("辽宁");
        mCityInfos.add("内蒙古");
        mCityInfos.add("宁夏");
        mCityInfos.add("青海");
        mCityInfos.add("山东");
        mCityInfos.add("上海");
        mCityInfos.add("山西");
        mCityInfos.add("陕西");
        mCityInfos.add("四川");
        mCityInfos.add("天津");
        mCityInfos.add("新疆");
        mCityInfos.add("西藏");
        mCityInfos.add("云南");
        mCityInfos.add("浙江");
    }
    
    public void setInfo(String city){
        mCity = city;
        setData();
        // The adapter is created only after setData, so it sees the full list; mCity is passed
        // unchanged as the current selection.
        listView.setAdapter(new FilterCityAdapter(context,mCityInfos,mCity));
        // city must be non-null, or this call throws NullPointerException; an empty string checks
        // the header, any other value unchecks it.
        if(mCity.equals("")){
        	checkView.setImageResource(R.drawable.ulife_checkbox_checked);
        }else{
        	checkView.setImageResource(R.drawable.ulife_checkbox_unchecked);
        }
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The header at position 0 resets the choice to the empty string; otherwise
				// position 2, for example, gives mCityInfos.get(1), the second name.
				if(arg2 == 0){
					mCity = "";
				}else{
					mCity = mCityInfos.get(arg2-1);
				}
				// The context must be a FilterActivity; any other context makes this cast throw
				// ClassCastException before the null check.
				FilterActivity activity=(FilterActivity) getContext();
	    		if(activity!=null){
	    			Intent intent=new Intent(activity,ProductActivity.class);
	    			intent.putExtra("filter_city", mCity);
	    			// Result code 18 identifies this widget's result; the brand and promotion
	    			// widgets use 19 and 20.
	    			activity.setResult(18, intent);
	    			activity.finish();
	    		}
			}
        	
        });
        
        
    }
    
    /**
     * Builds the list's only header: a white spacer titleHight high above the "all regions" row,
     * wrapped in a vertical LinearLayout with AbsListView params because the ListView holds it
     * directly.
     */
    private View headerView(){
    	LinearLayout layout1 = new LinearLayout(context);
    	AbsListView.LayoutParams viewlls = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    	layout1.setLayoutParams(viewlls);
    	layout1.setOrientation(LinearLayout.VERTICAL);
    	
    	// 标题栏高度的空白占位
		View view = new View(context);
		android.widget.LinearLayout.LayoutParams lls = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHight);
		view.setLayoutParams(lls);
		view.setBackgroundColor(Color.WHITE);
		layout1.addView(view);
    	
    	
        View linearLayout = LayoutInflater.from(context).inflate(R.layout.ulife_city_header_layout, null);
        // checkView is assigned here, so setInfo depends on initView having already built this
        // header.
        checkView = (ImageView)linearLayout.findViewById(R.id.city_header_iv);
        TextView tv = (TextView) linearLayout.findViewById(R.id.city_header_tv_name);
        tv.setText("所有区域");
        layout1.addView(linearLayout);
    	return layout1;
    }


	private void init(Context context) {
		this.uleappcontext = PostLifeApplication.getApp(context);
		mCityInfos = new ArrayList<String>();
	}

	@Override
	protected void initView(Context context) {
		init(context);
		// Reuses the promotion list layout and its ListView id to host the region list.
		inflate(context, R.layout.ulife_promotion_layout, this);
		listView = (ListView) findViewById(R.id.promotion_layout_lv);
		// The header is added before setInfo sets the adapter, and it occupies position 0.
		listView.addHeaderView(headerView());
	}

	public void onBringToFront() {
	}

	public void onSentToBack() {
	}

	@Override
	protected String getTitleString() {
		return "选择所在地";
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onDispose() {

	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected void startFromAction(Map<String, Object> data) {
		// A missing key gives null, which setInfo cannot handle. The caller must always supply a
		// string, empty for no region filter.
		String mCity1 = (String) data.get("filter_city");
		setInfo(mCity1);
	}
	
	@Override
	public String getPageName() {
		return "FILTERCITY";
	}
}
