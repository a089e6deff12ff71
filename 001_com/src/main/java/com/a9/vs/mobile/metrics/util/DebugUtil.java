/*
 * Reports whether the running app has the debuggable flag set in its application info.
 */
package com.a9.vs.mobile.metrics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
