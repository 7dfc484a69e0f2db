/*
 * Builds and immediately shows a Yes/No alert on the given activity. Each button press is handed,
 * along with the clicked dialog, to the subclass's yesClicked or noClicked.
 */
package com.as.pratham.lakhomainek.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public abstract class CommonDialog {
    AlertDialog.Builder builder;

    public CommonDialog(Activity activity, Context mContext, String title, String message) {
        buildCommonDialog(activity, title, message);
    }

    public abstract void yesClicked(DialogInterface dialog);

    public abstract void noClicked(DialogInterface dialog);

    /**
     * Runs from the constructor, so the dialog is already on screen when construction returns.
     * Button presses arrive later, after the subclass object is fully built.
     */
    public void buildCommonDialog(Activity activity, String title, String message) {
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog is not cancelable, so back presses and outside taps do nothing. It closes
        // only through Yes or No, and each of those reaches a callback.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                yesClicked(dialog);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                noClicked(dialog);
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();


    }


}
