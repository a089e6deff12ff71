// Stand-in for the host appstore app's carrier-billing registration screen: an empty activity.
package com.amazon.venezia.mcb.registration;

import android.app.Activity;

public class CarrierBillingActivity extends Activity {
}
