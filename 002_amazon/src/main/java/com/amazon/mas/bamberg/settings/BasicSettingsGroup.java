/*
 * Gives every SettingsGroup method a default: null heading, tag and detail fragment, position 0,
 * and false for isAvailable, isActionable and is3PAppSetting. Subclasses override only what they
 * need.
 */
package com.amazon.mas.bamberg.settings;

import android.support.v4.app.Fragment;

/**
 * Settings group classes extend this for providing basic information for each settings group.
 */
public abstract class BasicSettingsGroup implements SettingsGroup {

    @Override
    public String getHeading() {
        return null;
    }

    @Override
    public Fragment createDetailFragment() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isActionable() {
        return false;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean is3PAppSetting() {
        return false;
    }
}
