/*
 * Builds a non-cancelable AlertDialog whose two fixed buttons, "Bluetooth Settings" and "Close",
 * run the caller's listeners.
 */
package com.quanovo.sdigital.com.valdarix.sem.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * A dialog that closes only through one of its two buttons.
     */
    public static Dialog createUnambiguousDialog(Context context, String title, String message,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        // The caller must call show() on the result, since create() only builds the dialog. Both
        // button labels are fixed here, so the title and message should suit them.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Bluetooth Settings", positiveListener)
                .setNegativeButton("Close", negativeListener)
                .setCancelable(false)
                .create();
    }
}
