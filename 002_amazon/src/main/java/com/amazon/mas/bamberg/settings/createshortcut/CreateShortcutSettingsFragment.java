/*
 * Shows a checkbox for shortcut creation. Turning it on is not applied at once: the box is
 * reverted, and the listener found in onAttach is asked for a confirmation dialog. The result
 * arrives in onActivityResult, which broadcasts the shortcut action, checks the box and stores
 * true. Turning it off broadcasts the same action with CHECKBOX_STATE false and stores false
 * straight away. The call order is onAttach, onCreate, onCreateView, then onResume, which re-syncs
 * the box from the stored flag.
 */
package com.amazon.mas.bamberg.settings.createshortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.util.OnSettingSelectedListener;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class CreateShortcutSettingsFragment extends Fragment {

    private static final Logger LOG = Logger.getLogger("BambergSettings", CreateShortcutSettingsFragment.class);

    private static final RecordLogger RECORDER = new RecordLogger(new DeviceContext());

    @Inject
    Context context;

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Built in onCreate, not injected; the click handler, onResume and onActivityResult all read
     * or write the flag through it.
     */
    private CreateShortcutSettings settings;

    /**
     * Set in onAttach, which runs before any click can reach informListener.
     */
    private OnSettingSelectedListener listener;

    @Inject
    ResourceCache resourceCache;

    /**
     * Assigned in onCreateView; onResume and onActivityResult use it, so they rely on the view
     * already existing.
     */
    private CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerAndroid.inject(this);
        settings = new CreateShortcutSettings();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.create_shortcut_fragment, container, false);
        checkBox = (CheckBox) layout.findViewById(R.id.create_shortcut_enabled);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles before the click listener runs, so true here means the user
                // has just asked to turn the shortcut on.
                boolean bChecked = checkBox.isChecked();
                if(bChecked){
                    // Stay unchecked until the user confirms in the dialog
                    checkBox.setChecked(false);
                    informListener();
                } else {
                    // Turning off needs no confirmation: the broadcast carries CHECKBOX_STATE
                    // false and the stored flag becomes false.
                    LOG.e("Sending Intent REMOVE_SHORTCUT " + context);
                    Intent removeShortCutIntent = new Intent("com.amazon.venezia.shortcut.action.SHORTCUT_ACTION");
                    removeShortCutIntent.putExtra("CHECKBOX_STATE", false);
                    context.sendBroadcast(removeShortCutIntent);
                    settings.setCreateShortcutEnabled(bChecked);
                }
            }
        });
        TextView label = (TextView) layout.findViewById(R.id.create_shortcut_label);
        label.setText(resourceCache.getText("Settings_CreateShortcut_Detail_Title").toString());
        TextView description = (TextView) layout.findViewById(R.id.create_shortcut_description);
        description.setText(resourceCache.getText("Settings_CreateShortcut_Detail_Title_Description").toString());
        return layout;
    }

    private void informListener() {
        // Hands this fragment, the key CREATE_SHORTCUT and the tag settingsDialog to whichever
        // parent fragment or activity onAttach chose.
        listener.onSettingSelected(this, "CREATE_SHORTCUT", "settingsDialog");
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the screen, so a cancelled dialog leaves the box unchecked and a
        // stored true shows as checked.
        checkBox.setChecked(settings.isCreateShortcutEnabled());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6 with RESULT_OK enables the shortcut; every other code or result
        // records the cancel metric and leaves both the box and the stored value as they were.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            Intent createShortcutIntent = new Intent("com.amazon.venezia.shortcut.action.SHORTCUT_ACTION");
            createShortcutIntent.putExtra("CHECKBOX_STATE", true);
            context.sendBroadcast(createShortcutIntent);
            // setChecked does not fire the OnClickListener, so checking the box here does not
            // request the dialog again.
            checkBox.setChecked(true);
            settings.setCreateShortcutEnabled(true);
            RECORDER.record(new Record("Appstore.Metrics.Shortcut.Dialog.Accept"));
        } else {
            RECORDER.record(new Record("Appstore.Metrics.Shortcut.Dialog.Cancel"));
        }
    }

    void initializeListeners() {
        Fragment parentFragment = (Fragment) getParentFragment();
        // A parent fragment takes precedence over the activity; if neither implements the
        // interface, attaching fails with ClassCastException.
        if(parentFragment instanceof OnSettingSelectedListener){
            listener = (OnSettingSelectedListener) parentFragment;
        } else if (getActivity() instanceof OnSettingSelectedListener) {
            listener = (OnSettingSelectedListener) getActivity();
        }else{
            throw new ClassCastException("Activity or a parent fragment must implement OnSettingSelectedListener.");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOG.e("onAttach for CreateShortcutSettingsFragment");
        initializeListeners();

    }
}
