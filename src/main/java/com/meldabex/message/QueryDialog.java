/*
 * Shows a dialog with one text field and hands the typed text to the hosting activity when the
 * positive button is pressed. The host activity must implement QueryListener.
 */
package com.meldabex.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class QueryDialog extends DialogFragment {
    private EditText queryInput;
    
    public interface QueryListener {
        public void onQuery(String mercid);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.repository_queryconfirm_dialog, null);
        // Kept in a field so the click handler can read the text once the user confirms.
        queryInput = (EditText)view.findViewById(R.id.part);
        
        builder.setView(view)
            .setPositiveButton("查询", new DialogInterface.OnClickListener() {
                // The cast to QueryListener throws ClassCastException here if the host activity
                // does not implement it; the text is passed as typed, even when empty.
                public void onClick(DialogInterface dialog, int which) {
                    ((QueryListener)getActivity()).onQuery(queryInput
                        .getText().toString());
                }
            })
            .setNegativeButton("取消", null);
        
        return builder.create();
    }
}
