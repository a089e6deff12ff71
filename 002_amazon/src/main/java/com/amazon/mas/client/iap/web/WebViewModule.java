/*
 * Declares a Dagger module with no providers of its own. It gathers five other modules and lists
 * AppstoreOrigin and DeviceInfoCookie.Factory as injection targets, and complete = false lets the
 * graph leave some bindings to modules outside this list.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.settings.UserPreferencesModule;

@dagger.Module(
        includes = { AuthenticationModule.class, DeviceInformationModule.class,
                IapCommonModule.class, ServiceConfigModule.class, UserPreferencesModule.class },
        injects = { AppstoreOrigin.class, DeviceInfoCookie.Factory.class },
        complete = false
)
public class WebViewModule {

}
