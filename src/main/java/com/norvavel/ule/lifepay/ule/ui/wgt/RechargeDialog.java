/*
 * Asks the user to confirm a phone recharge. It shows either the number and amount given to the
 * constructor, or a custom title with those rows hidden, and reports clicks on the two buttons to
 * a RechargeBtnListener.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class RechargeDialog extends Dialog implements
        android.view.View.OnClickListener {
    private TextView tb_mobile_number;
    private TextView tb_mobile_amount;
    private TextView tb_confirm;
    private TextView tb_cancel;
    private TextView tv_title;

    private String mNumber;

    private String mAmount;

    private String mTitle;

    /**
     * May be null; until it is set, button clicks do nothing.
     */
    private RechargeBtnListener l;

    public RechargeDialog(Context context, int theme) {
        super(context, theme);
    }

    public RechargeDialog(Context context, String number, String amount) {
        super(context);
        this.mNumber = number;
        this.mAmount = amount;
    }

    public RechargeDialog(Context context, String title) {
        super(context);
        this.mTitle = title;
    }

    public RechargeDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.ulife_mobile_recharge_dialog);
        this.tb_mobile_number = ((TextView) findViewById(R.id.tb_mobile_number));
        this.tb_mobile_amount = ((TextView) findViewById(R.id.tb_mobile_amount));
        this.tb_confirm = ((TextView) findViewById(R.id.tb_confirm));
        this.tb_cancel = ((TextView) findViewById(R.id.tb_cancel));
        this.tb_confirm.setOnClickListener(this);
        this.tb_cancel.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.cancel_mobile_dialog_title);
        // A non-empty title hides both rows; otherwise the rows show the values passed to the
        // constructor.
        if (mTitle != null && !mTitle.equals("")) {
            tv_title.setText(mTitle);
            tb_mobile_number.setVisibility(View.GONE);
            tb_mobile_amount.setVisibility(View.GONE);
        } else {
            setMessage(this.mNumber, this.mAmount);
            tb_mobile_number.setVisibility(View.VISIBLE);
            tb_mobile_amount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only changes text once onCreate has found the views; before that, the call has no effect.
     * For example, "123" and "50" show "号码：123" and "话费：50元".
     */
    public void setMessage(String number, String amount) {
        if (tb_mobile_number != null) {
            tb_mobile_number.setText("号码：" + number);
        }

        if (tb_mobile_number != null) {
            tb_mobile_amount.setText("话费：" + amount + "元");
        }
    }

    @Override
    public void onClick(View view) {
        // Neither button closes the dialog itself; the listener has to dismiss it.
        if (view.getId() == R.id.tb_confirm) {
            if (l != null) {
                l.onConfirmCilck();

            }

        } else if (view.getId() == R.id.tb_cancel) {
            if (l != null) {
                l.onCancel();
            }

        }
    }

    public void setOnRechargeBtnListener(RechargeBtnListener listener) {
        this.l = listener;
    }

    public static abstract interface RechargeBtnListener {
        public abstract void onConfirmCilck();

        public abstract void onCancel();
    }
}
