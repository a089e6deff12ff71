/*
 * Inflates the given layout, which must hold TextViews with the ids scan_dialog_title and
 * scan_dialog_message, and fills them. It then shows the layout at once as an AlertDialog and
 * returns the dialog so the caller can dismiss it; the cancel listener runs when the user cancels
 * it.
 */
package com.lorrerex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorrerex.R;

/**
 * Shows the card scanners' dialogs: a title and a message in the given layout.
 */
public class CardDialogUtils {

    public static AlertDialog showDialog(Activity activity, int titleId, int messageId,
                                         DialogInterface.OnCancelListener cancelListener, int layoutId) {
        // With a null root, the layout's own root layout params are not applied.
        View view = activity.getLayoutInflater().inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.scan_dialog_title)).setText(titleId);
        ((TextView) view.findViewById(R.id.scan_dialog_message)).setText(messageId);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setOnCancelListener(cancelListener)
                .create();
        dialog.show();
        return dialog;
    }
}
