/*
 * Shows the carrier billing option in the settings list as either a checkbox or a pending message.
 * The checkbox never changes the setting itself: a click reverts it to the stored value and opens
 * CarrierBillingActivity. The stored state is shown again when the fragment resumes or when
 * RegistrationReceiver reports a result. The receiver is registered in onResume and unregistered
 * in onPause, so callbacks only arrive while the fragment is resumed.
 */
package com.amazon.mas.bamberg.mcb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;
import com.amazon.venezia.mcb.R;
import com.amazon.venezia.mcb.registration.CarrierBillingActivity;
import com.amazon.venezia.mcb.registration.RegistrationReceiver;
import com.amazon.venezia.mcb.registration.RegistrationStatus;

import javax.inject.Inject;

/**
 * A fragment displayed on the settings list that allows the user to enable and disable Amazon
 * Carrier Billing.
 */
public class McbSettingsFragment extends Fragment implements View.OnClickListener, RegistrationReceiver.RegistrationCallback{

    private static final Logger LOG = Logger.getLogger("BambergCarrierBilling", McbSettingsFragment.class);
    @Inject ResourceCache resourceCache;

    @Inject RegistrationReceiver regReceiver;
    @Inject McbSettings settings;

    private CheckBox mcbCheck;
    private TextView textViewPending;

    public McbSettingsFragment() {
        // Fields are injected here, before onCreateView or onResume can read resourceCache,
        // regReceiver or settings.
        DaggerAndroid.inject(this);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.mcb_settings_fragment, container, false);
        mcbCheck = (CheckBox) layout.findViewById(R.id.mcb_enabled);
        mcbCheck.setOnClickListener(this);

        TextView textViewLabel = (TextView) layout.findViewById(R.id.mcb_label);
        // The settingsMCB_title text is used as a format template with the carrier name as its
        // argument.
        textViewLabel.setText(String.format(resourceCache.getText("settingsMCB_title").toString(), settings.getCarrierName()));

        textViewPending = (TextView) layout.findViewById(R.id.mcb_pending);
        textViewPending.setText(String.format(resourceCache.getText("SettingsMCB_pending").toString()));
        // Starts hidden; onResume then chooses between the checkbox and this text from the stored
        // registration status.
        textViewPending.setVisibility(View.GONE);

        TextView textViewDesc = (TextView) layout.findViewById(R.id.mcb_description);
        if (AppstoreFeature.SNUFFY.isEnabled()) {
            textViewDesc.setText(resourceCache.getText("SettingsMCB_label_MCBDescription_snuffy").toString());
        } else {
            textViewDesc.setText(resourceCache.getText("SettingsMCB_label_MCBDescription").toString());
        }

        return layout;
    }



    @Override
    public void onResume() {
        super.onResume();

        regReceiver.setListener(this);
        getActivity().registerReceiver(regReceiver, RegistrationReceiver.getFilter());

        // Rechecks the status on every resume, since registration may have finished while
        // CarrierBillingActivity was in front.
        if (RegistrationStatus.PENDING == settings.getRegistrationStatus()) {
            showPendingText();
        }
        else {
            showCheckBox();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        regReceiver.removeListener();
        getActivity().unregisterReceiver(regReceiver);
    }

    @Override
    public void onClick(View v) {
        boolean isEnabled = settings.isMcbEnabled();
        // The click has already toggled the checkbox, so setting it back to the stored value keeps
        // it unchanged until registration actually changes isMcbEnabled.
        mcbCheck.setChecked(isEnabled);


        LOG.d("Starting RegistrationActivity");
        Intent intent = new Intent(getActivity(), CarrierBillingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRegistrationSuccess() {
        showCheckBox();
    }

    @Override
    public void onRegistrationFail() {
        // A failed registration restores the checkbox, which then shows the unchanged stored
        // value.
        showCheckBox();
    }

    @Override
    public void onRegistrationPending() {
        showPendingText();
    }

    private void showCheckBox() {
        mcbCheck.setVisibility(View.VISIBLE);
        mcbCheck.setChecked(settings.isMcbEnabled());
        // INVISIBLE keeps the pending text's space in the layout, while showPendingText uses GONE
        // for the checkbox so that it takes no space.
        textViewPending.setVisibility(View.INVISIBLE);
    }

    private void showPendingText() {
        mcbCheck.setVisibility(View.GONE);
        textViewPending.setVisibility(View.VISIBLE);
    }
}
