/*
 * Supplies the fixed authentication policy: one instance per graph, no injected dependencies, and
 * every policy check answers false.
 */
package com.amazon.mas.client.authentication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DefaultAuthenticationPolicyProvider implements AuthenticationPolicyProvider{

    @Inject
    public DefaultAuthenticationPolicyProvider() {

    }

    public boolean requireCorPfmInference(){
        return false;
    }

    public boolean isMultipleAccountSupported(){
        return false;
    }

    public boolean deregisterDevice() {
        return false;
    }
}
