/*
 * Dagger adapter for IapCommonUIModule, which has no @Provides methods. It only declares the three
 * fragments open to member injection and the five modules to install, so it contributes no
 * bindings of its own and does not override getBindings.
 */
package com.amazon.mas.client.iap;

import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.wifi.ConnectivityFragmentModule;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.connectivity.NoConnectionModule;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@link IapCommonUIModule}.
 */
public final class IapCommonUIModule$$ModuleAdapter extends ModuleAdapter<IapCommonUIModule> {
  /**
   * Member-injection keys for three UI fragments, mirroring the injects list on IapCommonUIModule.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.settings.IapSettingsFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseNotEnabledFragment", "members/com.amazon.mas.client.iap.purchase.KFTErrorDialogFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      ConnectivityFragmentModule.class,
      DynamicResourceModule.class,
      IapChallengeModule.class,
      IapCommonModule.class,
      NoConnectionModule.class,
  };

  public IapCommonUIModule$$ModuleAdapter() {
    super(IapCommonUIModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, true /*library*/);
  }

  @Override
  public IapCommonUIModule newModule() {
    return new IapCommonUIModule();
  }
}
