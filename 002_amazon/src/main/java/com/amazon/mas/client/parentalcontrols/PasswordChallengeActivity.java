/*
 * Shows a PasswordChallengeDialog with no reason and an unknown product type, with the activity
 * acting as the dialog's listener. When the dialog reports that it is done, the activity finishes,
 * whatever the outcome.
 */
package com.amazon.mas.client.parentalcontrols;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.parentalcontrols.dialogs.ChallengeDialogHelper;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;

/**
 * Activity that shows the password challenge dialog and finishes once the dialog is done.
 */
public class PasswordChallengeActivity extends Activity implements ChallengeDialogHelper.PasswordChallengeDialogListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PasswordChallengeDialog(this, this, null, null, IapChallengeProvider.ChallengeReason.NONE,
                IapChallengeProvider.ProductType.UNKNOWN).show();
    }

    @Override
    public void onDialogFinished(final boolean success, final boolean devicePwNeeded) {
        // No result is set, so a caller that started this activity for a result receives Android's
        // default RESULT_CANCELED.
        finish();
    }
}
