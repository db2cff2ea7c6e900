/*
 * Shows a list of promotion conditions for filtering products and returns the chosen one to the
 * calling screen. startFromAction reads the condition list and the current condition from the
 * action map and passes them to setInfo. setInfo sets the "all conditions" header's check state,
 * the adapter and a click listener. initView must run first, since it creates listView and the
 * header that owns checkView. A click maps the position to a ListPromotionInfo, or null for the
 * header, and returns it under "filter_promotion" as the result of the hosting FilterActivity with
 * code 20, after which that activity finishes.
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

import com.norvavel.ule.common.ule.domain.ListPromotionInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.FilterActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.FilterPromotionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 筛选优惠条件列表
 * 
 * 
 * */
public class FilterPromotionListWgt extends BaseWgt {

    private List<ListPromotionInfo> mPromotionInfos;
    /**
     * Chosen promotion condition; null means "all conditions", both on entry and after a header
     * click.
     */
    private ListPromotionInfo mPromotionInfo;
    private ImageView checkView;
    
    private ListView listView;

    /**
     * constructor
     * 
     * @param context
     */
    public FilterPromotionListWgt(Context context) {
        super(context);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public FilterPromotionListWgt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FilterPromotionListWgt(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setInfo(List<ListPromotionInfo> promotionInfos,ListPromotionInfo promotionInfo){
        mPromotionInfos=promotionInfos;
        mPromotionInfo=promotionInfo;
        // A null condition checks the header and gives the adapter an empty string instead of a
        // promotionId.
        if(mPromotionInfo == null){
        	checkView.setImageResource(R.drawable.ulife_checkbox_checked);
        	listView.setAdapter(new FilterPromotionAdapter(context,mPromotionInfos,""));
        }else{
        	// Otherwise the header is unchecked and the adapter receives the chosen condition's
        	// promotionId.
        	checkView.setImageResource(R.drawable.ulife_checkbox_unchecked);
        	listView.setAdapter(new FilterPromotionAdapter(context,mPromotionInfos,mPromotionInfo.promotionId));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the header, so position 4 reads mPromotionInfos.get(3).
				if(arg2 == 0){
					mPromotionInfo = null;
				}else{
					mPromotionInfo = mPromotionInfos.get(arg2-1);
				}
				// The widget's context must be a FilterActivity; with any other context the cast
				// throws ClassCastException.
				FilterActivity activity=(FilterActivity) getContext();
	    		if(activity!=null){
	    			Intent intent=new Intent(activity,ProductActivity.class);
	    			// A null ListPromotionInfo is stored when the header row was picked.
	    			intent.putExtra("filter_promotion", mPromotionInfo);
	    			activity.setResult(20, intent);
	    			activity.finish();
	    		}
			}
        	
        });
        
        
    }
    
    /**
     * Builds the single list header: a white spacer titleHight high, then the "all conditions"
     * row, in a vertical LinearLayout with AbsListView params. It assigns checkView as a side
     * effect.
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
    	
    	
        // Inflated without a parent, so the root's XML layout params are ignored.
        View linearLayout = LayoutInflater.from(context).inflate(R.layout.ulife_promotion_header_layout, null);
        checkView = (ImageView)linearLayout.findViewById(R.id.promotion_header_iv);
        TextView tv = (TextView) linearLayout.findViewById(R.id.promotion_header_tv_name);
        tv.setText("所有优惠条件");
        layout1.addView(linearLayout);
    	return layout1;
    }


	/**
	 * Only allocates an empty list, so mPromotionInfos is non-null until setInfo replaces it with
	 * the caller's list.
	 */
	private void init(Context context) {
		mPromotionInfos = new ArrayList<ListPromotionInfo>();
	}

	@Override
	protected void initView(Context context) {
		init(context);
		inflate(context, R.layout.ulife_promotion_layout, this);
		listView = (ListView) findViewById(R.id.promotion_layout_lv);
		// Adding the header here, before setInfo sets the adapter, shifts every data row to
		// position index + 1.
		listView.addHeaderView(headerView());
		
	}

	public void onBringToFront() {
	}

	public void onSentToBack() {
	}

	@Override
	protected String getTitleString() {
		return "选择优惠条件";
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

		// Unchecked casts; a missing key yields null, so a null list reaches the adapter unchanged
		// and a null condition selects the header.
		List<ListPromotionInfo> mPromotionInfos1 = (List<ListPromotionInfo>) data.get("filter_promotion_infos");
		ListPromotionInfo mPromotionInfo1 = (ListPromotionInfo) data.get("filter_promotion_info");
		setInfo(mPromotionInfos1, mPromotionInfo1);
	}
	
	@Override
	public String getPageName() {
		return "FILTERPRO";
	}
}
