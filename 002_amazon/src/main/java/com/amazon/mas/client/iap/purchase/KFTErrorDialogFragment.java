/*
 * Shows a one-button alert whose text and button label come from the injected ResourceCache.
 * However the dialog goes away, by the button or otherwise, onDismiss finishes the host activity,
 * so the purchase screen closes with it.
 */
package com.amazon.mas.client.iap.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Tells a child profile that in-app purchases are blocked; closing it ends the purchase screen,
 * as PurchaseNotEnabledFragment does when declined.
 */
public class KFTErrorDialogFragment extends DialogFragment {

    @Inject
    ResourceCache resourceCache;

    public KFTErrorDialogFragment() {
        // Injected in the constructor so that resourceCache is set before onCreateDialog reads it.
        DaggerAndroid.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(resourceCache.getText("IAP_blocked_child_profile"));
        builder.setPositiveButton(resourceCache.getText("label_IAPClose"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss leads to onDismiss, which finishes the activity.
                        dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        // The fragment may already be detached, leaving no activity to finish.
        if (activity != null) {
            activity.finish();
        }
    }
}
