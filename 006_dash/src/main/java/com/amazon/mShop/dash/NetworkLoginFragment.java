/*
 * Collects a Wi-Fi network name and password during setup and hands them to the registration step.
 * The network passed in the "NetworkInfo" argument decides the form. With no SSID, the name field
 * stays editable for a hidden network. Otherwise the name is locked into the header and only the
 * password is asked for. onActivityCreated wires the view listeners. The continue button validates
 * both fields before continueRegistration packs the credentials with
 * RegistrationFragment.createArgs and moves to the registration step, while back returns to
 * network selection with this fragment's own arguments.
 */
package com.amazon.mShop.dash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.dash.wifi.DashNetworkInfo;
import com.amazon.mShop.util.UIUtils;

/**
 * Fragment for logging in to a network.
 * No arguments required but optionally takes a networkInfo of type {@link DashNetworkInfo}
 * for the network the customer selected.
 */
public class NetworkLoginFragment extends SetupFragment {
    private static final String TAG = NetworkLoginFragment.class.getSimpleName();
    private EditText mPasswordInput;
    private EditText mSsidInput;
    private DashNetworkInfo mNetworkInfo;
    /**
     * True when the incoming network already carried a password. It decides whether the password
     * starts masked with a show toggle, or visible and focused.
     */
    private boolean mCredsAreFromCloud;
    /**
     * Set by the SSID text watcher on any edit made after the watcher is attached. It is only read
     * to log whether the name was typed or selected.
     */
    private boolean manuallyEnteredNetworkName;

    /**
     * Stores the bundle as given. A null bundle is allowed because onActivityCreated falls back to
     * a blank network.
     */
    public static NetworkLoginFragment newInstance(final Bundle args) {
        final NetworkLoginFragment fragment = new NetworkLoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_fragment_network_login, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDashSetupLog().begin(DashSetupStepTag.SELECT_WIFI_NETWORK);

        // If we don't have any arguments, we'll go ahead and use a blank DashNetworkInfo
        // so continueRegistration() doesn't NPE.

        if (getArguments() != null) {
            mNetworkInfo = (DashNetworkInfo) getArguments().getSerializable("NetworkInfo");
        }

        if (mNetworkInfo == null) {
            // A blank network has a null SSID, so the check further down takes the hidden-network
            // path and leaves the name field editable.
            mNetworkInfo = new DashNetworkInfo(null, null, 0);
        }

        mCredsAreFromCloud = (mNetworkInfo.getPassword() != null);
        if (mCredsAreFromCloud) {
            getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK, "Password has been obtained from CredentialLocker");
        }

        mSsidInput = (EditText) getActivity().findViewById(R.id.ssid_text_input);
        // The text is set before the watcher below is added, so this initial value does not mark
        // the name as manually entered.
        mSsidInput.setText(mNetworkInfo.getSsid());
        mSsidInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                // Swaps the drawable of the separate border view, not of the input itself, between
                // the focused and unfocused styles.
                int newBorderId = hasFocus
                        ? R.drawable.dash_setup_network_login_ssid_border_focused
                        : R.drawable.dash_setup_network_login_ssid_border_unfocused;
                toggleBorderColor(R.id.ssid_border, newBorderId);
            }
        });

        mSsidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence,
                                          final int start,
                                          final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence sequence,
                                      final int start,
                                      final int before,
                                      final int count) {
                //ensures we don't log the initial ssid as customer input
                manuallyEnteredNetworkName = true;
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        final View ssidLabel = getActivity().findViewById(R.id.ssid_label);
        ssidLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mSsidInput.requestFocus();
            }
        });

        mPasswordInput = (EditText) getActivity().findViewById(R.id.password_text_input);
        mPasswordInput.setText(mNetworkInfo.getPassword());
        mPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                int newBorderId = hasFocus
                        ? R.drawable.dash_setup_network_login_password_border_focused
                        : R.drawable.dash_setup_network_login_password_border_unfocused;
                toggleBorderColor(R.id.password_border, newBorderId);
            }
        });

        final TextView hideShowTextView = (TextView) getActivity().findViewById(R.id.password_hide_show_button);
        // The field was just filled from mNetworkInfo, so empty here means no SSID came in, as
        // with the blank entry from the selection list's manual-entry row.
        if (TextUtils.isEmpty(mSsidInput.getText())) {
            // An empty ssid indicates the customer selected hidden network
            getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK, "Customer selected hidden network");
            mSsidInput.requestFocus();
        } else {
            mSsidInput.setEnabled(false);
            ssidLabel.setEnabled(false);
            final String headerString = getString(R.string.dash_setup_network_login_page_header,
                    mSsidInput.getText());
            final TextView titleTextView = (TextView)
                    getActivity().findViewById(R.id.dash_setup_network_login_header);
            titleTextView.setText(headerString);

            // Switching the input type to a password variation can change the field's typeface, so
            // the current one is saved here and reapplied after the switch.
            final Typeface tf = mPasswordInput.getTypeface();
            if (mCredsAreFromCloud) {
                // Passwords that arrived with the network start masked, with the toggle offering
                // to show them. Otherwise the password starts visible and the password field takes
                // focus.
                mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                hideShowTextView.setText(getString(R.string.dash_show));
            } else {
                mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                hideShowTextView.setText(getString(R.string.dash_hide));
                mPasswordInput.requestFocus();
            }
            mPasswordInput.setTypeface(tf);
        }


        final View passwordLabel = getActivity().findViewById(R.id.password_label);
        passwordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mPasswordInput.requestFocus();
            }
        });

        hideShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Typeface tf = mPasswordInput.getTypeface();
                // setInputType can move the cursor, so its end position is kept and restored after
                // the switch.
                final int cursorPos = mPasswordInput.getSelectionEnd();
                // Only the exact masked type counts as hidden. Any other type, including the
                // visible one, flips to masked.
                if (mPasswordInput.getInputType() ==
                        (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hideShowTextView.setText(getString(R.string.dash_hide));
                } else {
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hideShowTextView.setText(getString(R.string.dash_show));
                }
                mPasswordInput.setTypeface(tf);
                mPasswordInput.setSelection(cursorPos);
            }
        });

        final View saveCredsLayout = getView().findViewById(R.id.dash_setup_network_login_save_creds_parent_layout);
        if (saveCredsLayout != null) {
            // The save-credentials row is hidden whenever the layout contains it.
            saveCredsLayout.setVisibility(View.GONE);
        }
        Button continueButton = (Button) getView().findViewById(R.id.dash_setup_network_login_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String ssid = mSsidInput.getText().toString();

                getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK, "Customer tapped continue(connect) button");

                // An empty name stops here with an alert whose button returns focus to the name
                // field, and nothing is sent on.
                if (TextUtils.isEmpty(ssid)) {
                    showEmptySsidAlert(v.getContext());
                    return;
                } else {
                    // The (?s) flag lets . match line breaks, so the pattern is true for any
                    // character outside ASCII letters and digits. For example, "Home_Net" matches
                    // on the underscore while "HomeNet5" does not. Only a log entry results, and
                    // the value is sent unchanged.
                    if (ssid.matches("(?s).*[^A-Za-z0-9].*")){
                        getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK,"Network SSID has special characters");
                    }
                }
                final String password = mPasswordInput.getText().toString();
                // An empty password does not block outright: the alert lets the customer continue
                // as an open network or go back and type one.
                if (TextUtils.isEmpty(password)) {
                    showEmptyPasswordAlert(v.getContext());
                    return;
                } else {
                    getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK, "Customer entered password");
                    if (password.matches("(?s).*[^A-Za-z0-9].*")){
                        getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK,"Network password has special characters");
                    }
                }

                // Only the SSID is copied back into mNetworkInfo. The credentials sent on are a
                // new object built from the typed values.
                mNetworkInfo.setSsid(ssid);
                continueRegistration(new DashNetworkInfo(ssid, null, password, 0));
            }
        });
    }

    /**
     * Closes the keyboard and reads the save-credentials checkbox, which counts as false when the
     * view is absent or unchecked. It then packs creds and that flag with
     * RegistrationFragment.createArgs, logs whether the name was typed or selected, and moves to
     * the registration step. Both the continue button and the open-network choice end here.
     */
    private void continueRegistration(DashNetworkInfo creds) {
        UIUtils.closeSoftKeyboard(getView());
        boolean saveCreds = false;
        CheckBox saveCredsCheckBox = (CheckBox) getView().findViewById(R.id.dash_setup_network_login_save_creds_checkbox);
        if (saveCredsCheckBox != null && saveCredsCheckBox.isChecked()) {
            saveCreds = true;
        }
        final Bundle args = RegistrationFragment.createArgs(creds, saveCreds);
        getDashSetupLog().success(DashSetupStepTag.SELECT_WIFI_NETWORK, "Network SSID and password received (customer " + (manuallyEnteredNetworkName ? "typed" : "selected") + " SSID)");
        moveToStep(DashSetupStep.REGISTRATION, args);
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.NETWORK_LOGIN;
    }

    /**
     * Call the listener so we can go back to the previous fragment
     */
    @Override
    protected void onBackPressed() {
        getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK, "Customer pressed back and went to step " + DashSetupStep.NETWORK_SELECTION);
        // The selection step puts its own arguments bundle, which holds "NetworkList", into its
        // move to this step. Passing getArguments() back therefore carries that list, with the
        // chosen network added.
        backToStep(DashSetupStep.NETWORK_SELECTION, getArguments());
    }

    private void showEmptySsidAlert(final Context context) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(R.string.dash_setup_network_login_ssid_empty_dialog_title);
        dialogBuilder.setNeutralButton(R.string.dash_setup_network_login_empty_ssid_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        mSsidInput.requestFocus();
                        dialog.dismiss();
                    }
                });
        dialogBuilder.create().show();
    }

    private void showEmptyPasswordAlert(final Context context) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(getString(R.string.dash_setup_network_login_password_empty_dialog_title));
        // The negative button continues with the current, empty password, treating the network as
        // open.
        dialogBuilder.setNegativeButton(getString(R.string.dash_setup_network_login_empty_password_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK, "Customer selected open network");
                        continueRegistration(new DashNetworkInfo(mSsidInput.getText().toString(), null, mPasswordInput.getText().toString(), 0));
                    }
                });
        dialogBuilder.setPositiveButton(getString(R.string.dash_setup_network_login_empty_password_add),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.create().show();
    }

    /**
     * Change the border color for the field that is currently on focus.
     *
     * @param id          The id of the element that should change border color
     * @param newBorderId The id of the drawable that should become the border when the field is on
     *                    focus.
     */
    private void toggleBorderColor(int id, int newBorderId) {
        // A missing drawable is logged rather than thrown, and the border is left as it was.
        try {
            final View view = getActivity().findViewById(id);
            if (view != null) {
                final Drawable newBorder = getResources().getDrawable(newBorderId);
                // View.setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable instead.
                if (Build.VERSION.SDK_INT < 16) {
                    view.setBackgroundDrawable(newBorder);
                } else {
                    view.setBackground(newBorder);
                }
            }
        } catch (Resources.NotFoundException ex) {
            Log.e(TAG, "Could not find resource: " + id, ex);
        }
    }

    /**
     * Helper method for adding network arg
     */
    public static void addNetworkArg(Bundle bundle, DashNetworkInfo network, boolean credsAreFromCloud) {

        // Writes into the caller's bundle. The "NetworkInfo" key is what onActivityCreated reads,
        // and a null network there yields the blank hidden-network form.
        bundle.putSerializable("NetworkInfo", network);
        bundle.putBoolean("CredsAreFromCloud", credsAreFromCloud);
    }
}
