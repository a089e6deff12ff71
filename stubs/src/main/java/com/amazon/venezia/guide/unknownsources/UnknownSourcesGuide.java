// Stand-in for the host app store's unknown-sources guide
// (com.amazon.venezia.guide.unknownsources): needed when the device does not allow apps from
// unknown sources, read from the platform setting; the guide screen itself is the host's, so its
// intent opens the platform's security settings. Only the members the part calls.
package com.amazon.venezia.guide.unknownsources;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import javax.inject.Inject;

public class UnknownSourcesGuide {
    public enum GuideType {
        MY_APPS
    }

    private final Context context;

    @Inject
    public UnknownSourcesGuide(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public boolean isGuideNeeded() {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0;
    }

    public static Intent getGuideIntent(GuideType type, Context context) {
        return new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
