// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// The identity of a maker's own app: any package installed on the device, its client id derived from
// its package name and signing certificates; none for a package that is not installed.
package com.amazon.identity.auth.device.authorization.appid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.identity.auth.device.appid.AbstractAppIdentifier;
import com.amazon.identity.auth.device.dataobject.AppInfo;

public class FirstPartyAppIdentifier extends AbstractAppIdentifier {
    @Override
    public AppInfo getAppInfo(String packageName, Context context) {
        if (packageName == null) {
            return null;
        }
        final PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        int hash = packageName.hashCode();
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                hash = 31 * hash + signature.hashCode();
            }
        }
        return new AppInfo(packageName, "amzn1.application-oa2-client." + Integer.toHexString(hash));
    }
}
