/*
 * Asks the user for the parental-controls PIN, either before a purchase or, when the intent's
 * "origin" extra is "settings", before changing parental settings. onCreate reads display strings
 * from the injected ResourceCache and writes them into views inherited from AbstractPinActivity,
 * then swaps some of them for the settings case. The superclass hands each entered PIN to
 * onPinEntered, which compares it with the stored PIN and either finishes with RESULT_OK or shows
 * the invalid label and clears the entry. The forgot-PIN button starts PasswordChallengeActivity
 * with request code 0. If that activity reports success, onActivityResult also finishes with
 * RESULT_OK.
 */
package com.amazon.mas.client.parentalcontrols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.parentalcontrols.dialogs.ChallengeDialogHelper;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Activity to display for the PIN challenge dialog
 */
public class PinChallengeActivity extends AbstractPinActivity
{
    @Inject
    ResourceCache resourceCache;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    private String titleText;

    /**
     * A format pattern with one placeholder that receives the account first name at the
     * String.format call below.
     */
    private String enterPinText;

    private String invalidPinText;

    private String forgotPinText;

    private String closeButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ChallengeDialogHelper dialogHelper = new ChallengeDialogHelper(
                resourceCache,
                this.parentalControls,
                this);

        // Each key must resolve to non-null text, or toString throws before the dialog is shown.
        this.titleText = resourceCache.getText("PinChallengeDialog_PinChallenge").toString();
        this.enterPinText = resourceCache.getText("PinChallengeDialog_label_ChallengePrompt").toString();
        this.invalidPinText = resourceCache.getText("PinChallengeDialog_label_Invalid").toString();
        this.forgotPinText = resourceCache.getText("PinChallengeDialog_label_ForgotPin").toString();
        this.closeButtonText = resourceCache.getText("label_IAPClose").toString();

        Intent intent = getIntent();
        String origin = intent.getStringExtra("origin");
        IapChallengeProvider.ProductType productType =
                (IapChallengeProvider.ProductType) intent.getSerializableExtra("productType");

        title.setText(this.titleText);

        String itemDescriptionText =
                intent.getStringExtra("itemDescriptionText");
        // A blank extra leaves the description view's text as it was, though the next check may
        // still make it visible.
        if (!StringUtils.isBlank(itemDescriptionText)) {
            itemDescription.setText(Html.fromHtml(itemDescriptionText));
        }

        if (!IapChallengeProvider.ProductType.PHYSICAL.equals(productType)) {
            itemDescription.setVisibility(View.VISIBLE);
        }

        // Some of the strings are different for parental settings
        if ("settings".equals(origin)) {
            // This branch runs after the default title and description visibility are set, so it
            // overrides them; the settings origin always ends with the description and the
            // after-notice label hidden.
            this.titleText =
                    resourceCache.getText("PinChallengeDialog_ModifyParentalControls").toString();
            title.setText(this.titleText);
            this.enterPinText = resourceCache.getText("settings_pin_enter_existing_MASSTRING").toString();
            itemDescription.setVisibility(View.GONE);
            afterNoticeLabel.setVisibility(View.GONE);
        }

        // setBold wraps the name in <b> tags and Html.fromHtml renders them, so a pattern "Enter
        // the PIN for %s" with the name Sam shows Sam in bold; a null name is passed through and
        // formatted as the text "null".
        enterPinLabel.setText(Html.fromHtml(String.format(enterPinText,
                ChallengeDialogHelper.setBold(accountSummaryProvider.getAccountSummary().getFirstName()))));
        invalidPinLabel.setText(this.invalidPinText);
        closeButton.setText(this.closeButtonText);

        forgotPinButton.setText(this.forgotPinText);
        forgotPinButton.setVisibility(View.VISIBLE);

        /* Modify computed link text */
        dialogHelper.setHtmlText(
                afterNoticeLabel,
                resourceCache.getText("PasswordChallengeDialog_label_ChallengeParentalControls")
                        .toString(),
                ChallengeDialogHelper.LinkCode.PARENTAL_CONTROLS);

        // Captures the activity so the anonymous listener below can start an activity from it.
        final PinChallengeActivity activity = this;

        // Define forgot pin behavior
        forgotPinButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Request code 0 is the value onActivityResult checks before treating the password
                // result as a passed challenge.
                Intent intent = new Intent((Activity) activity, PasswordChallengeActivity.class);
                ((Activity) activity).startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A password challenge that returns RESULT_OK counts as passing this PIN challenge; any
        // other code or result leaves this dialog open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPinEntered(String pin)
    {
        String currentPIN = parentalControls.getPIN();
        // A null stored PIN matches no entry, so every attempt takes the invalid branch.
        if (currentPIN != null && currentPIN.equals(pin)) {
            setResult(RESULT_OK);
            finish();
        } else {
            invalidPinLabel.setVisibility(View.VISIBLE);
            clearPin();
        }
    }

}
