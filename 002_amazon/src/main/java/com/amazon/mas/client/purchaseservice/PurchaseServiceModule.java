/*
 * Dagger module that includes the device-service client bindings and supplies the default purchase
 * policy and request decorator for PurchaseService, creating a new instance on every provider
 * call.
 */
package com.amazon.mas.client.purchaseservice;

import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;
import dagger.Provides;

@Module(includes = MasDsClientModule.class, injects = PurchaseService.class)
public class PurchaseServiceModule {

    @Provides
    public PurchasePolicy providePurchasePolicy() {
        return new DefaultPurchasePolicy();
    }

    @Provides
    public PurchaseRequestDecorator providePurchaseRequestDecorator() {
        return new DefaultPurchaseRequestDecorator();
    }

}
