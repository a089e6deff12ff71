/*
 * Stand-in for the shopping app's feature switches (outside code): no feature is switched on
 * unless a run or a test turns it on.
 */
package com.amazon.mShop.feature;

import java.util.HashSet;
import java.util.Set;

public class Features {
    private static final Features sInstance = new Features();

    private final Set<String> mActivated = new HashSet<String>();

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

    public synchronized boolean isFeatureActivated(String feature) {
        return mActivated.contains(feature);
    }

    public synchronized void setFeatureActivated(String feature, boolean activated) {
        if (activated) {
            mActivated.add(feature);
        } else {
            mActivated.remove(feature);
        }
    }
}
