// Stand-in for the speech service client's access credentials (access id and key).
package com.amazon.blueshift.bluefront.android.common;

public class BluefrontCredential {
    private final String mAccessId;
    private final String mAccessKey;

    public BluefrontCredential(final String accessId, final String accessKey) {
        mAccessId = accessId;
        mAccessKey = accessKey;
    }
}
