/*
 * A horizontal row widget that inflates one layout holding both header labels and the row's own
 * controls, then shows one set or the other. Callers choose the role with setType: TITLE shows the
 * four heading TextViews, and CONTENT shows the name, choice area, check box and price. The child
 * views are public fields so callers can fill them directly after construction. setEnabled(false)
 * also empties the choice text and unchecks the box, so disabling a row drops any earlier
 * selection.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class InsuranceView extends LinearLayout{
    /**
     * Selects which half of the inflated layout setType makes visible.
     */
    public enum InsuranceViewType{
        TITLE,//标题
        CONTENT//内容
    }
    /**
     * The four *_title views form the header row and the rest form a content row; each is looked
     * up once in init and is null if the layout lacks its id, which only setCheckVisiable and
     * setPrice check for.
     */
    public TextView insurance_name_title;
    public TextView insurance_choice_title;
    public TextView insurance_check_box_title;
    public TextView insurance_price_title;
    public TextView insurance_name;
    public RelativeLayout insurance_choice_layout;
    public TextView insurance_choice_et;
    public CheckBox insurance_check_box;
    public TextView insurance_price;

    private Context mContext;
    private Resources mRes;
    private LayoutInflater mInflater;

    public InsuranceView(Context context) {
        super(context);
        init(context);
    }

    public InsuranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InsuranceView(Context context, int mStyle) {
        super(context);
        init(context);
    }
    /**
     * Shared by every constructor; inflating with this as root attaches the layout's children
     * directly to this LinearLayout, and it must run before any setter because they all
     * dereference the looked-up views.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        mRes = getResources();
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.ulife_insurance_view, this);

        insurance_name_title = (TextView)findViewById(R.id.insurance_name_title);
        insurance_choice_title = (TextView)findViewById(R.id.insurance_choice_title);
        insurance_check_box_title = (TextView)findViewById(R.id.insurance_check_box_title);
        insurance_price_title = (TextView)findViewById(R.id.insurance_price_title);
        insurance_name = (TextView)findViewById(R.id.insurance_name);
        insurance_choice_layout = (RelativeLayout)findViewById(R.id.insurance_choice_layout);
        insurance_choice_et = (TextView)findViewById(R.id.insurance_choice_et);
        insurance_check_box = (CheckBox)findViewById(R.id.insurance_check_box);
        insurance_price = (TextView)findViewById(R.id.insurance_price);
    }

    /**
     * Every view's visibility is reset to the header state before the switch, so a row switched
     * from CONTENT back to TITLE shows no leftover controls; a null type throws when the switch
     * reads it, after that reset.
     */
    public void setType(InsuranceViewType type){
        insurance_name_title.setVisibility(VISIBLE);
        insurance_choice_title.setVisibility(VISIBLE);
        insurance_check_box_title.setVisibility(VISIBLE);
        insurance_price_title.setVisibility(VISIBLE);
        insurance_name.setVisibility(GONE);
        insurance_choice_layout.setVisibility(GONE);
        insurance_check_box.setVisibility(GONE);
        insurance_price.setVisibility(GONE);
        switch (type){
            case TITLE:
                insurance_name_title.setVisibility(VISIBLE);
                insurance_choice_title.setVisibility(VISIBLE);
                insurance_check_box_title.setVisibility(VISIBLE);
                insurance_price_title.setVisibility(VISIBLE);
                insurance_name.setVisibility(GONE);
                insurance_choice_layout.setVisibility(GONE);
                insurance_check_box.setVisibility(GONE);
                insurance_price.setVisibility(GONE);
                break;
            case CONTENT:
                insurance_name_title.setVisibility(GONE);
                insurance_choice_title.setVisibility(GONE);
                insurance_check_box_title.setVisibility(GONE);
                insurance_price_title.setVisibility(GONE);
                insurance_name.setVisibility(VISIBLE);
                insurance_choice_layout.setVisibility(VISIBLE);
                insurance_check_box.setVisibility(VISIBLE);
                insurance_price.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE, GONE); a later setType overwrites it,
     * so call this after setType.
     */
    public void setCheckVisiable(int visiable){
        if(insurance_check_box != null){
            insurance_check_box.setVisibility(visiable);
        }
    }

    /**
     * The string concatenation turns a null price into the text "null" rather than throwing.
     */
    public void setPrice(String price){
        if(insurance_price != null){
            insurance_price.setText("" + price);
        }
    }

    /**
     * Does not call super, so only the choice field and check box change state and isEnabled() on
     * this row keeps its old value.
     */
    @Override
    public void setEnabled(boolean enable) {
        insurance_choice_et.setEnabled(enable);
        insurance_check_box.setEnabled(enable);

        // Disabling clears both inputs, and enabling again restores neither.
        if(!enable){
            insurance_choice_et.setText("");
            insurance_check_box.setChecked(false);
        }
    }

}
