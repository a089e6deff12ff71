/*
 * Shows a dialog telling the user that in-app purchasing is disabled and offering to enable it or
 * cancel. The host activity must be an AbstractPurchaseActivity, since the enable button casts it
 * to call enablePurchase. The keepActivity flag links the button handlers to onDismiss. Enabling
 * sets it so the activity survives the dismissal. Cancelling, or any other dismissal, leaves it
 * false and finishes the host activity.
 */
package com.amazon.mas.client.iap.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.commonui.R;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * A DialogFragment prompting the user to enable in-app purchases.
 */
public class PurchaseNotEnabledFragment extends DialogFragment {
    private static final Logger LOG = IapLogger.getLogger(PurchaseNotEnabledFragment.class);

    @Inject
    ResourceCache resourceCache;

    private boolean keepActivity = false;

    PurchaseNotEnabledFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(resourceCache.getText("IAPDisabled_description"));
        builder.setPositiveButton(resourceCache.getText("SettingsIAP_label_Enable"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before enablePurchase runs, so a dismissal that follows enabling
                        // does not finish the activity.
                        keepActivity = true;
                        ((AbstractPurchaseActivity) activity).enablePurchase();
                    }

                });
        builder.setNegativeButton(resourceCache.getText("label_IAPCancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }

                });

        final AlertDialog dialog = builder.create();
        // The focus and colour changes run in onShow, once the dialog's button and message views
        // exist; focus goes to the cancel button so the default key press cancels.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setFocusable(true);
                negativeButton.requestFocus();
                int color = getResources().getColor(R.color.iap_dialog_text_color);
                final TextView message = (TextView) dialog.findViewById(android.R.id.message);
                // A missing message view or a zero colour value leaves the dialog's default text
                // colour.
                if (message != null && color != 0) {
                    message.setTextColor(color);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, so the check avoids calling finish
        // on nothing.
        if (activity != null && !keepActivity) {
            activity.finish();
        }
    }
}
