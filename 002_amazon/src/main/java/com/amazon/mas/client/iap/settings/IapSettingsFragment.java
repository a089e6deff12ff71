package com.amazon.mas.client.iap.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.commonui.R;
import com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Fragment that encapsulates settings functionality for IAP. Provides a {@link android.widget.CheckBox} for enabling/disabling
 * of IAP in the app. A password challenge is required for changing the setting.
 */
public class IapSettingsFragment extends Fragment {

    /**
     * Key codes of requests made by this class.
     */
    private static enum RequestCode { PasswordChallenge }

    private IapSettings settings;

    /**
     * Holds the change to apply if the pending password challenge succeeds. It is null when no
     * challenge is pending.
     */
    private Runnable passwordChallengeCallback = null;

    @Inject
    ResourceCache resourceCache;
    private CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new IapSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens here rather than in onCreate, so resourceCache is unset until the view
        // is created.
        DaggerAndroid.inject(this);

        final String checkBoxText = resourceCache.getText("SettingsIAP_label_Enable").toString();
        final String descriptionText = resourceCache.getText("SettingsIAP_label_Description").toString();
        final String headerText = resourceCache.getText("SettingsIAP_title_IAP").toString();



        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.iap_settings_fragment, container, false);

        // Build a CheckBox with an onClickListener. OnClick will set the actual check state back to
        // what it was before the click. It will then initiate a password challenge and set the check
        // state when the challenge completes.
        checkBox = (CheckBox) v.findViewById(R.id.purchase_enabled_check_box);
        checkBox.setText(checkBoxText);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean checked = checkBox.isChecked();
                // The click has already toggled the box, so it is reverted until the challenge
                // passes.
                checkBox.setChecked(!checked);
                // A second click before a result replaces this callback, so only the latest choice
                // is applied.
                passwordChallengeCallback = new Runnable() {
                    @Override
                    public void run() {
                        checkBox.setChecked(checked);
                        settings.setIapEnabled(checked);
                    }
                };

                Intent intent = new Intent(getActivity(), PasswordChallengeActivity.class);
                // The request code is the enum ordinal, which onActivityResult maps back through
                // values(). For example, PasswordChallenge is 0.
                startActivityForResult(intent, RequestCode.PasswordChallenge.ordinal());
            }
        });

        TextView header = (TextView) v.findViewById(R.id.iapSettingsHeader);
        header.setText(headerText);

        TextView description = (TextView) v.findViewById(R.id.purchase_enabled_description);
        description.setText(descriptionText);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The setting is re-read on every resume so that a change made elsewhere, such as
        // clearAll, is shown.
        checkBox.setChecked(settings.isIapEnabled());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (RequestCode.values()[requestCode]) {
            case PasswordChallenge:
                onPasswordChallengeCompleted(resultCode);
                break;
        }
    }

    /**
     * If the password challenge is successful, call the passwordChallengeCallback.
     *
     * @param resultCode result code of the password challenge
     */
    private void onPasswordChallengeCompleted(int resultCode) {
        if (resultCode == Activity.RESULT_OK && passwordChallengeCallback != null) {
            passwordChallengeCallback.run();
        }
        // The callback is cleared on any result, so a cancelled or failed challenge discards the
        // pending change.
        passwordChallengeCallback = null;
    }
}
