/*
 * Provides the IAP client as a production-stage client built from the named interceptor list and
 * wrapped in IAPClientDfatDecorator with a DfatEventsManager. overrides = true lets this binding
 * replace another IAP binding in the graph.
 */
package com.amazon.mas.client.iap;

import com.amazon.iap.IAP;
import com.amazon.iap.IAPFactory;
import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.mas.client.iap.dfat.DfatEventsManager;
import com.amazon.mas.client.iap.dfat.IAPClientDfatDecorator;
import com.amazon.mas.client.iap.metric.IapMetricLogger;

import dagger.Provides;

import java.util.List;

import javax.inject.Named;

@dagger.Module(injects = { IapMetricLogger.class }, complete = false, library = true, overrides = true)
public class IapClientDfatDecoratorModule {
    @Provides
    public IAP getIapClientDfatDecorator(@Named("iap_digital_interceptors") List<Interceptor> interceptors,
            DfatEventsManager dfatEventsManager) {
        try {
            return new IAPClientDfatDecorator(IAPFactory.createIAP(interceptors, EnvironmentStage.PROD), dfatEventsManager);
        } catch (ServiceException e) {
            // ServiceException is checked, so it is wrapped to fit the provider signature. A
            // failure surfaces as an unchecked exception when the IAP client is injected.
            throw new RuntimeException(e);
        }
    }
}
