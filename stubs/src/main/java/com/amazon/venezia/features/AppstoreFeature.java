// Stand-in for the host app store's feature switches (com.amazon.venezia.features.AppstoreFeature).
// No host feature is switched on here. Only the constant the part reads.
package com.amazon.venezia.features;

public enum AppstoreFeature {
    SNUFFY;

    public boolean isEnabled() {
        return false;
    }
}
