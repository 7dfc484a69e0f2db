/*
 * Builds and immediately shows an alert with a single Ok button, whose press goes to the
 * subclass's okClicked.
 */
package com.as.pratham.lakhomainek.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public abstract class MessageDialog {
    AlertDialog.Builder builder;

    public MessageDialog(Activity activity, Context mContext, String title, String message) {
        buildCommonDialog(activity, title, message);
    }

    public abstract void okClicked(DialogInterface dialog);

    public void buildCommonDialog(Activity activity, String title, String message) {
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Unlike CommonDialog, this builder keeps the default cancelable setting, so a back press
        // can close the dialog without okClicked ever being called.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                okClicked(dialog);
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();


    }


}
