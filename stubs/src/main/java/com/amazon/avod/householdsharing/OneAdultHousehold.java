// Stand-in for the video app's household-sharing library: a household of one adult, which needs no set-up.
package com.amazon.avod.householdsharing;

import android.content.Context;

public class OneAdultHousehold implements Household {
    @Override
    public void initialize(final Context context) {
    }
}
