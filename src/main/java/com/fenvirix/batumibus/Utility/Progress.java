/*
 * Wraps one ProgressDialog held in a static field, so each new Progress replaces the dialog that
 * getProgressDialog returns for other code to dismiss.
 */
package com.fenvirix.batumibus.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvirix.batumibus.R;

public class Progress {

    private static ProgressDialog progressDialog;
    Context context;
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public Progress(Context context) {
        progressDialog = new ProgressDialog(context);
        this.context = context;
    }
    public void ShowProgress(){
         progressDialog.setTitle("Loading");
         progressDialog.setMessage("loading data...");
         // Back presses and outside taps can't close the dialog, so the user closes it with the
         // Cancel button.
         progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.TbCancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        progressDialog.show();
    }

}
