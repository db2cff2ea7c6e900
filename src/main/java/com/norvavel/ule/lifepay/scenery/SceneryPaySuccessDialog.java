/*
 * A one-button dialog whose OK view forwards taps to the listener's clickOk. This class never
 * calls clickCancel, and it does not dismiss itself, so the listener must do that. If no listener
 * has been set, a tap does nothing.
 */
package com.norvavel.ule.lifepay.scenery;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class SceneryPaySuccessDialog extends AlertDialog implements View.OnClickListener {
    
    private TextView scenery_pay_success_ok;
    private PaySuccessButtonListener mIClickButtonListener;
    public SceneryPaySuccessDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_scenery_pay_success_dialog);
        scenery_pay_success_ok=(TextView)this.findViewById(R.id.scenery_pay_success_ok);
        initEvent();
        
    }
    private void initEvent()
    {
        scenery_pay_success_ok.setOnClickListener(this);
    }
    public interface PaySuccessButtonListener {
        public void clickOk();
        public void clickCancel();
    };
    @Override
    public void onClick(View v) {
        // The identity check ties the callback to the OK view only, and the null check means taps
        // before setIClickButtonListener is called are ignored.
        if (v == scenery_pay_success_ok && mIClickButtonListener != null) {
            mIClickButtonListener.clickOk();
        }
    }
    public void setIClickButtonListener(PaySuccessButtonListener lisenter) {
        mIClickButtonListener = lisenter;
    }

}
