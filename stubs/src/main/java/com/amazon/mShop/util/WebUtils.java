/*
 * Stand-in for the shopping app's web-link helper (outside code): pages open in a viewer for the
 * URL, telephone links in the dialer.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {

    public static void openWebview(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void handleTelLink(Context context, String telLink) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telLink)));
    }
}
