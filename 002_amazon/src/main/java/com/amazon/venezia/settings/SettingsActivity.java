package com.amazon.venezia.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amazon.mas.bamberg.settings.SettingsFragment;
import com.amazon.mas.bamberg.settings.util.OnSettingSelectedListener;

/**
 * Stand-in for the app-store host app's settings screen: it shows the settings menu and opens the
 * chosen group's screen in its place, going back to the menu on Back.
 */
public class SettingsActivity extends FragmentActivity implements OnSettingSelectedListener {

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
    public void onSettingSelected(Fragment fragment, String backstackName, String groupName) {
        if (fragment == null) {
            return;
        }
        if (groupName != null) {
            setTitle(groupName);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(backstackName).commit();
    }
}
