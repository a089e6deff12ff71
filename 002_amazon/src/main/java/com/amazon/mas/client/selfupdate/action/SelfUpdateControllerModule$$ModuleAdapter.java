/*
 * Registers the delegates map that SelfUpdateControllerModule declares with Dagger's runtime
 * graph, without reflection. The graph builds the module through newModule, then getBindings
 * contributes one provides binding under the named Map key. The linker calls attach on that
 * binding to resolve eight Lazy action bindings, and getDependencies reports them for graph
 * validation. Then get hands their Lazy wrappers to providesDelegates in parameter order.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationModule;
import com.amazon.mas.client.selfupdate.prefs.SelfUpdateSharedPreferencesModule;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class SelfUpdateControllerModule$$ModuleAdapter extends ModuleAdapter<SelfUpdateControllerModule> {
  /**
   * No entry-point types or static injections are declared, so this module contributes bindings
   * without naming any injection roots of its own.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      ContextModule.class,
      DeviceInformationModule.class,
      InstallLocationModule.class,
      MasDsClientModule.class,
      SelfUpdateSharedPreferencesModule.class,
  };

  public SelfUpdateControllerModule$$ModuleAdapter() {
    // The arguments after INCLUDES set overrides to false, complete to true and library to true.
    // The library flag matches library = true on the annotation, so bindings nothing injects are
    // not reported as unused.
    super(SelfUpdateControllerModule.class, INJECTS, STATIC_INJECTIONS,
        false, INCLUDES, true, true);
  }

  @Override
  public SelfUpdateControllerModule newModule() {
    return new SelfUpdateControllerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, SelfUpdateControllerModule module) {
    // The key joins the @Named qualifier to the raw Map type, and an injection point receives the
    // delegates map only if it produces exactly this key.
    map.contributeProvidesBinding("@javax.inject.Named(value=selfUpdate.standardMapDelegates)/java.util.Map", new ProvidesDelegatesProvidesAdapter(module));
  }

  public static final class ProvidesDelegatesProvidesAdapter extends ProvidesBinding<Map>
      implements Provider<Map> {
    private final SelfUpdateControllerModule module;
    private Binding<Lazy<CheckForUpdateAction>> checkForUpdate;
    private Binding<Lazy<ScheduleUpdateAction>> scheduleUpdate;
    private Binding<Lazy<FetchUpdateAction>> fetchUpdate;
    private Binding<Lazy<DownloadCompleteAction>> downloadComplete;
    private Binding<Lazy<DownloadFailedAction>> downloadFailed;
    private Binding<Lazy<InstallFailedAction>> installFailed;
    private Binding<Lazy<InstallCompleteAction>> installComplete;
    private Binding<Lazy<ApplyUpdateAction>> applyUpdate;

    public ProvidesDelegatesProvidesAdapter(SelfUpdateControllerModule module) {
      // false marks the binding as not singleton, so each get() calls providesDelegates again and
      // returns a fresh map. The last two arguments name the module class and provider method for
      // diagnostics.
      super("@javax.inject.Named(value=selfUpdate.standardMapDelegates)/java.util.Map", false, "com.amazon.mas.client.selfupdate.action.SelfUpdateControllerModule", "providesDelegates");
      this.module = module;
      // Keeps graph validation from flagging this binding when nothing in the graph injects the
      // map.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Each request is for a Lazy key, so the linker supplies a binding that wraps the action's
      // own binding, and no action object is built during linking.
      checkForUpdate = (Binding<Lazy<CheckForUpdateAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.CheckForUpdateAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
      scheduleUpdate = (Binding<Lazy<ScheduleUpdateAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.ScheduleUpdateAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
      fetchUpdate = (Binding<Lazy<FetchUpdateAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.FetchUpdateAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
      downloadComplete = (Binding<Lazy<DownloadCompleteAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.DownloadCompleteAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
      downloadFailed = (Binding<Lazy<DownloadFailedAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.DownloadFailedAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
      installFailed = (Binding<Lazy<InstallFailedAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.InstallFailedAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
      installComplete = (Binding<Lazy<InstallCompleteAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.InstallCompleteAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
      applyUpdate = (Binding<Lazy<ApplyUpdateAction>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.selfupdate.action.ApplyUpdateAction>", SelfUpdateControllerModule.class,  getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These are added as get-dependencies because they feed a provider method rather than field
      // injection, so validation checks that each one is linked.
      getBindings.add(checkForUpdate);
      getBindings.add(scheduleUpdate);
      getBindings.add(fetchUpdate);
      getBindings.add(downloadComplete);
      getBindings.add(downloadFailed);
      getBindings.add(installFailed);
      getBindings.add(installComplete);
      getBindings.add(applyUpdate);
    }

    @Override
    public Map get() {
      // Each .get() here yields a Lazy wrapper, not an action. The arguments must follow the
      // parameter order of providesDelegates.
      return module.providesDelegates(checkForUpdate.get(), scheduleUpdate.get(), fetchUpdate.get(), downloadComplete.get(), downloadFailed.get(), installFailed.get(), installComplete.get(), applyUpdate.get());
    }
  }
}
