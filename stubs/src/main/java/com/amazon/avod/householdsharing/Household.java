// Stand-in for the video app's household-sharing library: the household the account belongs to.
package com.amazon.avod.householdsharing;

import android.content.Context;

public interface Household {
    void initialize(Context context);
}
