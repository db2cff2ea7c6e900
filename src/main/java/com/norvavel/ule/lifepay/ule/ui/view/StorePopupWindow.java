/*
 * A popup that shows three store score texts, for product, service and logistics, in a box
 * inflated from a layout. The constructor sets up the view and finds the three TextViews, setInfo
 * fills them, and showAsDropDownEX shows the popup below an anchor view.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

/**
 * 店铺评分弹出框
 *
 */
public class StorePopupWindow extends PopupWindow {
    private View view;
    private Context mContext;
    private TextView product,service,logistics;
    public StorePopupWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        // Focusable and outside-touchable with a background set, so the popup takes input and can
        // be dismissed by touching outside it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ulife_popwindow_transparent));
        view = LayoutInflater.from(mContext).inflate(R.layout.ulife_store_score_pop,null);
        this.setContentView(view);
        product = (TextView) view.findViewById(R.id.store_score_tv_product);
        service = (TextView) view.findViewById(R.id.store_score_tv_service);
        logistics = (TextView) view.findViewById(R.id.store_score_tv_logistics);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.store_score_ll);
        // The score box is fixed at 150 x 95 dp regardless of its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UtilTools.dip2Px(mContext,150),UtilTools.dip2Px(mContext,95));
        layout.setLayoutParams(layoutParams);

    }

    /**
     * The three TextViews are found in the constructor, so this can be called any time after
     * construction.
     */
    public void setInfo(String productString , String serviceString , String logisticsString){
        product.setText(productString);
        service.setText(serviceString);
        logistics.setText(logisticsString);
    }

    /**
     * Shows the popup under the anchor with its left edge aligned to the anchor and no extra
     * offset.
     */
    public void showAsDropDownEX(View v) {
    	this.showAsDropDown(v);

    	
	}
    
    private void moveHead(View v){
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        UleLog.info("position[0]", String.valueOf(position[0]));
        UleLog.info("position[1]", String.valueOf(position[1]));
        
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int vWidth = v.getWidth();
        // Space to the right of the anchor's centre, less 45 px; e.g. a 1080 px display with the
        // anchor at x 900 and 100 px wide gives 1080 - 900 - 50 - 45 = 85.
        int rightBlank = UtilTools.getDisplayWidth(mContext)-position[0]-(vWidth/2)-45;
        showAsDropDown(v);
        UleLog.info("UtilTools.getDisplayWidth(mContext)", String.valueOf(UtilTools.getDisplayWidth(mContext)));
        UleLog.info("vWidth / 2", String.valueOf(vWidth / 2));
        UleLog.info("UtilTools.dip2Px(mContext, (rightBlank) / 2)", String.valueOf(UtilTools.dip2Px(mContext, (rightBlank)/2)));
    }
}
