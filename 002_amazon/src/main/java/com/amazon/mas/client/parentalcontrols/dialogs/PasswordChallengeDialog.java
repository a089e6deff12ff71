package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Password prompt shown before a challenged purchase. It is its own ValidatePasswordListener, so
 * validation results come back to onValidateFinished on this dialog.
 */
public class PasswordChallengeDialog extends AlertDialog implements ValidatePasswordHelper.ValidatePasswordListener
{
    @Inject
    ResourceCache resourceCache;
    @Inject
    ParentalControlsHelper parentalControls;
    @Inject
    IAP iap;
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    IAPClientPreferences iapClientPrefs;

    /**
     * Reason the purchase is being challenged, passed down to this dialog box.
     */
    private final IapChallengeProvider.ChallengeReason challengeReason;

    /**
     * Type of the product being purchased, passed down to this dialog box.
     */
    private final IapChallengeProvider.ProductType productType;

    /**
     * Text describing the item being purchased
     */
    private final String itemDescriptionText;

    /**
     * The IAP product description text box in the dialog
     */
    private final TextView itemDescription;

    /**
     * The descriptive banner text at the top of the dialog
     */
    private final TextView title;

    /**
     * The button that closes the dialog
     */
    private final Button closeButton;

    /**
     * The title that informs the user to enter the password
     */
    private final TextView enterPasswordLabel;

    /**
     * The warning title that informs the user that
     * the password text entered was not the valid password.
     */
    private final TextView invalidPasswordLabel;

    /**
     * The password text box that the user types in
     */
    private final EditText passwordBox;

    /**
     * The button that submits the password for validation
     */
    private final Button continueButton;

    /**
     * A label that allows the user to reset their password
     */
    private final TextView forgotPasswordLabel;

    /**
     * This label based on the challenge reason passed
     * to the dialog.
     */
    private final TextView challengeReasonLabel;

    /**
     * This label links the user to the parental controls settings.
     */
    private final TextView afterNoticeLabel;

    /**
     * This simply provide a boolean value for a listener,
     * which sends the activity the result of validating the password.
     */
    private boolean result = false;

    /** Activity the dialog is shown on */
    Activity activity;

    /** Listener class launching the dialog */
    ChallengeDialogHelper.PasswordChallengeDialogListener listener;

    /** From which IAP API call this dialog originates */
    private final String origin;

    /** Dialog helper for common dialog methods */
    private final ChallengeDialogHelper dialogHelper;

    /**
     * Construct a new PasswordChallengeDialog
     * @param context - As with any other dialog, which context this dialog appears on.
     * @param listener - Is for the caller activity to handle the results of what the dialog returns.
     * @param itemDescriptionText - String, description of what the user is currently trying to purchase to be passed into
     *                                the itemDescription TextView. This allows the user know exactly what he/she is purchasing.
     * @param origin - the call with which this dialog originates, such as "iap" or "coins"; any other value shows a general dialog
     * @param challengeReason - challenge reason when appropriate
     * @param productType - Product type when appropriate.
     */
    public PasswordChallengeDialog(
            final Context context,
            final ChallengeDialogHelper.PasswordChallengeDialogListener listener,
            final String itemDescriptionText, final String origin,
            final IapChallengeProvider.ChallengeReason challengeReason,
            final IapChallengeProvider.ProductType productType)
    {
        super(context);

        // Must run before any field below is read; resourceCache, accountSummaryProvider and the
        // other @Inject fields are null until this call.
        DaggerAndroid.inject(this);

        // The context must be an Activity; any other Context throws ClassCastException here. This
        // activity later receives the result code.
        this.activity = (Activity)context;
        this.listener = listener;
        this.itemDescriptionText = itemDescriptionText;
        this.origin = origin;

        this.challengeReason = challengeReason;
        this.productType = productType;

        // Built only after injection, because it takes the injected resourceCache and
        // parentalControls.
        dialogHelper = new ChallengeDialogHelper(resourceCache,  parentalControls, activity);

        // Get a LayoutInflator, to inflate the XML layout
        final LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with no parent; setView below attaches it to the dialog.
        final View view = inflater.inflate(R.layout.password_challenge, null);

        this.setView(view);

        // Set up pointers for the UI elements
        title = (TextView)view.findViewById(R.id.title);
        closeButton = (Button)view.findViewById(R.id.close_button);
        itemDescription = (TextView)view.findViewById(R.id.item_description);
        enterPasswordLabel = (TextView)view.findViewById(R.id.enter_password_label);
        invalidPasswordLabel = (TextView)view.findViewById(R.id.invalid_password_label);
        passwordBox = (EditText)view.findViewById(R.id.password_box);
        continueButton = (Button)view.findViewById(R.id.continue_button);
        forgotPasswordLabel = (TextView)view.findViewById(R.id.forgot_password_label);
        challengeReasonLabel = (TextView)view.findViewById(R.id.challenge_reason_label);
        afterNoticeLabel = (TextView)view.findViewById(R.id.after_notice_label);

        // Initialize those links ...
        dialogHelper.setHtmlText(forgotPasswordLabel,
                resourceCache.getText("PasswordChallengeDialog_label_ForgotPassword").toString(),
                ChallengeDialogHelper.LinkCode.FORGOT_PASSWORD);

        ChallengeDialogHelper.setFlagsForSoftKeyboard(this);
        //
        // Display the account's first name in bold within the prompt
        //
        enterPasswordLabel.setText(
                Html.fromHtml(String.format(
                        resourceCache.getText("PasswordChallengeDialog_label_ChallengePrompt").toString(),
                        ChallengeDialogHelper.setBold(accountSummaryProvider.getAccountSummary().getFirstName())
                )));
        continueButton.setText(resourceCache.getText("PasswordChallengeDialog_button_Continue"));
        // Continue starts disabled. Enabling it is left to the text watcher attached to the
        // password box further down.
        ChallengeDialogHelper.disableView(continueButton);
        closeButton.setText(resourceCache.getText("label_IAPClose"));
        invalidPasswordLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_Invalid"));

        // The parental controls link is set only when this preference allows it. The general
        // design below hides this label either way.
        if (iapClientPrefs.enableParentalControlsSettings()) {
            dialogHelper.setHtmlText(
                    afterNoticeLabel,
                    resourceCache.getText("PasswordChallengeDialog_label_ChallengeParentalControls").toString(),
                    ChallengeDialogHelper.LinkCode.PARENTAL_CONTROLS
                    );
        }

        // Show the item description text only if one was passed in.
        if (!StringUtils.isBlank(itemDescriptionText)) {
            // Parsed as HTML, so markup in the description is rendered rather than shown as text.
            itemDescription.setText(Html.fromHtml(itemDescriptionText));
        }

        // For physical products, do not show a purchase description
        if (IapChallengeProvider.ProductType.PHYSICAL.equals(productType)) {
            // Runs after the text is set, so a physical product hides the description even when
            // one was passed in.
            itemDescription.setVisibility(View.GONE);
        }

        // Only PRICE, FREQUENCY and HIGH_RISK produce a reason line; any other reason, including
        // null, leaves the label as the layout defines it. Calling equals on the constant keeps a
        // null reason from throwing.
        boolean showReason = ((IapChallengeProvider.ChallengeReason.PRICE.equals(challengeReason)) ||
                (IapChallengeProvider.ChallengeReason.FREQUENCY.equals(challengeReason)) ||
                (IapChallengeProvider.ChallengeReason.HIGH_RISK.equals(challengeReason)));
        // If this gets called from an iap intent, then set the header
        // and the challenge reason.
        if ("iap".equals(origin)) {
            // The constant is on the left of equals, so a null origin falls through to the general
            // design.
            title.setText(resourceCache.getText("PasswordChallengeDialog_title_IAP"));

            // If the purchase is challenged for price, frequency or risk, tell the user.
            if (showReason) {
                challengeReasonLabel.setText(
                        resourceCache.getText("PasswordChallengeDialog_label_ChallengeReason"));
                challengeReasonLabel.setVisibility(View.VISIBLE);
            }
        }
        else if ("coins".equals(origin))
        {
            // Coins use the same reason rule as IAP, only with their own wording.
            title.setText(resourceCache.getText("PasswordChallengeDialog_title_Coins"));

            if (showReason) {
                challengeReasonLabel.setText(
                        resourceCache.getText("PasswordChallengeDialog_label_ChallengeReasonCoins"));
                challengeReasonLabel.setVisibility(View.VISIBLE);
            }
        }
        else {
            // A general dialog design.
            title.setText(resourceCache.getText("PasswordChallengeDialog_title"));
            // Replaces the prompt set above, so the general design never shows the account's first
            // name.
            enterPasswordLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_EnterPassword"));
            // Hidden here whatever the description text or product type.
            itemDescription.setVisibility(View.GONE);
            afterNoticeLabel.setVisibility(View.GONE);
        }

        // Wire up all the UI event handlers

        // Return press to click the continue button
        passwordBox.setOnEditorActionListener(
                ChallengeDialogHelper.createPasswordBoxEditorListener(passwordBox, this, activity));

        // Take care of enabling/disabling using the "Continue" button and also error messaging when password
        // is not entered correctly
        passwordBox.addTextChangedListener(
                ChallengeDialogHelper.createPasswordBoxTextWatcher(invalidPasswordLabel, continueButton));

        // When user presses the close button then cancel this dialog
        closeButton.setOnClickListener(
                ChallengeDialogHelper.createCloseButtonListener(listener));

        // Validate password to unlock
        continueButton.setOnClickListener(
                ChallengeDialogHelper.createContinueButtonListener(passwordBox, this, activity));

        // Update the status in case the dialog was destroyed
        this.setOnDismissListener(
                ChallengeDialogHelper.createDialogDismissListener(listener, this));
    }


    /**
     * Callback for whether or not the password was validated
     * @param result - true if the password was valid
     */
    @Override
    public void onValidateFinished(Boolean result)
    {
        // Stored so getResult reflects the latest attempt; a failed retry sets it back to false.
        this.result = result;
        if (this.result)
        {
            // The result code is set before dismissing, so it is already in place when the dismiss
            // listener runs.
            activity.setResult(Activity.RESULT_OK);
            dismiss();
        } 
        else 
        {
            // Incorrect password
            passwordBox.setText("");
            // The dialog stays open; the cleared box and visible warning let the user try again.
            invalidPasswordLabel.setVisibility(View.VISIBLE);
            // Moves accessibility focus to the warning so screen readers announce the failed
            // attempt.
            invalidPasswordLabel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public boolean getResult() {
        return result;
    }

    /**
     * @return always false
     */
    @Override
    public boolean getRequirePassword() {
        return false;
    }
}
