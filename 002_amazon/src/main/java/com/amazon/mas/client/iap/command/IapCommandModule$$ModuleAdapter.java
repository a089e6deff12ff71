/*
 * Describes IapCommandModule to Dagger's runtime: it names the module's includes and flags, builds
 * the module instance, and registers one binding object per @Provides method. Each named-executor
 * binding resolves its action dependency in attach and reports it in getDependencies. On get it
 * calls the matching module method with the resolved action. The map binding resolves a Provider
 * for each of the seven named executors and hands them to provideCommandExecutors, so it depends
 * on the named bindings registered beside it. Binding keys are plain strings, so a requested key
 * must match a registered key character for character.
 */
package com.amazon.mas.client.iap.command;

import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction;
import com.amazon.mas.client.iap.command.getuserid.GetUserIdAction;
import com.amazon.mas.client.iap.command.purchasefulfilled.PurchaseFulfilledAction;
import com.amazon.mas.client.iap.command.purchaseitem.PurchaseItemAction;
import com.amazon.mas.client.iap.command.purchaseresponse.PurchaseResponseAction;
import com.amazon.mas.client.iap.command.purchaseupdates.PurchaseUpdatesAction;
import com.amazon.mas.client.iap.command.responsereceived.ResponseReceivedAction;
import com.amazon.venezia.command.CommandExecutor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for IapCommandModule.
 */
public final class IapCommandModule$$ModuleAdapter extends ModuleAdapter<IapCommandModule> {
  /**
   * The module lists no entry points and no static injections, so both arrays are empty.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Mirrors the module's includes, so IapCommonModule's bindings are loaded along with this one.
   */
  private static final Class<?>[] INCLUDES = {
    IapCommonModule.class
  };

  public IapCommandModule$$ModuleAdapter() {
    // The flags follow the module annotation: overrides false, complete false, library true.
    // Completeness matters here because this adapter registers no binding for the action types it
    // requests.
    super(IapCommandModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Builds a fresh module with its no-argument constructor; the module holds only static
   * constants, so there is nothing to configure.
   */
  @Override public IapCommandModule newModule() {
    return new IapCommandModule();
  }

  /**
   * Registers eight bindings: the map contributed to a set, then the seven named executors whose
   * providers that map requests.
   */
  @Override public void getBindings(BindingsGroup map, IapCommandModule module) {
    // SetBinding.add adds this map as one element under the Set-of-maps key rather than binding it
    // alone, matching Provides.Type.SET. Other modules contributing to the same key add their maps
    // to the same set.
    SetBinding.add(map, "java.util.Set<java.util.Map<java.lang.String, javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>>>", new ProvideCommandExecutorsProvidesAdapter(module));
    // Each key joins the @Named qualifier and the type. It must equal the qualifier the map
    // binding uses when it requests its Provider; for example, get_userId appears both here and in
    // that binding's attach.
    map.contributeProvidesBinding("@javax.inject.Named(value=get_userId)/com.amazon.venezia.command.CommandExecutor", new CreateGetUserIdCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=getItem_data)/com.amazon.venezia.command.CommandExecutor", new CreateGetItemDataCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=purchase_item)/com.amazon.venezia.command.CommandExecutor", new CreatePurchaseItemCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=purchase_response)/com.amazon.venezia.command.CommandExecutor", new CreatePurchaseResponseCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=response_received)/com.amazon.venezia.command.CommandExecutor", new CreateResponseReceivedCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=purchase_updates)/com.amazon.venezia.command.CommandExecutor", new CreatePurchaseUpdatesCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=purchase_fulfilled)/com.amazon.venezia.command.CommandExecutor", new CreatePurchaseFulfilledCommandExecutorProvidesAdapter(module));
  }

  /**
   * A library binding for a {@code @Provides} method of IapCommandModule.
   */
  public static final class CreatePurchaseFulfilledCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    /**
     * The module instance whose create method get delegates to; the same instance is passed to
     * every binding from one getBindings call.
     */
    private final IapCommandModule module;
    /**
     * Null until attach runs, so calling get before attach would throw a NullPointerException.
     */
    private Binding<PurchaseFulfilledAction> action;

    public CreatePurchaseFulfilledCommandExecutorProvidesAdapter(IapCommandModule module) {
      // The false argument marks the binding as not singleton, so each get builds a new executor.
      // The last two arguments name the module class and the method behind this binding.
      super("@javax.inject.Named(value=purchase_fulfilled)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.command.IapCommandModule", "createPurchaseFulfilledCommandExecutor");
      this.module = module;
      // As a library binding, it is not reported as unused when nothing in the graph asks for it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Asks the linker for the PurchaseFulfilledAction binding by key, using this class's loader.
      // The cast is unchecked because requestBinding returns a wildcard binding.
      action = (Binding<PurchaseFulfilledAction>) linker.requestBinding("com.amazon.mas.client.iap.command.purchasefulfilled.PurchaseFulfilledAction", IapCommandModule.class, CreatePurchaseFulfilledCommandExecutorProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the action binding lets the runtime link it before get is called.
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      // Gets an action instance and passes it to the module, which wraps it in the check chain.
      return module.createPurchaseFulfilledCommandExecutor(action.get());
    }
  }

  /**
   * A library binding for a {@code @Provides} method of IapCommandModule.
   */
  public static final class CreatePurchaseUpdatesCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapCommandModule module;
    /**
     * This follows the same pattern as the purchase_fulfilled binding, here for
     * PurchaseUpdatesAction; only the key, the action type and the module method differ.
     */
    private Binding<PurchaseUpdatesAction> action;

    public CreatePurchaseUpdatesCommandExecutorProvidesAdapter(IapCommandModule module) {
      // Registered under purchase_updates, which the map binding requests as a Provider.
      super("@javax.inject.Named(value=purchase_updates)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.command.IapCommandModule", "createPurchaseUpdatesCommandExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<PurchaseUpdatesAction>) linker.requestBinding("com.amazon.mas.client.iap.command.purchaseupdates.PurchaseUpdatesAction", IapCommandModule.class, CreatePurchaseUpdatesCommandExecutorProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createPurchaseUpdatesCommandExecutor(action.get());
    }
  }

  /**
   * A library binding for a {@code @Provides} method of IapCommandModule.
   */
  public static final class CreateResponseReceivedCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapCommandModule module;
    /**
     * Holds the resolved ResponseReceivedAction binding, set in attach.
     */
    private Binding<ResponseReceivedAction> action;

    public CreateResponseReceivedCommandExecutorProvidesAdapter(IapCommandModule module) {
      // The response_received key here must match the qualifier requested for the map's
      // response_received entry.
      super("@javax.inject.Named(value=response_received)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.command.IapCommandModule", "createResponseReceivedCommandExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<ResponseReceivedAction>) linker.requestBinding("com.amazon.mas.client.iap.command.responsereceived.ResponseReceivedAction", IapCommandModule.class, CreateResponseReceivedCommandExecutorProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createResponseReceivedCommandExecutor(action.get());
    }
  }

  /**
   * A library binding for a {@code @Provides} method of IapCommandModule.
   */
  public static final class CreatePurchaseResponseCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapCommandModule module;
    /**
     * Holds the PurchaseResponseAction binding; it stays null until the linker has attached this
     * adapter.
     */
    private Binding<PurchaseResponseAction> action;

    public CreatePurchaseResponseCommandExecutorProvidesAdapter(IapCommandModule module) {
      super("@javax.inject.Named(value=purchase_response)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.command.IapCommandModule", "createPurchaseResponseCommandExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<PurchaseResponseAction>) linker.requestBinding("com.amazon.mas.client.iap.command.purchaseresponse.PurchaseResponseAction", IapCommandModule.class, CreatePurchaseResponseCommandExecutorProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      // Each call builds a new purchase_response executor, since the binding is not singleton.
      return module.createPurchaseResponseCommandExecutor(action.get());
    }
  }

  /**
   * A library binding for a {@code @Provides} method of IapCommandModule.
   */
  public static final class CreatePurchaseItemCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapCommandModule module;
    /**
     * Holds the PurchaseItemAction binding that get passes to createPurchaseItemCommandExecutor.
     */
    private Binding<PurchaseItemAction> action;

    public CreatePurchaseItemCommandExecutorProvidesAdapter(IapCommandModule module) {
      // Registered under purchase_item; renaming the qualifier in one place but not the other
      // would leave the map binding's request unresolved.
      super("@javax.inject.Named(value=purchase_item)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.command.IapCommandModule", "createPurchaseItemCommandExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<PurchaseItemAction>) linker.requestBinding("com.amazon.mas.client.iap.command.purchaseitem.PurchaseItemAction", IapCommandModule.class, CreatePurchaseItemCommandExecutorProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createPurchaseItemCommandExecutor(action.get());
    }
  }

  /**
   * A library binding for a {@code @Provides} method of IapCommandModule.
   */
  public static final class CreateGetItemDataCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapCommandModule module;
    /**
     * Holds the GetItemDataAction binding; note that the key uses the mixed-case name getItem_data
     * exactly as the module declares it.
     */
    private Binding<GetItemDataAction> action;

    public CreateGetItemDataCommandExecutorProvidesAdapter(IapCommandModule module) {
      super("@javax.inject.Named(value=getItem_data)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.command.IapCommandModule", "createGetItemDataCommandExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<GetItemDataAction>) linker.requestBinding("com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction", IapCommandModule.class, CreateGetItemDataCommandExecutorProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      // Builds a new getItem_data executor around a freshly obtained action each call.
      return module.createGetItemDataCommandExecutor(action.get());
    }
  }

  /**
   * A library binding for a {@code @Provides} method of IapCommandModule.
   */
  public static final class CreateGetUserIdCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapCommandModule module;
    /**
     * Holds the GetUserIdAction binding requested under its class name key.
     */
    private Binding<GetUserIdAction> action;

    public CreateGetUserIdCommandExecutorProvidesAdapter(IapCommandModule module) {
      super("@javax.inject.Named(value=get_userId)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.command.IapCommandModule", "createGetUserIdCommandExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<GetUserIdAction>) linker.requestBinding("com.amazon.mas.client.iap.command.getuserid.GetUserIdAction", IapCommandModule.class, CreateGetUserIdCommandExecutorProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      // Delegates to createGetUserIdCommandExecutor, which applies that command's maximum version.
      return module.createGetUserIdCommandExecutor(action.get());
    }
  }

  /**
   * A library binding for the {@code @Provides(type = SET)} method of IapCommandModule.
   */
  public static final class ProvideCommandExecutorsProvidesAdapter extends ProvidesBinding<Map<java.lang.String, javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>>> implements Provider<Map<java.lang.String, javax.inject.Provider<CommandExecutor>>> {
    private final IapCommandModule module;
    /**
     * There is one binding per command name. Each yields a Provider rather than an executor, so
     * building the map creates no executors.
     */
    private Binding<Provider<CommandExecutor>> getUserIdCommandExecutor;
    private Binding<Provider<CommandExecutor>> getItemDataCommandExecutor;
    private Binding<Provider<CommandExecutor>> purchaseItemCommandExecutor;
    private Binding<Provider<CommandExecutor>> purchaseResponseCommandExecutor;
    private Binding<Provider<CommandExecutor>> responseReceivedCommandExecutor;
    private Binding<Provider<CommandExecutor>> purchaseUpdatesCommandExecutor;
    private Binding<Provider<CommandExecutor>> purchaseFulfilledCommandExecutor;

    public ProvideCommandExecutorsProvidesAdapter(IapCommandModule module) {
      // Not singleton either: each get builds and returns a new map.
      super("java.util.Map<java.lang.String, javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>>", false, "com.amazon.mas.client.iap.command.IapCommandModule", "provideCommandExecutors");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Requesting Provider<CommandExecutor> with the same qualifier makes Dagger supply a
      // provider backed by the named executor binding, not an executor instance.
      getUserIdCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=get_userId)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapCommandModule.class, ProvideCommandExecutorsProvidesAdapter.class.getClassLoader());
      getItemDataCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=getItem_data)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapCommandModule.class, ProvideCommandExecutorsProvidesAdapter.class.getClassLoader());
      purchaseItemCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=purchase_item)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapCommandModule.class, ProvideCommandExecutorsProvidesAdapter.class.getClassLoader());
      purchaseResponseCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=purchase_response)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapCommandModule.class, ProvideCommandExecutorsProvidesAdapter.class.getClassLoader());
      responseReceivedCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=response_received)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapCommandModule.class, ProvideCommandExecutorsProvidesAdapter.class.getClassLoader());
      purchaseUpdatesCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=purchase_updates)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapCommandModule.class, ProvideCommandExecutorsProvidesAdapter.class.getClassLoader());
      purchaseFulfilledCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=purchase_fulfilled)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapCommandModule.class, ProvideCommandExecutorsProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All seven are reported so the runtime links every named executor binding before get runs.
      getBindings.add(getUserIdCommandExecutor);
      getBindings.add(getItemDataCommandExecutor);
      getBindings.add(purchaseItemCommandExecutor);
      getBindings.add(purchaseResponseCommandExecutor);
      getBindings.add(responseReceivedCommandExecutor);
      getBindings.add(purchaseUpdatesCommandExecutor);
      getBindings.add(purchaseFulfilledCommandExecutor);
    }

    @Override public Map<java.lang.String, javax.inject.Provider<CommandExecutor>> get() {
      // The argument order must match provideCommandExecutors' parameter order. All seven
      // arguments have the same type, so a swap would still compile but would map a name to the
      // wrong executor.
      return module.provideCommandExecutors(getUserIdCommandExecutor.get(), getItemDataCommandExecutor.get(), purchaseItemCommandExecutor.get(), purchaseResponseCommandExecutor.get(), responseReceivedCommandExecutor.get(), purchaseUpdatesCommandExecutor.get(), purchaseFulfilledCommandExecutor.get());
    }
  }
}
