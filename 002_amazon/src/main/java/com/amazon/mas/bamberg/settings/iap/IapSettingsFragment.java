/*
 * Settings panel with a checkbox that switches in-app purchasing on or off behind a password
 * challenge. A click reverts the checkbox at once, stores the intended change in a Runnable and
 * starts PasswordChallengeActivity. Only an OK result runs that Runnable, which applies the change
 * to the checkbox and to IapSettings. onResume reloads the checkbox from the stored preference.
 */
package com.amazon.mas.bamberg.settings.iap;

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
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class IapSettingsFragment extends Fragment {

    private CheckBox checkBox;
    /**
     * Pending change awaiting the challenge result. It is cleared after every result, so a change
     * is never applied by a later, unrelated result.
     */
    private Runnable passwordChallengeCallback = null;
    private IapSettings settings;

    @Inject
    ResourceCache resourceCache;

    /**
     * The constant's ordinal, 0, is sent as the activity request code and mapped back with
     * values() when the result arrives.
     */
    private static enum RequestCode {
        PasswordChallenge,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerAndroid.inject(this);
        settings = new IapSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iap_settings_fragment, container,
                false);
        checkBox = (CheckBox) view.findViewById(R.id.iap_enabled);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean checked = checkBox.isChecked();
                // Undoes the toggle the click already made, so the box keeps showing the stored
                // state until the password is confirmed.
                checkBox.setChecked(!checked);
                passwordChallengeCallback = new Runnable() {
                    @Override
                    public void run() {
                        checkBox.setChecked(checked);
                        settings.setIapEnabled(checked);
                    }
                };

                Intent intent = new Intent(getActivity(),
                        PasswordChallengeActivity.class);
                // When this fragment is nested in another fragment, the parent starts the
                // challenge activity; otherwise this fragment starts it.
                Fragment parenetFragment = getParentFragment();
                if (parenetFragment == null) {
                    startActivityForResult(intent, RequestCode.PasswordChallenge.ordinal());
                } else {
                    parenetFragment.startActivityForResult(intent, RequestCode.PasswordChallenge.ordinal());
                }
            }
        });

        TextView textViewLabel = (TextView) view.findViewById(R.id.iap_label);
        textViewLabel.setText(resourceCache.getText("SettingsIAP_label_Enable").toString());

        TextView textViewDesc = (TextView) view.findViewById(R.id.iap_description);
        textViewDesc.setText(resourceCache.getText("SettingsIAP_label_Description").toString());


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so a confirmed change is already
        // stored by the time this reads the preference.
        checkBox.setChecked(settings.isIapEnabled());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RequestCode rc = RequestCode.values()[requestCode];
        switch (rc) {
            case PasswordChallenge:
                onPasswordChallengeCompleted(resultCode);
        }
    }

    private void onPasswordChallengeCompleted(int resultCode) {
        // A cancelled or failed challenge skips the Runnable and simply drops the pending change.
        if (resultCode == Activity.RESULT_OK) {
            if (passwordChallengeCallback != null) {
                passwordChallengeCallback.run();
            }
        }
        passwordChallengeCallback = null;
    }
}
