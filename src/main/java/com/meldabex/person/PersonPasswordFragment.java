/*
 * Shows a dialog with a single password box and passes the typed text to the hosting activity when
 * the confirm button is pressed. The host activity must implement PasswordInputListener, because
 * the click handler casts getActivity() to it and a ClassCastException is thrown on click
 * otherwise. The cancel button has no listener, so it only closes the dialog.
 */
package com.meldabex.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.meldabex.cphr.R;

public class PersonPasswordFragment extends DialogFragment {
    /**
     * Assigned in onCreateDialog and read in the confirm callback, which can only run after the
     * dialog has been built.
     */
    private EditText mPassword;

    public interface PasswordInputListener {
        public void onPasswordInputComplete(String password);
    }

    // 创建对话框
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        //获取对话框视图
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.person_password_dialog, null);
        mPassword = (EditText)view.findViewById(R.id.person_input_pass);

        //设置按钮布局
        builder.setView(view).setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PasswordInputListener listener = (PasswordInputListener)getActivity();
                        listener.onPasswordInputComplete(mPassword.getText().toString());
                    }
                }).setNegativeButton("取消", null);
        return builder.create();
    }
}
