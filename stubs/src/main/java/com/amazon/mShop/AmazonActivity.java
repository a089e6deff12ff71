// Stand-in for the host shopping app's base activity: a plain activity.
package com.amazon.mShop;

import android.app.Activity;

public class AmazonActivity extends Activity {
}
