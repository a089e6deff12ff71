// Stand-in for the host appstore app's alert dialog: a dialog with a title, a message and one
// button (id dialogButton, which the part declares in its resources).
package com.amazon.venezia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppstoreAlertDialog extends Dialog {

    private final TextView title;
    private final TextView message;
    private final Button button;

    public AppstoreAlertDialog(Context context) {
        super(context);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        button = new Button(context);
        button.setId(context.getResources().getIdentifier("dialogButton", "id", context.getPackageName()));
        layout.addView(title);
        layout.addView(message);
        layout.addView(button);
        setContentView(layout);
    }

    public void setText(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButton(String text) {
        button.setText(text);
    }

    public CharSequence getText() {
        return title.getText();
    }

    public CharSequence getMessage() {
        return message.getText();
    }
}
