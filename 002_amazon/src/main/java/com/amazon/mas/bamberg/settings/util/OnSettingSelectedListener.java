/*
 * Callbacks a settings host implements to show a chosen setting fragment and track the visible
 * group.
 */
package com.amazon.mas.bamberg.settings.util;

import android.support.v4.app.Fragment;

public interface OnSettingSelectedListener {
    public void onGroupFragmentVisible(String groupName);
    public void onSettingSelected(Fragment fragment, String backstackName, String groupName);
}
