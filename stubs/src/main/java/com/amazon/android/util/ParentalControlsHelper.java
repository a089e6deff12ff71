// Stand-in for the device platform's parental-controls helper: this device has no parental
// password set.
package com.amazon.android.util;

public class ParentalControlsHelper {

    public boolean doesParentalPasswordExist() {
        return false;
    }
}
