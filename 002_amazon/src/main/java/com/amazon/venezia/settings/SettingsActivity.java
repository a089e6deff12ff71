package com.amazon.venezia.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.SettingsFragment;
import com.amazon.mas.bamberg.settings.util.OnSettingSelectedListener;

/**
 * Stand-in for the app-store host app's settings screen: it shows the settings menu and opens the
 * chosen group's screen in its place, going back to the menu on Back. The account row's sign-out
 * signs the device's accounts out; a screen that asks for the "settingsDialog" gets a confirmation
 * dialog whose answer comes back to it as the result of request 6.
 */
public class SettingsActivity extends FragmentActivity implements OnSettingSelectedListener {

    private static final int CONFIRM_REQUEST = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public void onGroupFragmentVisible(String groupName) {
        setTitle(groupName);
    }

    @Override
    public void onSettingSelected(final Fragment fragment, String backstackName, String groupName) {
        if ("SIGN_OUT".equals(backstackName)) {
            new MAPAccountManager(this).deregisterDevice(null);
            return;
        }
        if (fragment == null) {
            return;
        }
        if ("settingsDialog".equals(groupName)) {
            final DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fragment.onActivityResult(CONFIRM_REQUEST,
                            which == DialogInterface.BUTTON_POSITIVE ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                }
            };
            new AlertDialog.Builder(this).setMessage(R.string.settings_confirm_dialog_message)
                    .setPositiveButton(android.R.string.ok, answer).setNegativeButton(android.R.string.cancel, answer)
                    .show();
            return;
        }
        if (groupName != null) {
            setTitle(groupName);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(backstackName).commit();
    }
}
