// Stand-in for the host appstore app's build-time feature switches (com.amazon.venezia.features):
// each feature the part asks about, with the flag the host's build gives it (on unless set off).
package com.amazon.venezia.features;

public enum AppstoreFeature {
    BANJO, MCB, SHORTCUT_CREATE_DIALOG, SIGN_OUT, SNUFFY;

    private volatile boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
