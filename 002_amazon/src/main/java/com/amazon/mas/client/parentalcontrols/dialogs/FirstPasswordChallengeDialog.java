/*
 * Shows the first-time purchase password challenge. The user chooses whether future purchases need
 * a password, then confirms the choice with the account password. The constructor injects
 * dependencies, inflates the layout, and picks texts by parental-control support, a preference
 * flag and origin. It then wires listeners, mostly built by ChallengeDialogHelper. The password
 * box stays disabled until an option row is tapped. Validation is reported back through
 * onValidateFinished, and getResult and getRequirePassword expose the outcome and the choice.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeSettings;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class FirstPasswordChallengeDialog extends AlertDialog implements ValidatePasswordHelper.ValidatePasswordListener {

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


    private final TextView title;
    private final Button closeButton;
    private final TextView itemDescription;
    private final TextView selectDescription;
    private final RelativeLayout dontRequirePassContainer;
    private final TextView dontRequirePassText;
    private final RadioButton dontRequirePassRadio;
    private final RelativeLayout requirePassContainer;
    private final TextView requirePassText;
    private final RadioButton requirePassRadio;
    private final TextView enterPasswordLabel;
    private final TextView afterNoticeLabel;
    private final TextView invalidPasswordLabel;
    private final TextView forgotPasswordLabel;
    private final EditText passwordBox;
    private final Button continueButton;
    private final ChallengeDialogHelper.PasswordChallengeDialogListener listener;
    private final Activity activity;
    private final String itemDescriptionText;
    private final String origin;
    private final ChallengeDialogHelper dialogHelper;

    /**
     * Gets setFirstTimeComplete(true) once a password is accepted, which marks the first-time flow
     * as done.
     */
    IapChallengeSettings iapChallengeSettings;

	/**
	 * Outcome of the last validation: false until onValidateFinished reports, and false again
	 * after a rejected password.
	 */
	private boolean result = false;
	/**
	 * True only when the require-password row was the last one tapped. It is false both before any
	 * choice and after the other choice, so this value alone cannot tell those two apart.
	 */
	private boolean requirePassword = false;

    public FirstPasswordChallengeDialog(Context context,
            ChallengeDialogHelper.PasswordChallengeDialogListener listener ,
            String itemDescriptionText ,
            String origin,
            IapChallengeSettings iapChallengeSettings) {

	    super(context);
        // Injection must come before everything below, because the helper and every text lookup
        // read the injected fields, which would otherwise still be null.
        DaggerAndroid.inject(this);

	    this.listener = listener;
	    // The context must be an Activity or this cast throws ClassCastException. The activity is
	    // used for the helper and for focusing the password box.
	    this.activity = (Activity) context;
	    this.itemDescriptionText = itemDescriptionText;
	    this.origin = origin;
	    this.iapChallengeSettings = iapChallengeSettings;

	    dialogHelper = new ChallengeDialogHelper(resourceCache, parentalControls, activity);

        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.first_time_password_challenge, null);

        setView(view);

        title = (TextView) view.findViewById(R.id.title);
        closeButton = (Button) view.findViewById(R.id.close_button);
        itemDescription = (TextView) view.findViewById(R.id.item_description);
        selectDescription = (TextView) view.findViewById(R.id.select_description);
        dontRequirePassContainer = (RelativeLayout) view.findViewById(R.id.do_not_require_password_container);
        dontRequirePassText = (TextView) view.findViewById(R.id.do_not_require_password_text);
        dontRequirePassRadio = (RadioButton) view.findViewById(R.id.do_not_require_password_radio);
        requirePassContainer = (RelativeLayout) view.findViewById(R.id.require_password_container);
        requirePassText = (TextView) view.findViewById(R.id.require_password_text);
        requirePassRadio = (RadioButton) view.findViewById(R.id.require_password_radio);
        enterPasswordLabel = (TextView) view.findViewById(R.id.enter_password_label);
        afterNoticeLabel = (TextView) view.findViewById(R.id.after_notice_label);
        invalidPasswordLabel = (TextView) view.findViewById(R.id.invalid_password_label);
        forgotPasswordLabel = (TextView) view.findViewById(R.id.forgot_password_label);
        passwordBox = (EditText) view.findViewById(R.id.password_box);
        continueButton = (Button) view.findViewById(R.id.continue_button);


        //Set text strings for views
        String selectDescriptionText;
        String dontRequirePassTxt;
        String requirePassTxt;
        String enterPasswordLabelText;
        String afterNoticeLabelText;
        // The purchase-specific wording is used when the device supports parental controls, and
        // the general wording otherwise. Each branch assigns all five strings.
        if(parentalControls.isDeviceParentalControlsSupported()) {
            selectDescriptionText = resourceCache.getText("PasswordChallengeDialog_label_FuturePurchaseChallenges").toString();
            dontRequirePassTxt = resourceCache.getText("PasswordChallengeDialog_label_DontRequirePurchaseChallenge").toString();
            requirePassTxt = resourceCache.getText("PasswordChallengeDialog_label_RequirePurchaseChallenge").toString();
            enterPasswordLabelText = resourceCache.getText("PasswordChallengeDialog_label_FutureChallengesPrompt").toString();
            afterNoticeLabelText = resourceCache.getText("PasswordChallengeDialog_label_FuturePurchaseChallengesParentalControls").toString();
        } else {
            selectDescriptionText = resourceCache.getText("PasswordChallengeDialog_label_FutureChallenges").toString();
            dontRequirePassTxt = resourceCache.getText("PasswordChallengeDialog_label_DontRequireChallenge").toString();
            requirePassTxt = resourceCache.getText("PasswordChallengeDialog_label_RequireChallenge").toString();
            enterPasswordLabelText = resourceCache.getText("PasswordChallengeDialog_label_ChallengePrompt").toString();
            afterNoticeLabelText = resourceCache.getText("PasswordChallengeDialog_label_FutureChallengesParentalControls").toString();
        }

        selectDescription.setText(selectDescriptionText);
        dontRequirePassText.setText(dontRequirePassTxt);
        requirePassText.setText(requirePassTxt);
        // enterPasswordLabelText is a format template. The first name, wrapped by setBold, is
        // substituted into it, and the result is parsed as HTML so the bold markup renders.
        enterPasswordLabel.setText(Html.fromHtml(String.format(enterPasswordLabelText,
                ChallengeDialogHelper.setBold(accountSummaryProvider.getAccountSummary().getFirstName()))));

        // afterNoticeLabel gets its parental-controls link text only when this preference is on.
        // Otherwise it keeps its layout text.
        if (iapClientPrefs.enableParentalControlsSettings()) {
            dialogHelper.setHtmlText(afterNoticeLabel, afterNoticeLabelText, ChallengeDialogHelper.LinkCode.PARENTAL_CONTROLS);
        }
        continueButton.setText(resourceCache.getText("PasswordChallengeDialog_button_Continue"));
        ChallengeDialogHelper.disableView(continueButton);

        closeButton.setText(resourceCache.getText("label_IAPClose"));
        invalidPasswordLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_Invalid"));
        itemDescription.setText(Html.fromHtml(itemDescriptionText));
        dialogHelper.setHtmlText(forgotPasswordLabel,
                resourceCache.getText("PasswordChallengeDialog_label_ForgotPassword").toString(),
		        ChallengeDialogHelper.LinkCode.FORGOT_PASSWORD);
        // Calling equals on the constants keeps a null origin safe: null matches neither constant
        // and falls to the generic branch.
        if ("iap".equals(origin)) {
            title.setText(resourceCache.getText("PasswordChallengeDialog_title_IAP"));
        } else if ("coins".equals(origin)) {
            title.setText(resourceCache.getText("PasswordChallengeDialog_title_Coins"));
        } else {
            title.setText(resourceCache.getText("PasswordChallengeDialog_title"));
            // Replaces the personalised prompt set above with a plain one, and hides the item
            // description and the notice.
            enterPasswordLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_EnterPassword"));
            itemDescription.setVisibility(View.GONE);
            afterNoticeLabel.setVisibility(View.GONE);
        }


        // The box stays disabled until an option row below is tapped, so no password can be typed
        // before a choice is made.
        ChallengeDialogHelper.disableView(passwordBox);

        /* Attach Listeners */
        passwordBox
                .setOnEditorActionListener(ChallengeDialogHelper.createPasswordBoxEditorListener(passwordBox, this, activity));
        passwordBox.addTextChangedListener(
                ChallengeDialogHelper.createPasswordBoxTextWatcher(invalidPasswordLabel, continueButton));

        closeButton.setOnClickListener(ChallengeDialogHelper.createCloseButtonListener(listener));

        continueButton
                .setOnClickListener(ChallengeDialogHelper.createContinueButtonListener(passwordBox, this, activity));


	    // This listener is given this dialog, so result and requirePassword must be set before
	    // dismiss is called, as onValidateFinished does.
	    setOnDismissListener(ChallengeDialogHelper.createDialogDismissListener(listener, this));

	    ChallengeDialogHelper.setFlagsForSoftKeyboard(this);


        // The radio buttons ignore taps; the surrounding row takes the click. In one step it
        // unchecks the other option, moves the highlight and enables the password box, so at most
        // one option is ever checked.
        dontRequirePassRadio.setClickable(false);
        dontRequirePassContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Make other radio button unselected
                requirePassRadio.setChecked(false);
                requirePassContainer.setBackgroundColor(Color.TRANSPARENT);
                dontRequirePassRadio.setChecked(true);
                dontRequirePassContainer.setBackgroundColor(dialogHelper.getHighlightColor());
                // Either choice enables and focuses the same password box, so choosing not to
                // require a password still needs the password to go on.
                requirePassword = false;
                ChallengeDialogHelper.enableView(passwordBox);
                ChallengeDialogHelper.inputFocus(activity, passwordBox);
            }
        });

        requirePassRadio.setClickable(false);
        requirePassContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Make other radio button unselected
                dontRequirePassRadio.setChecked(false);
                dontRequirePassContainer.setBackgroundColor(Color.TRANSPARENT);
                requirePassRadio.setChecked(true);
                requirePassContainer.setBackgroundColor(dialogHelper.getHighlightColor());
                // Mirrors the other row, except for which option is checked and the true value
                // stored here.
                requirePassword = true;
                ChallengeDialogHelper.enableView(passwordBox);
                ChallengeDialogHelper.inputFocus(activity, passwordBox);
            }
        });

    }


    @Override
    public void onValidateFinished(Boolean result) {
        // A null Boolean throws NullPointerException on unboxing here. The value is stored before
        // dismiss, so the dismiss listener sees the final result.
        this.result = result;
        if (result) {
            // Passes true, since this branch runs only on success, and dismiss then closes the
            // dialog and fires the dismiss listener.
            iapChallengeSettings.setFirstTimeComplete(result);
            dismiss();
        }
        else {
            // On a wrong password the box is cleared for another try and the dialog stays open.
            // The focus event lets accessibility services pick up the error label.
            passwordBox.setText("");
            invalidPasswordLabel.setVisibility(View.VISIBLE);
            invalidPasswordLabel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public boolean getResult() {
        // Stays false when the dialog is closed without any password being accepted.
        return result;
    }

    @Override
    public boolean getRequirePassword() {
        return requirePassword;
    }
}
