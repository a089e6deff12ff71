/*
 * An injectable object with no state. It is not scoped, so each injection gets a new instance.
 */
package com.amazon.mas.client.download.policy;

import javax.inject.Inject;

/**
 * The download policy the downloaders are given; it holds no rule of its own.
 */
public class DownloadPolicyProvider {
    @Inject
    public DownloadPolicyProvider() {
    }
}
