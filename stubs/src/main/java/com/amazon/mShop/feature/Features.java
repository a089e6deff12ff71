/*
 * Stand-in for the shopping app's feature switches (outside code): no feature is switched on.
 */
package com.amazon.mShop.feature;

public class Features {
    private static final Features sInstance = new Features();

    public enum Treatment {
        C("C"),
        T1("T1"),
        T2("T2");

        private final String mTreatment;

        Treatment(String treatment) {
            mTreatment = treatment;
        }

        public String getTreatmentString() {
            return mTreatment;
        }
    }

    public static Features getInstance() {
        return sInstance;
    }

    public boolean isFeatureActivated(String feature) {
        return false;
    }
}
