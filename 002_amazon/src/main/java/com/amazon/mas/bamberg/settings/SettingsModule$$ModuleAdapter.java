/*
 * Connects SettingsModule to the Dagger 1 object graph. It passes the graph the module's
 * member-injection keys, included modules and flags, creates the module instance, and registers
 * ten bindings that each add one SettingsGroup to a shared Set<SettingsGroup>. The Linker drives
 * each nested adapter the same way: the constructor records the key and module method, attach()
 * looks up the concrete group's binding, getDependencies() reports it for validation, and get()
 * builds the result. get() needs attach() to have run first, because the dependency field stays
 * null until then.
 */
package com.amazon.mas.bamberg.settings;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup;
import com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsGroup;
import com.amazon.mas.bamberg.settings.iap.IapSettingsGroup;
import com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup;
import com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup;
import com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup;
import com.amazon.mas.bamberg.settings.version.VersionSettingsGroup;
import com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsModule$$ModuleAdapter extends ModuleAdapter<SettingsModule> {
  /**
   * Keys of classes whose fields the graph may inject; the "members/" prefix marks
   * member-injection keys rather than provision keys. The entries name the same 27 classes as the
   * injects list on SettingsModule, and the two lists must change together. If a class is absent
   * here, the graph rejects it when it is passed in for injection, because no entry point is
   * registered for its members key.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment", "members/com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup", "members/com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsFragment", "members/com.amazon.mas.bamberg.settings.BlockedSettingFragment", "members/com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettings", "members/com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsFragment", "members/com.amazon.mas.bamberg.settings.giftcard.GiftCardSettingsFragment", "members/com.amazon.mas.bamberg.settings.util.Helpers", "members/com.amazon.mas.bamberg.settings.iap.IapSettings", "members/com.amazon.mas.bamberg.settings.iap.IapSettingsFragment", "members/com.amazon.mas.bamberg.mcb.McbSettings", "members/com.amazon.mas.bamberg.mcb.McbSettingsFragment", "members/com.amazon.mas.bamberg.settings.notifications.NotificationSettings", "members/com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment", "members/com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlSettings", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup", "members/com.amazon.mas.bamberg.settings.persistence.PersistenceUserSettings", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettings", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsFragment", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup", "members/com.amazon.mas.bamberg.settings.SettingsFragment", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsFragment", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", "members/com.amazon.mas.bamberg.settings.wifi.WifiSettings", "members/com.amazon.mas.bamberg.settings.wifi.WiFiSettingsDetailFragment" };
  /**
   * Empty: the module asks for no static field injection, so the graph runs none for it.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      AuthenticationModule.class, 
      ContextModule.class, 
      DynamicResourceModule.class, 
      MasDsClientModule.class, 
      UserPreferencesModule.class, 
      DeviceInformationModule.class,
  };

  /**
   * overrides=false means these bindings may not replace others; complete=true declares that all
   * dependencies resolve within this module and its includes; library=true, as on the annotation,
   * exempts the bindings from unused-binding reports.
   */
  public SettingsModule$$ModuleAdapter() {
    super(SettingsModule.class, INJECTS, STATIC_INJECTIONS,
        /*overrides=*/false, INCLUDES, /*complete=*/true, /*library=*/true);
  }

  /**
   * Supplies the module instance when the graph is built without one; SettingsModule has no
   * fields, so a fresh instance acts the same as any other.
   */
  @Override public SettingsModule newModule() {
    return new SettingsModule();
  }

  /**
   * SetBinding.add merges contributions that share a key into one Set binding, so a request for
   * Set<SettingsGroup> receives the results of all ten providers. The key string must match the
   * consumer's type exactly; a changed string would start a separate set. Because the result is a
   * Set, two providers returning equal objects would give one element.
   */
  @Override public void getBindings(final BindingsGroup bindings, final SettingsModule module) {
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideWifiSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideParentalControlsSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideNotificationsSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideVersionSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideAccountSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvidePersonalizationSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideIAPSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideAutoUpdateSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideCBSettingsGroupProvidesAdapter(module));
      SetBinding.add(bindings, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideCreateShortcutSettingsGroupProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideCreateShortcutSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    /**
     * Module whose provideCreateShortcutSettingsGroup does the provision; fixed at construction
     * and shared with no other adapter field.
     */
    private final SettingsModule module;
    /**
     * Binding for the concrete group, filled in by attach(); it stays null until the Linker calls
     * attach().
     */
    private Binding<CreateShortcutSettingsGroup> createShortcutSettingsGroup;

    public ProvideCreateShortcutSettingsGroupProvidesAdapter(SettingsModule module) {
      // Registers under the plain SettingsGroup key with singleton=false, so this adapter caches
      // nothing and every get() calls the module method again; the module class and method name
      // serve diagnostics. Set membership comes from SetBinding.add, not from this key.
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideCreateShortcutSettingsGroup");
      this.module = module;
      // Matches the module's library=true, so the graph does not report this binding as unused
      // when nothing consumes it.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Resolves the dependency by the class's fully qualified name, records SettingsModule.class
      // as the requester, and gives this class's loader for loading the named class. The cast is
      // unchecked because requestBinding returns an untyped Binding.
      createShortcutSettingsGroup = (Binding<CreateShortcutSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Goes into getBindings, not injectMembersBindings, because the group is obtained through
      // get() rather than by injecting an existing object's fields; leaving it out would hide this
      // edge from graph validation.
      getBindings.add(createShortcutSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      // Fetches the concrete group and lets the module method upcast it. The module returns its
      // argument unchanged, so the set element is the very object the CreateShortcutSettingsGroup
      // binding produced.
      return module.provideCreateShortcutSettingsGroup(createShortcutSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideCBSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<McbSettingsGroup> mcbSettingsGroup;

    public ProvideCBSettingsGroupProvidesAdapter(SettingsModule module) {
      // Follows the same pattern, but the method is provideCBSettingsGroup while the dependency is
      // McbSettingsGroup.
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideCBSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The key names the settings.mcb package, not com.amazon.mas.bamberg.mcb where McbSettings
      // lives; moving McbSettingsGroup means updating this string.
      mcbSettingsGroup = (Binding<McbSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(mcbSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      // The result reaches Set<SettingsGroup> only through the SetBinding.add call in getBindings,
      // not through the key given to super.
      return module.provideCBSettingsGroup(mcbSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideAutoUpdateSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<AutoUpdatesSettingsGroup> autoUpdatesSettingsGroup;

    public ProvideAutoUpdateSettingsGroupProvidesAdapter(SettingsModule module) {
      // The method is provideAutoUpdateSettingsGroup while the class is AutoUpdatesSettingsGroup;
      // each string must keep its own exact spelling.
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideAutoUpdateSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // If this key names no loadable class, linking fails for the whole Set<SettingsGroup>, not
      // just for this element.
      autoUpdatesSettingsGroup = (Binding<AutoUpdatesSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(autoUpdatesSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      return module.provideAutoUpdateSettingsGroup(autoUpdatesSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideIAPSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<IapSettingsGroup> iapSettingsGroup;

    public ProvideIAPSettingsGroupProvidesAdapter(SettingsModule module) {
      // The method name spells IAP in capitals while the class spells Iap; this string repeats the
      // method's spelling.
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideIAPSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      iapSettingsGroup = (Binding<IapSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.iap.IapSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(iapSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      return module.provideIAPSettingsGroup(iapSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvidePersonalizationSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<PersonalizationSettingsGroup> personalizationSettingsGroup;

    public ProvidePersonalizationSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "providePersonalizationSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // PersonalizationSettingsGroup is also an injects entry, so the graph can both supply it
      // here and inject an existing instance's members.
      personalizationSettingsGroup = (Binding<PersonalizationSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(personalizationSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      return module.providePersonalizationSettingsGroup(personalizationSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideAccountSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<AccountSettingsGroup> accountSettingsGroup;

    public ProvideAccountSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideAccountSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // AccountSettingsGroup is likewise an injects entry, usable both as this dependency and for
      // member injection.
      accountSettingsGroup = (Binding<AccountSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(accountSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      return module.provideAccountSettingsGroup(accountSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideVersionSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<VersionSettingsGroup> versionSettingsGroup;

    public ProvideVersionSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideVersionSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // VersionSettingsGroup also appears in INJECTS, so its members can be injected into an
      // existing instance besides being supplied here.
      versionSettingsGroup = (Binding<VersionSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(versionSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      return module.provideVersionSettingsGroup(versionSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideNotificationsSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<NotificationsSettingsGroup> notificationsSettingsGroup;

    public ProvideNotificationsSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideNotificationsSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // NotificationsSettingsGroup also appears in INJECTS.
      notificationsSettingsGroup = (Binding<NotificationsSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(notificationsSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      return module.provideNotificationsSettingsGroup(notificationsSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideParentalControlsSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<ParentalControlsSettingsGroup> parentalControlsSettingsGroup;

    public ProvideParentalControlsSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideParentalControlsSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // ParentalControlsSettingsGroup also appears in INJECTS.
      parentalControlsSettingsGroup = (Binding<ParentalControlsSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(parentalControlsSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      return module.provideParentalControlsSettingsGroup(parentalControlsSettingsGroup.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideWifiSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<WifiSettingsGroup> wifiSettingsGroup;

    public ProvideWifiSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideWifiSettingsGroup");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // WifiSettingsGroup is not an injects entry, so the graph reaches it through this dependency
      // request.
      wifiSettingsGroup = (Binding<WifiSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(wifiSettingsGroup);
    }

    @Override
    public SettingsGroup get() {
      // Adding a settings group takes another adapter like this one, a matching provides method on
      // SettingsModule, and another SetBinding.add call in getBindings.
      return module.provideWifiSettingsGroup(wifiSettingsGroup.get());
    }
  }
}
