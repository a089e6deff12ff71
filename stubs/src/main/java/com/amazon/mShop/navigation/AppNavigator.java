// Stand-in for the host shopping app's navigator: opens a target (a web view on a URL) as an
// activity intent carrying the parameters.
package com.amazon.mShop.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public final class AppNavigator {

    public enum Target { webview }

    private AppNavigator() {
    }

    public static void navigate(Context context, Target target, Map<String, ?> params) {
        final Object url = params.get("url");
        final Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url.toString()));
        intent.putExtra("target", target.name());
        context.startActivity(intent);
    }
}
