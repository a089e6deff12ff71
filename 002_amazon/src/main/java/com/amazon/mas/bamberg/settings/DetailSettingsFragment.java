/*
 * Base for settings detail screens: on creation it finds its SettingsGroup by matching the
 * position argument against each injected group's getPosition.
 */
package com.amazon.mas.bamberg.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;

import dagger.Lazy;

import java.util.Set;

import javax.inject.Inject;

public abstract class DetailSettingsFragment extends Fragment {

    /**
     * This instance's logger.
     */
    private static final Logger LOG = Logger.getLogger("BambergSettings", DetailSettingsFragment.class);

    /**
     * Set of SettingGroups.
     */
    @Inject
    Lazy<Set<SettingsGroup>> lazySettingsGroups;

    /**
     * The specific SettingsGroup associated with this detail view fragment.
     */
    private SettingsGroup settingsGroup;

    public DetailSettingsFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.settingsGroup == null) {
            // With no position argument the index is -1, which matches a group only if one reports
            // that position.
            int settingsGroupIndex = this.getArguments().getInt("position", -1);
            for (SettingsGroup localSettingsGroup : this.lazySettingsGroups.get()) {
                if (localSettingsGroup.getPosition() == settingsGroupIndex) {
                    // The first group with the matching position wins and later matches are only
                    // logged, so the set's iteration order decides between duplicates.
                    if (this.settingsGroup == null) {
                        this.settingsGroup = localSettingsGroup;
                    } else {
                        LOG.w("Multiple settings group with position: " + settingsGroupIndex);
                    }
                }
            }
            // Leaving settingsGroup null is logged but not treated as an error here.
            if (this.settingsGroup == null) {
                LOG.d("SettingsGroup is NULL");
            }
        }
    }
}
