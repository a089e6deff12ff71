// Stand-in for the host app store's dialog library (com.amazon.venezia.dialog): a message with two
// buttons, over the platform's AlertDialog. Button 1 answers BUTTON_POSITIVE, button 2
// BUTTON_NEGATIVE. Only the members the part calls.
package com.amazon.venezia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AppstoreTwoButtonDialog extends AlertDialog {
    private DialogInterface.OnClickListener listener;

    public AppstoreTwoButtonDialog(Context context, ButtonLayoutType layoutType) {
        super(context);
    }

    public void setButton1(String text) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pass(dialog, which);
            }
        });
    }

    public void setButton2(String text) {
        setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pass(dialog, which);
            }
        });
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private void pass(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
