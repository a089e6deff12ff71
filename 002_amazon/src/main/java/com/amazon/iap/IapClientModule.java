/*
 * Supplies an IAP client bound to the production stage, built from an interceptor list that
 * another module must bind under IAP_DIGITAL_INTERCEPTORS.
 */
package com.amazon.iap;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.interceptor.Interceptor;

import dagger.Module;
import dagger.Provides;

import java.util.List;

import javax.inject.Named;

@Module(complete=false, library=true)
public class IapClientModule {

  public static final String IAP_DIGITAL_INTERCEPTORS
    = "iap_digital_interceptors";

  @Provides
  public IAP getIap(@Named(IAP_DIGITAL_INTERCEPTORS) List<Interceptor> interceptors) {
    try {
      return IAPFactory.createIAP(interceptors, EnvironmentStage.PROD);
    } catch (ServiceException e) {
      // Provider methods cannot declare the checked ServiceException, so it is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }
}
