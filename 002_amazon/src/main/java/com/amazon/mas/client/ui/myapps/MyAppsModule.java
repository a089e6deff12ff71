/*
 * Declares the Dagger module for the my-apps classes, listing the types it injects and the modules
 * it pulls in, and supplies one named String used as an extra SQL filter.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.banjo.common.BanjoCommonModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deleteservice.DeleteServiceModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.features.AppstoreFeature;
import com.amazon.venezia.guide.GuideModule;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module(
        complete = true,
        injects =
        {
                MyAppsFragment.class, 
                MyAppsFragmentAdapter.class, 
                AppRowView.class,
                MyAppsAdapter.class,
        }, 
        includes = 
        {
                DeviceInformationModule.class,
                DynamicResourceModule.class,
                DeleteServiceModule.class,
                AuthenticationModule.class,
                GuideModule.class,
                BanjoCommonModule.class
        }
)
public class MyAppsModule {
    @Provides
    @Named("myapps.QueryFilter")
    String provideMyAppsQueryFilter() {
        // When the feature is on, the fragment begins with a space and AND so it can be appended
        // directly to an existing where clause; null means no filter, which consumers check with
        // TextUtils.isEmpty.
        if (AppstoreFeature.SNUFFY.isEnabled()) {
            return " AND apps.package_name NOT LIKE '%.amazon.mShop.android'";
        }
        return null;
    }
}
