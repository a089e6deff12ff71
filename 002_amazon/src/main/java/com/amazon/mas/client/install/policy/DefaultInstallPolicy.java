/*
 * Approves every install request without looking at the request or the context it is given.
 */
package com.amazon.mas.client.install.policy;

import android.content.Context;

import com.amazon.mas.client.install.InstallRequest;

public class DefaultInstallPolicy implements InstallPolicy {
    @Override
    public boolean shouldInstall(InstallRequest installRequest, Context context) {
        /*
         * Default policy: all requests are installed
         */
        return true;
    }

}
