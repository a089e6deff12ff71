package com.amazon.mas.client.install.policy;

import android.content.Context;

import com.amazon.mas.client.install.InstallRequest;

/**
 * Decides, per request, whether the install service should attempt it. Implementations receive the
 * request and a Context for any lookups.
 */
public interface InstallPolicy {
    /**
     * Specifies if this app should try to honor the given install request.
     * 
     * @param installRequest The {@link InstallRequest} to evaluate
     * @param context {@link Context}
     * @return <code>true</code> to try to install the request, <code>false</code> otherwise.
     */
    boolean shouldInstall(InstallRequest installRequest, Context context);
}
