// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Finds an app's sign-in identity.
package com.amazon.identity.auth.device.appid;

import android.content.Context;

import com.amazon.identity.auth.device.dataobject.AppInfo;

public interface AppIdentifier {
    AppInfo getAppInfo(String packageName, Context context);
}
