/*
 * Builds the alert dialog for an update check or a gift card outcome. The choice comes from a
 * DialogReason that the one-argument constructor stores in the arguments bundle under "reason".
 * onCreateDialog reads that value back and hands off to one builder per reason, and each builder
 * fills an AppstoreAlertDialog with texts from the injected ResourceCache and wires its single
 * button. Two builders also call onActivityResult on the target fragment before dismissing, so the
 * caller must set a target fragment before showing those dialogs. Injection happens in the
 * no-argument constructor, so resourceCache is filled before onCreateDialog runs.
 */
package com.amazon.mas.bamberg.settings.util;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.dialog.AppstoreAlertDialog;

import javax.inject.Inject;

/**
 * Shows one of several alert dialogs, chosen by the reason given at construction and kept in the
 * arguments, so a fragment the framework recreates shows the same dialog. The button on each
 * dialog dismisses it, and some also report a result to the target fragment.
 */
public class AppstoreDialogFragment extends DialogFragment
{

    /**
     * Only five of these values have a case in onCreateDialog; the two RESPONSE values have no
     * builder.
     */
    public enum DialogReason { NO_UPDATE_AVAILABLE, NO_UPDATE_AVAILABLE_RESPONSE_OK, UPDATE_AVAILABLE, UPDATE_AVAILABLE_RESPONSE_UPDATE, UPDATE_FAILED, GIFT_CARD_FAILED, GIFT_CARD_SUCCESS };

    /**
     * Set from the arguments in onCreateDialog; the arguments bundle, not this field, is what
     * survives recreation.
     */
    private DialogReason reason;
    private Intent intent;

    /**
     * Filled by DaggerAndroid.inject in the no-argument constructor through the generated members
     * adapter; every builder reads its title, message and button text from it.
     */
    @Inject
    ResourceCache resourceCache;

    /**
     * Used by the framework when it recreates the fragment; the reason comes from the arguments.
     */
    public AppstoreDialogFragment()
    {
        super();
        // Injecting here covers both constructors, since the one-argument constructor runs this
        // first.
        DaggerAndroid.inject(this);
    }

    public AppstoreDialogFragment(final DialogReason reason)
    {
        this();
        // Keeping the reason in the arguments rather than only in a field lets the framework
        // restore it when it recreates the fragment with the no-argument constructor.
        final Bundle arguments = new Bundle();
        arguments.putSerializable("reason", reason);
        setArguments(arguments);
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        Dialog dialog = null;
        // Only the one-argument constructor sets arguments, so a fragment built with no arguments
        // gets a null getArguments() here and throws NullPointerException.
        reason = (DialogReason) getArguments().getSerializable("reason");

        // A reason with no case leaves dialog null, and that null is what this method returns.
        switch (reason)
        {
            case NO_UPDATE_AVAILABLE:
                dialog = noUpdateFoundDialog();
                break;
            case UPDATE_AVAILABLE:
                dialog = updateAvailableDialog();
                break;
            case UPDATE_FAILED:
                dialog = updateFailedDialog();
                break;
            case GIFT_CARD_FAILED:
                dialog = giftcardFailedDialog();
                break;
            case GIFT_CARD_SUCCESS:
                dialog = giftcardSuccessDialog();
                break;
        }

        return dialog;
    }

    private Dialog updateAvailableDialog()
    {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        dialog.dismiss();
        dialog.setText(resourceCache.getText("client_update_available").toString());
        dialog.setMessage(resourceCache.getText("client_update_message").toString());
        dialog.setButton(resourceCache.getText("client_update_do_the_update_action_button").toString());
        // The button is found by id in the dialog's own layout after its label has been set.
        final Button dialogButton = (Button)dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {

                Intent savedIntent = getIntent();
                // Sends request code 3 and result code 4 with the intent from getIntent();
                // getTargetFragment() must not be null or this throws.
                getTargetFragment().onActivityResult(3, 4, savedIntent);

                dialog.dismiss();
            }
        });

        return dialog;
    }


    private Dialog giftcardSuccessDialog()
    {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        // Uses the title key res_title_GiftCard, while the failure dialog uses title_GiftCard.
        dialog.setText(resourceCache.getText("res_title_GiftCard").toString());
        dialog.setMessage(resourceCache.getText("Settings_SettingsGiftCards_gift_card_success").toString());
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        final Button dialogButton = (Button)dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    private Dialog giftcardFailedDialog()
    {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        // Title and message are read into locals first and then applied in the same order as the
        // other builders.
        final String title = resourceCache.getText("title_GiftCard").toString();
        final String message = resourceCache.getText("gift_card_error").toString();

        dialog.dismiss();
        dialog.setText(title);
        dialog.setMessage(message);
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        final Button dialogButton = (Button)dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    private Dialog updateFailedDialog()
    {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        dialog.dismiss();
        dialog.setText(resourceCache.getText("notification_install_failed").toString());
        dialog.setMessage(resourceCache.getText("client_update_error").toString());
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        final Button dialogButton = (Button)dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        return dialog;
    }


    private Dialog noUpdateFoundDialog()
    {

        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        dialog.dismiss();
        // The same key feeds both the title and the message, so both show the same text.
        dialog.setText(resourceCache.getText("client_update_no_updates").toString());
        dialog.setMessage(resourceCache.getText("client_update_no_updates").toString());
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        final Button dialogButton = (Button)dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {

                // Sends request code 1 and result code 2 with no intent when the user
                // acknowledges; this also needs a target fragment to be set.
                getTargetFragment().onActivityResult(1, 2, null);

                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * Returns the intent that the update-available button passes to the target fragment.
     */
    public Intent getIntent()
    {
        return intent;
    }

}
