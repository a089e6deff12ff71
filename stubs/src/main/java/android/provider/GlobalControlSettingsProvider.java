// Stand-in for the parental-control settings of the maker's device platform: a device without a
// parental-control PIN set.
package android.provider;

import android.content.Context;

public class GlobalControlSettingsProvider {
    public GlobalControlSettingsProvider(Context context) {
    }

    public boolean isPINOn() {
        return false;
    }

    public boolean getPermissionValue(String permission) {
        return false;
    }
}
