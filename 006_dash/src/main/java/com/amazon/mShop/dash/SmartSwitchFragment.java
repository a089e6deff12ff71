/*
 * Guides the customer to switch the poor-network Wi-Fi setting to a desired state, then continues
 * to a step handed in through the arguments. createArgs and newInstance package the desired state,
 * the next step and that step's arguments; onCreate reads them back, and onActivityCreated fills
 * in the wording, image and buttons. Tapping the image or the settings button starts polling,
 * opens Wi-Fi settings and sets two flags. One flag makes onStop show a reminder toast once; the
 * other makes the next onResume stop polling and move on. onResume also moves on at once when the
 * setting already matches the desired state.
 */
package com.amazon.mShop.dash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.watchdog.WifiWatchdogHelper;

public class SmartSwitchFragment extends SetupFragment {
    /**
     * Set by the settings click and cleared in onStop after the toast is shown, so each trip to
     * settings shows the toast once.
     */
    private boolean mShowToast;
    /**
     * Desired final state of the setting: true asks the customer to turn it back on, false asks
     * them to turn it off.
     */
    private boolean mSmartSwitchEnabled;
    private String mSettingName;
    private DashSetupStep mNextStep;
    private Bundle mNextStepArgs;
    private Button mWifiSettingsButton;
    private Button mNotNowButton;

    // Set once the customer was sent to the Wi-Fi settings screen, so that returning to this fragment
    // continues with the next step.
    private boolean mCustomerHasSeenSettingsScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key would default to false, but newInstance rejects arguments that lack it.
        mSmartSwitchEnabled = getArguments().getBoolean(BUNDLE_DESIRED_SMART_SWITCH_STATE, false);
        // newInstance does not check the next step or its arguments, so either may be null here
        // and is passed unchanged to moveToStep.
        mNextStep = (DashSetupStep) getArguments().getSerializable(BUNDLE_NEXT_STEP);
        mNextStepArgs = getArguments().getBundle(BUNDLE_NEXT_STEP_ARGS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The setting name is looked up per device and reused in the header, the bullet and the
        // toast text.
        mSettingName = WifiWatchdogHelper.getPoorNetworkTestSettingName(getActivity());

        getDashSetupLog().begin(DashSetupStepTag.SMART_NETWORK_SWITCH, "Poor Network Test Setting Name: " + mSettingName);
        String desiredSmartSwitchState;
        if (mSmartSwitchEnabled) {
            desiredSmartSwitchState = "back on";
        } else {
            desiredSmartSwitchState = "off";
        }
        getDashSetupLog().info(DashSetupStepTag.SMART_NETWORK_SWITCH, "Prompting user to turn " + desiredSmartSwitchState + " smart wifi switch.");

        TextView header = (TextView) getActivity().findViewById(R.id.dash_setup_smart_switch_title);
        int headerResId;
        if (mSmartSwitchEnabled) {
            headerResId = R.string.dash_setup_smart_switch_turn_on_header;
        } else {
            headerResId = R.string.dash_setup_smart_switch_turn_off_header;
        }
        // Each header string takes the setting name as its format argument.
        header.setText(getString(headerResId, mSettingName));

        TextView bullet2 = (TextView) getActivity().findViewById(R.id.dash_setup_smart_switch_bullet_2);
        // Makes the same on/off choice as the header above, written inline.
        bullet2.setText(getString(mSmartSwitchEnabled ? R.string.dash_setup_smart_switch_turn_on_bullet_2 : R.string.dash_setup_smart_switch_turn_off_bullet_2, mSettingName));

        final View.OnClickListener goToSettingsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DashSetupActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Polling started here is stopped in onResume once the flow moves on.
                WifiWatchdogHelper.startPolling(v.getContext(), mSmartSwitchEnabled);
                WifiWatchdogHelper.launchAppropriateWifiSettings(v.getContext());
                getDashSetupLog().success(DashSetupStepTag.SMART_NETWORK_SWITCH, "Showing Wi-Fi settings screen");

                mCustomerHasSeenSettingsScreen = true;
                mShowToast = true;
            }
        };
        ImageView smartSwitchImage = (ImageView) getActivity().findViewById(R.id.smart_switch_image);
        // The image and caption are optional in the layout, so they are null-checked; the buttons
        // are not.
        if (smartSwitchImage != null) {
            smartSwitchImage.setImageResource(WifiWatchdogHelper.getPoorNetworkTestSettingImageResId());
            smartSwitchImage.setOnClickListener(goToSettingsListener);
        }

        // The caption is hidden only when the customer is asked to turn the setting back on.
        if (mSmartSwitchEnabled) {
            TextView smartSwitchImageCaption = (TextView) getActivity().findViewById(R.id.smart_switch_image_caption);
            if (smartSwitchImageCaption != null) {
                smartSwitchImageCaption.setVisibility(View.GONE);
            }
        }

        mWifiSettingsButton = (Button) getActivity().findViewById(R.id.dash_setup_smart_switch_settings_button);
        mWifiSettingsButton.setOnClickListener(goToSettingsListener);

        mNotNowButton = (Button) getActivity().findViewById(R.id.dash_setup_smart_switch_not_now_button);
        mNotNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining is logged as a failure for this step, yet the flow still continues to
                // the next step.
                getDashSetupLog().failure(DashSetupStepTag.SMART_NETWORK_SWITCH, "Customer has dismissed option to revert smart switch setting");
                moveToStep(mNextStep, mNextStepArgs);
            }
        });


        // Turning the setting off offers no skip. The not-now button is hidden, and the settings
        // button is re-added using a copy of its layout params plus an align-parent-bottom rule.
        if (!mSmartSwitchEnabled) {
            mNotNowButton.setVisibility(View.GONE);
            RelativeLayout mainLayout = (RelativeLayout) getActivity().findViewById(R.id.dash_setup_smart_switch_layout);
            RelativeLayout.LayoutParams wifiSettingsButtonLayoutParams = new RelativeLayout.LayoutParams(mWifiSettingsButton.getLayoutParams());
            wifiSettingsButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainLayout.removeView(mWifiSettingsButton);
            mainLayout.addView(mWifiSettingsButton, wifiSettingsButtonLayoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_fragment_smart_switch, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        Context context = getActivity();
        // The activity may already be gone, in which case the toast is skipped and the flag stays
        // set for the next stop.
        if (mShowToast && context != null) {
            String text = getString(R.string.dash_setup_smart_switch_toast, mSettingName);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            mShowToast = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Proceed when the customer comes back from the settings screen, or when the poor network
        // toggle state is already the desired one, even if the customer hasn't seen the settings screen.
        if (mCustomerHasSeenSettingsScreen ||
            WifiWatchdogHelper.isWifiWatchdogPoorNetworkTestEnabled(getActivity()) == mSmartSwitchEnabled) {
            // Reached by either branch. For example, with a desired state of false and the setting
            // already off, the comparison is true, so the first resume moves on without the
            // customer tapping anything.
            WifiWatchdogHelper.stopPolling();
            moveToStep(mNextStep, mNextStepArgs);
            // Cleared so that a later resume moves on again only if the customer comes back from
            // settings anew or the setting already matches.
            mCustomerHasSeenSettingsScreen = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.SMART_SWITCH_GUIDE;
    }

    @Override
    protected void onBackPressed() {
        getDashSetupLog().info(DashSetupStepTag.SMART_NETWORK_SWITCH, "Show Dialog: Exit Setup");
        showDismissSetupDialog();
    }

    /**
     * Packs the three values under the keys that onCreate reads back; nextStepArgs may be null.
     */
    public static Bundle createArgs(boolean desiredSmartSwitchState, DashSetupStep nextStep, Bundle nextStepArgs) {
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_DESIRED_SMART_SWITCH_STATE, desiredSmartSwitchState);
        args.putBundle(BUNDLE_NEXT_STEP_ARGS, nextStepArgs);
        args.putSerializable(BUNDLE_NEXT_STEP, nextStep);
        return args;
    }

    public static SetupFragment newInstance(Bundle args) {
        // Only the desired-state key is required; a null bundle or one without that key is
        // rejected.
        if (args == null || !args.containsKey(BUNDLE_DESIRED_SMART_SWITCH_STATE)) {
            throw new IllegalArgumentException("The desired smart switch state must be specified.");
        }
        SetupFragment frag = new SmartSwitchFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Bundle keys shared by createArgs, newInstance and onCreate.
     */
    private static final String BUNDLE_NEXT_STEP = "NEXT_STEP";
    private static final String BUNDLE_NEXT_STEP_ARGS = "NEXT_STEP_ARGS";
    private static final String BUNDLE_DESIRED_SMART_SWITCH_STATE = "DESIRED_SMART_SWITCH_STATE";
}
