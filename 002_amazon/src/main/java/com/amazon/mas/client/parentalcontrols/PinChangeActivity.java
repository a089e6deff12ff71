/*
 * Lets the user set a new parental-controls PIN by typing it twice. The newPin field holds the
 * state between the two calls to onPinEntered. A matching second entry is saved with setPIN and
 * the PIN view is replaced by the confirmation view. A mismatch drops the first entry and starts
 * over. The OK button on the confirmation finishes with RESULT_OK. The forgot-PIN button is hidden
 * here.
 */
package com.amazon.mas.client.parentalcontrols;

import android.os.Bundle;
import android.view.View;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Activity to display for changing a PIN
 */
public class PinChangeActivity extends AbstractPinActivity
{
    private static final Logger LOG = Logger.getLogger(PinChangeActivity.class);

    @Inject
    ResourceCache resourceCache;

    private String titleText;

    private String enterPinText;

    private String reenterPinText;

    private String invalidPinText;

    private String closeButtonText;

    private String confirmText;

    private String okText;

    /**
     * Null while waiting for the first entry; holds that entry while waiting for the confirming
     * one.
     */
    private String newPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        this.titleText = resourceCache.getText("PinChallengeDialog_ModifyParentalControls").toString();
        this.enterPinText = resourceCache.getText("settings_pin_enter_new").toString();
        this.reenterPinText = resourceCache.getText("settings_pin_reenter").toString();
        this.invalidPinText = resourceCache.getText("PinChallengeDialog_label_Invalid").toString();
        this.closeButtonText = resourceCache.getText("label_IAPClose").toString();
        this.confirmText = resourceCache.getText("PinChangeDialog_Confirmation").toString();
        this.okText = resourceCache.getText("AlertDialog_button_OK").toString();
        
        title.setText(titleText);
        enterPinLabel.setText(this.enterPinText);
        invalidPinLabel.setText(this.invalidPinText);
        closeButton.setText(this.closeButtonText);
        forgotPinButton.setVisibility(View.GONE);
        confirmLabel.setText(this.confirmText);

        okButton.setText(this.okText);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                // RESULT_OK is set only from this button.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    protected void onPinEntered(String pin)
    {
        // Example: entering 1234 stores it and switches the prompt to the re-enter text; entering
        // 1234 again saves it; entering 1243 instead clears newPin, restores the first prompt and
        // shows the invalid label.
        if (newPin == null) {
            newPin = pin;
            enterPinLabel.setText(reenterPinText);
            clearPin();
        } else if (newPin.equals(pin)) {
            // The stored PIN changes only here, after two identical entries.
            parentalControls.setPIN(newPin);
            pinView.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
        } else {
            // Resetting to null makes the next entry count as a fresh first PIN rather than a
            // retry of the confirmation.
            newPin = null;
            enterPinLabel.setText(enterPinText);
            invalidPinLabel.setVisibility(View.VISIBLE);
            clearPin();
        }

    }

}
