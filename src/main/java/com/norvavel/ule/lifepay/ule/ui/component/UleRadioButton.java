/*
 * A horizontal icon-and-title layout that behaves as a checkable control. A tap can only check it,
 * never uncheck it, so unchecking happens only through setChecked(false); each real state change
 * swaps the icon drawable and notifies one listener.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class UleRadioButton extends LinearLayout implements Checkable,View.OnClickListener{

    public ImageView mIcon;
    private TextView mTitle;
    private boolean mChecked;

    private OnCheckedChangeListener mL;

    public UleRadioButton(Context context) {
        super(context);
        // With this widget as root the layout is attached and the root returned, so v is the
        // widget itself and a tap anywhere on it toggles.
        View v = inflate(getContext(), R.layout.ulife_radiobutton_item, this);
        mTitle = (TextView) v.findViewById(R.id.title);
        mIcon = (ImageView) v.findViewById(R.id.icon);
        v.setOnClickListener(this);
    }

    public void setText(String text){
        mTitle.setText(text);
    }

    public TextView getTextView(){
        return mTitle;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again changes nothing and does not notify, so the listener
        // fires once per real change.
        if(mChecked!=checked){
            mChecked=checked;
            if(mChecked){
                mIcon.setImageResource(R.drawable.ulife_checkbox_checked);
            }
            else{
                mIcon.setImageResource(R.drawable.ulife_checkbox_unchecked);
            }
            if(mL!=null){
                mL.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Only moves from unchecked to checked, which is why a tap never unchecks.
        if(!isChecked()){
            setChecked(!mChecked);
        }
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener l){
        mL=l;
    }

    public interface OnCheckedChangeListener{
        void onCheckedChanged(View view,boolean checked);
    }

}
