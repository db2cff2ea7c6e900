/*
 * Shows a brand list for filtering products and returns the picked brand to the calling screen.
 * startFromAction reads the brand list and the current brand from the action map and hands them to
 * setInfo. setInfo ticks or clears the "all brands" header, then attaches an adapter and a click
 * listener. initView must run first, because it creates listView and the header that owns
 * checkView, and setInfo dereferences both. A click turns the list position into a BrandInfo, or
 * null for the header, and returns it to the hosting FilterActivity with result code 19, which
 * then finishes.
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

import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.FilterActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.FilterBrandAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 筛选品牌列表
 * 
 * 
 * */
public class FilterBrandListWgt extends BaseWgt {

	private PostLifeApplication uleappcontext;

    private List<BrandInfo> mBrandInfos;
    /**
     * Currently chosen brand; null stands for "all brands", both on entry and after the header row
     * is clicked.
     */
    private BrandInfo mBrandInfo;
    /**
     * Check icon inside the header row, assigned by headerView; it shows only whether the header
     * itself is selected.
     */
    private ImageView checkView;
    
    private ListView listView;

    /**
     * constructor
     * 
     * @param context
     */
    public FilterBrandListWgt(Context context) {
        super(context);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public FilterBrandListWgt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FilterBrandListWgt(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setInfo(List<BrandInfo> brandInfos,BrandInfo brandInfo){
        mBrandInfos=brandInfos;
        mBrandInfo=brandInfo;
        // A null brand means no brand filter, so the header is checked and the adapter gets an
        // empty string in place of a brand id.
        if(mBrandInfo == null){
        	checkView.setImageResource(R.drawable.ulife_checkbox_checked);
        	listView.setAdapter(new FilterBrandAdapter(context,mBrandInfos,""));
        }else{
        	// Otherwise the header is unchecked and the adapter receives the chosen brand's
        	// brandId as the current selection.
        	checkView.setImageResource(R.drawable.ulife_checkbox_unchecked);
        	listView.setAdapter(new FilterBrandAdapter(context,mBrandInfos,mBrandInfo.brandId));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the header added in initView, so data rows are offset by one:
				// position 3 reads mBrandInfos.get(2).
				if(arg2 == 0){
					mBrandInfo = null;
				}else{
					mBrandInfo = mBrandInfos.get(arg2-1);
				}
				// The widget's context must be a FilterActivity; with any other context this cast
				// throws ClassCastException before the null check is reached.
				FilterActivity activity=(FilterActivity) getContext();
	    		if(activity!=null){
	    			Intent intent=new Intent(activity,ProductActivity.class);
	    			// When the header was picked, a null BrandInfo is stored under this key.
	    			intent.putExtra("filter_brand", mBrandInfo);
	    			activity.setResult(19, intent);
	    			activity.finish();
	    		}
			}
        	
        });
        
        
    }
    
    /**
     * Builds the list's only header: a white spacer titleHight high above the "all brands" row,
     * stacked vertically. It uses AbsListView params because the ListView holds it directly. As a
     * side effect it assigns checkView.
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
    	
    	
        // Inflated with a null parent, so the root's XML layout params are dropped and the
        // enclosing LinearLayout supplies defaults.
        View linearLayout = LayoutInflater.from(context).inflate(R.layout.ulife_brand_header_layout, null);
        checkView = (ImageView)linearLayout.findViewById(R.id.brand_item_iv);
        TextView tv = (TextView) linearLayout.findViewById(R.id.brand_item_tv_name);
        tv.setText("所有品牌");
        layout1.addView(linearLayout);
    	return layout1;
    }


	private void init(Context context) {
		this.uleappcontext = PostLifeApplication.getApp(context);
		mBrandInfos = new ArrayList<BrandInfo>();
	}

	@Override
	protected void initView(Context context) {
		// init runs before inflating, so mBrandInfos is non-null even before setInfo replaces it
		// with the caller's list.
		init(context);
		inflate(context, R.layout.ulife_brand_layout, this);
		listView = (ListView) findViewById(R.id.brand_layout_lv);
		
		// The header is added here, before setInfo sets any adapter, and it shifts every data row
		// to position index + 1.
		listView.addHeaderView(headerView());
		
	}

	public void onBringToFront() {
	}

	public void onSentToBack() {
	}

	@Override
	protected String getTitleString() {
		return "选择品牌";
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
		// Unchecked casts from the action map. A missing key yields null: a null list reaches the
		// adapter unchanged, while a null brand selects the header.
		List<BrandInfo> mBrandInfos1 = (List<BrandInfo>) data.get("filter_brand_infos");
		BrandInfo mBrandInfo1 = (BrandInfo) data.get("filter_brand_info");
		setInfo(mBrandInfos1, mBrandInfo1);
	}
	
	@Override
	public String getPageName() {
		return "FILTERBRAND";
	}
}
