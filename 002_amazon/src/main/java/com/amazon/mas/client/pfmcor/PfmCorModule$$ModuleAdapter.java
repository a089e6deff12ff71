/*
 * Dagger 1 module adapter for PfmCorModule. It declares which service members the module injects
 * and which modules it includes. It registers the module's single provides method under a Named
 * SharedPreferences key, and that binding gets its Context from the linker before it can produce
 * values.
 */
package com.amazon.mas.client.pfmcor;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class PfmCorModule$$ModuleAdapter extends ModuleAdapter<PfmCorModule> {
  /**
   * Keys with the "members/" prefix name the two services whose fields this module can inject,
   * matching the module's injects list.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.pfmcor.PfmCorService", "members/com.amazon.mas.client.pfmcor.PfmCorScheduleService", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, DeviceInformationModule.class, MasDsClientModule.class, };

  public PfmCorModule$$ModuleAdapter() {
    // The arguments mirror the module annotation: no overrides, the three included modules,
    // complete=true and library=true.
    super(PfmCorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public PfmCorModule newModule() {
    return new PfmCorModule();
  }

  @Override public void getBindings(BindingsGroup bindings, PfmCorModule module) {
    // This key must match the @Named qualifier on the provides method, or injection points asking
    // for pfmCorSharedPreferences will not resolve.
    bindings.contributeProvidesBinding("@javax.inject.Named(value=pfmCorSharedPreferences)/android.content.SharedPreferences", new ProvidesPrivateSharedPreferencesProvidesAdapter(module));
  }

  public static final class ProvidesPrivateSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final PfmCorModule module;
    /**
     * Stays null until the linker calls attach, so get can only be used after linking.
     */
    private Binding<Context> ctx;

    public ProvidesPrivateSharedPreferencesProvidesAdapter(PfmCorModule module) {
      // The false argument marks the binding as not a singleton.
      super("@javax.inject.Named(value=pfmCorSharedPreferences)/android.content.SharedPreferences", false, "com.amazon.mas.client.pfmcor.PfmCorModule", "providesPrivateSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Asks the linker for the Context binding; the module's includes must supply it for linking
      // to succeed.
      ctx = (Binding<Context>) linker.requestBinding("android.content.Context", PfmCorModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(ctx);
    }

    @Override public SharedPreferences get() {
      // Each call invokes the module method again with the current Context; this adapter caches
      // nothing.
      return module.providesPrivateSharedPreferences(ctx.get());
    }
  }
}
