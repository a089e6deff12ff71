/*
 * Registers MyAppsModule with Dagger's runtime. The constructor hands the injects list, includes
 * and flags to ModuleAdapter, and newModule creates the module instance. getBindings then
 * contributes one provides binding under the named String key. That binding's get delegates to the
 * module's provideMyAppsQueryFilter on each call, so the value reflects the feature check at the
 * moment it is requested.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.banjo.common.BanjoCommonModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deleteservice.DeleteServiceModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.guide.GuideModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@link MyAppsModule}.
 */
public final class MyAppsModule$$ModuleAdapter extends ModuleAdapter<MyAppsModule> {
  /**
   * Each members/ key names a class whose fields this module may inject; the list mirrors the
   * injects array on the module annotation.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.ui.myapps.MyAppsFragment", "members/com.amazon.mas.client.ui.myapps.MyAppsFragmentAdapter", "members/com.amazon.mas.client.ui.myapps.AppRowView", "members/com.amazon.mas.client.ui.myapps.MyAppsAdapter", };

  private static final Class<?>[] STATIC_INJECTIONS = {};

  private static final Class<?>[] INCLUDES = { DeviceInformationModule.class, DynamicResourceModule.class,DeleteServiceModule.class, AuthenticationModule.class ,GuideModule.class,BanjoCommonModule.class};

  public MyAppsModule$$ModuleAdapter() {
    // Per ModuleAdapter's parameter order the booleans are overrides=false, complete=true and
    // library=false, so every dependency must resolve within this module and its includes.
    super(MyAppsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override 
  public MyAppsModule newModule() {
    return new MyAppsModule();
  }

  @Override 
  public void getBindings(BindingsGroup map, MyAppsModule module) {
    // This key must match character for character the one MyAppsQueryProvider's adapter requests,
    // or linking cannot find the filter.
    map.contributeProvidesBinding("@javax.inject.Named(value=myapps.QueryFilter)/java.lang.String", new ProvideMyAppsQueryFilterProvidesAdapter(module));
  }

  /**
   * Provides a {@link Binding} for {@link String} with the key of
   * "@javax.inject.Named(value=myapps.QueryFilter)/java.lang.String".
   */
  public static final class ProvideMyAppsQueryFilterProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final MyAppsModule module;

    public ProvideMyAppsQueryFilterProvidesAdapter(MyAppsModule module) {
      // The false marks the binding as not singleton, so get reaches the module on every request.
      super("@javax.inject.Named(value=myapps.QueryFilter)/java.lang.String", false, "com.amazon.mas.client.ui.myapps.MyAppsModule", "provideMyAppsQueryFilter");
      this.module = module;
      setLibrary(false);
    }

    @Override 
    public String get() {
      return module.provideMyAppsQueryFilter();
    }
  }
}
