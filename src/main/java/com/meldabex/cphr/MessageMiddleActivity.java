/*
 * Shows an incoming push as a dialog over a half-transparent window. The delivery type comes from
 * the PushType extra and the text from MessagData. Confirming, tapping outside or any other
 * dismissal finishes the activity, so nothing is left behind the dialog.
 */
package com.meldabex.cphr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class MessageMiddleActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The alpha must be written back with setAttributes to take effect.
        lp.alpha = 0.5f;//设置背景透明度（0-1之间）
        getWindow().setAttributes(lp);
        String PushType = getIntent().getStringExtra("PushType"); // 此处返回的是透传/通知栏
        String MessagDat = getIntent().getStringExtra("MessagData");// 此处返回的是消息数据
        String type;
        // Any value other than "passthrough" is labelled as a notification-bar message.
        if(PushType.equals("passthrough")){
            type = "透传";
        }else{
            type = "通知栏";
        }
        AlertDialog mDialog = new AlertDialog.Builder(this,1).create();
        mDialog.setTitle("新消息提醒！");
        mDialog.setMessage("消息类型："+type+"\n\n消息内容："+MessagDat);
        mDialog.setButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("PFPJ", "PFPJPushManangerReceiver");
                finish();
            }
        });
        // Covers back presses and outside taps, which close the dialog without the button, so the
        // activity still finishes.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

}
