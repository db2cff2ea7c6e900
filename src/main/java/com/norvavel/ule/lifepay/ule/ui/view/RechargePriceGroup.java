/*
 * Lays out recharge amounts as a vertical stack of rows holding up to three tiles each, and keeps
 * one tile highlighted as the current choice. setData rebuilds every row from a list of PrizeInfo,
 * preselects the tile whose amount is "100", and each click moves the highlight and reports the
 * tile's index to the OnPriceItemClickListener.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.RechargeInfoViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 面值显示组合
 */
public class RechargePriceGroup extends LinearLayout {

    /**
     * The amount preselected when a tile shows exactly this text.
     */
    private static final String DEFAULT_PRICE = "100";

    private List<RechargeInfoViewModle.PrizeInfo> infos;

    private List<TextView> prices = new ArrayList<TextView>();

    /**
     * The highlighted tile; at most one tile is moved to the normal style when another is clicked.
     */
    private View currentView;


    public interface OnPriceItemClickListener{
        void onPriceItemClick(View view, int index);
    }

    private OnPriceItemClickListener listener;

    public RechargePriceGroup(Context context) {
        super(context);
        init();
    }

    public RechargePriceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(List<RechargeInfoViewModle.PrizeInfo> info){
        // Every call rebuilds from scratch, dropping old rows and tiles before the new ones are
        // added.
        removeAllViews();
        prices.clear();
        infos = info;
        // Row count is the size divided by three, rounded up; e.g. 7 amounts give 2 + 1 = 3 rows.
        int column = infos.size() / 3;
        if (infos.size() % 3 != 0){
            column += 1;
        }
        for (int i = 0; i < column; i ++){
            LinearLayout layout = obtainLinearLayout();
            addView(layout);

            for (int j = 0; j < 3; j ++){

                // Flat index into infos; e.g. row 2, position 1 gives 7. The break ends a partial
                // last row once the list runs out.
                final int location = i * 3 + j;

                if (location >= infos.size()){
                    break;
                }

                // Each tile gets a 7 dp right margin except the third in its row, so a row ends
                // flush.
                int right = 7;
                if (j == 2){
                    right = 0;
                }
                final TextView text = obtainTextView(right);
                String showPrice = infos.get(location).prize;
                text.setText(getResources().getString(R.string.mobile_charge_suffix,showPrice));
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clicking the already selected tile does nothing; otherwise the old tile
                        // is reset, the listener gets the new index, and the new tile is
                        // highlighted.
                        if (currentView != v){
                            if (currentView != null) {
                                currentView.setBackgroundResource(R.drawable.ulife_moblie_btn_normal);
                                ((TextView)currentView).setTextColor(getResources().getColor(R.color.text_color_normal));
                            }
                            currentView = v;
                            if (listener != null){
                                listener.onPriceItemClick(v,location);
                            }
                            v.setBackgroundResource(R.drawable.ulife_qq);
                            text.setTextColor(Color.WHITE);
                        }
                    }
                });
                // The preselection is reported to the listener only if one was set before setData,
                // so setOnPriceItemClickListener must be called first to receive it.
                if (showPrice.equals(DEFAULT_PRICE)){
                    currentView = text;
                    if (listener != null) {
                        listener.onPriceItemClick(text,location);
                    }
                    text.setBackgroundResource(R.drawable.ulife_qq);
                    text.setTextColor(Color.WHITE);
                }
                layout.addView(text);
            }
        }
    }

    public void setOnPriceItemClickListener(OnPriceItemClickListener l){
        listener = l;
    }


    private  LinearLayout obtainLinearLayout(){
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutLayoutParams.bottomMargin = UtilTools.dip2Px(getContext(),14);
        layout.setLayoutParams(layoutLayoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(0x37);
        return layout;
    }


    private  TextView obtainTextView(int right_padding){
        // Three tiles share the screen width minus a 65 dp allowance; e.g. a 1080 px screen where
        // 65 dp is 195 px gives (1080 - 195) / 3 = 295 px per tile.
        int width = (getResources().getDisplayMetrics().widthPixels - UtilTools.dip2Px(getContext(), 65))/3;
        //价格面值
        TextView text = new TextView(getContext());
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(width,UtilTools.dip2Px(getContext(),46));

        // The margin is given in dp and converted here, so callers pass 7 or 0 rather than pixels.
        textLayoutParams.rightMargin = UtilTools.dip2Px(getContext(), right_padding);

        text.setGravity(0x11);
        text.setTextColor(getResources().getColor(R.color.text_color_normal));
        text.setTextSize(15);
        text.setBackgroundResource(R.drawable.ulife_moblie_btn_normal);
        text.setLayoutParams(textLayoutParams);
        return text;
    }


}
