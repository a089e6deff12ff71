// Stand-in for the video app's household-sharing service: a plain stand-in that keeps the household.
package com.amazon.avod.householdsharing;

import com.amazon.avod.identity.Identity;

public class HouseholdSharing {
    private static final HouseholdSharing INSTANCE = new HouseholdSharing();

    private volatile Household mHousehold;

    public static HouseholdSharing getInstance() {
        return INSTANCE;
    }

    public void initialize(final Household household, final Identity.AccountManager accountManager) {
        mHousehold = household;
    }
}
