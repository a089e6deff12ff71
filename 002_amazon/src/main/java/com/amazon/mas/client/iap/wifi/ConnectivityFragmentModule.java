package com.amazon.mas.client.iap.wifi;

import com.amazon.mcc.resources.DynamicResourceModule;

/**
 * Dagger module for ConnectivityFragment
 *
 */
@dagger.Module(
        includes = DynamicResourceModule.class,
        injects = ConnectivityFragment.class
)
public class ConnectivityFragmentModule {
}
