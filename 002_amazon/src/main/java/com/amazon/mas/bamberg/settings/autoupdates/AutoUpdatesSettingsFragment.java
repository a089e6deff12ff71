/*
 * A settings screen with two checkboxes, one for automatic updates and one for update
 * notifications. Each checkbox shows a label and a description from the ResourceCache, and its
 * state is read from and written to AutoUpdatesSettings. The constructor requests injection, and
 * onCreateView inflates the layout and wires both settings. Each click is written straight to the
 * preferences. The listeners keep the two choices consistent: turning updates off also clears
 * notifying, and clicking notify while updates are off turns updates on.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Auto Updates Settings Fragment
 */
public class AutoUpdatesSettingsFragment extends Fragment {

    @Inject
    AutoUpdatesSettings settings;

    @Inject
    ResourceCache resourceCache;

    private CheckBox enableAutoUpdatesCheckBox, notifyOnUpdateCheckBox;

    private View layout;
    private TextView autoUpdatesLabel, autoUpdatesText, notifyLabel, notifyText;

    /**
     * Auto Updates Settings Fragment Constructor.
     */
    public AutoUpdatesSettingsFragment() {
        // Injection runs at construction, so settings and resourceCache must be set before
        // onCreateView reads them.
        DaggerAndroid.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {

        layout = inflater.inflate(R.layout.auto_update_settings_fragment, container, false);
        // The auto-update listener uses notifyOnUpdateCheckBox, which is assigned only in the next
        // call. Both calls finish before the view is returned, so by the time a click can happen
        // both boxes are set.
        initializeAutoUpdateSetting();
        initializeNotifyOnUpdateSetting();

        return layout;
    }
    
    private void initializeAutoUpdateSetting() {
        autoUpdatesLabel = (TextView) layout.findViewById(R.id.auto_updates_label);
        autoUpdatesLabel.setText(resourceCache.getText("SettingsAutoUpdate_label_Enable").toString());

        autoUpdatesText = (TextView) layout.findViewById(R.id.auto_updates_text);
        // The description is parsed as HTML, so markup in that string is rendered. The notify
        // description is set as plain text instead.
        autoUpdatesText.setText(Html.fromHtml(resourceCache.getText("SettingsAutoUpdate_label_Description")
                .toString()));

        enableAutoUpdatesCheckBox = (CheckBox) layout.findViewById(R.id.auto_updates_enabled);
        // The initial state comes from the stored preference and is true if it was never set.
        enableAutoUpdatesCheckBox.setChecked(settings.isAutoUpdateEnabled());
        enableAutoUpdatesCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.setAutoUpdateEnabled(enableAutoUpdatesCheckBox.isChecked());

                // If auto-updates are turned off, then we won't notify the user
                // when updates happen
                if (!enableAutoUpdatesCheckBox.isChecked()) {
                    // setChecked does not fire the notify box's OnClickListener, which reacts only
                    // to clicks. That is why the preference is written explicitly on the next
                    // line.
                    notifyOnUpdateCheckBox.setChecked(false);
                    settings.setNotifyOnUpdateEnabled(false);
                }
            }
        });
    }
    
    
    private void initializeNotifyOnUpdateSetting() {
        notifyLabel = (TextView) layout.findViewById(R.id.notify_label);
        notifyLabel.setText(resourceCache.getText("SettingsAutomaticUpdatesNotification_label_Enable")
                .toString());

        notifyText = (TextView) layout.findViewById(R.id.notify_text);
        notifyText.setText(resourceCache.getText("SettingsAutomaticUpdatesNotification_label_Description").toString());

        notifyOnUpdateCheckBox = (CheckBox) layout.findViewById(R.id.notify_on_update);
        notifyOnUpdateCheckBox.setChecked(settings.isNotifyOnUpdateEnabled());
        notifyOnUpdateCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is stored first, whatever the state of the other box.
                settings.setNotifyOnUpdateEnabled(notifyOnUpdateCheckBox.isChecked());

                // If a user requests to be notified of updates,
                // this implies that auto-updates should be enabled
                if (!enableAutoUpdatesCheckBox.isChecked()) {
                    enableAutoUpdatesCheckBox.setChecked(true);
                    settings.setAutoUpdateEnabled(true);
                }
            }
        });
    }
}
