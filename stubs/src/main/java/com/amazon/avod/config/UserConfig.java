// Stand-in for the video app's user configuration: keeps the user's "don't show this dialog
// again" choices for the process.
package com.amazon.avod.config;

import java.util.EnumMap;
import java.util.Map;

public class UserConfig {
    private static final UserConfig INSTANCE = new UserConfig();

    public enum Key {
        ART_SUPPORT_WARNING
    }

    public enum DisableSimpleDialogPref {
        SHOW,
        NEVER_SHOW
    }

    private final Map<Key, DisableSimpleDialogPref> mSimpleDialogPrefs =
            new EnumMap<Key, DisableSimpleDialogPref>(Key.class);

    public static UserConfig getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isSimpleDialogDisabled(final Key key) {
        return mSimpleDialogPrefs.get(key) == DisableSimpleDialogPref.NEVER_SHOW;
    }

    public synchronized void setSimpleDialogPref(final Key key, final DisableSimpleDialogPref pref) {
        mSimpleDialogPrefs.put(key, pref);
    }
}
