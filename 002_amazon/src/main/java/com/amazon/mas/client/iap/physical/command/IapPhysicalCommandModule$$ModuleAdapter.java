/*
 * Registers, for Dagger 1's object graph, the nine named CommandExecutor bindings of
 * IapPhysicalCommandModule plus one contribution to a set of name-to-provider maps. getBindings
 * hands each adapter to the BindingsGroup under a key string that must match the qualifier and
 * type of the module method that adapter calls. During linking, each adapter's attach asks the
 * Linker for the binding of its single argument, getDependencies reports that binding, and get
 * calls the module method with the resolved value. The map adapter depends on Provider bindings of
 * the nine named executors, so the map it builds holds lazy providers rather than executors
 * already built.
 */
package com.amazon.mas.client.iap.physical.command;

import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.physical.command.getreceipts.GetReceiptsAction;
import com.amazon.mas.client.iap.physical.command.getstorestatus.GetStoreStatusAction;
import com.amazon.mas.client.iap.physical.command.getuserdata.GetUserDataAction;
import com.amazon.mas.client.iap.physical.command.metric.SubmitMetricAction;
import com.amazon.mas.client.iap.physical.command.purchase.GetPurchaseResultAction;
import com.amazon.mas.client.iap.physical.command.purchase.PurchaseAction;
import com.amazon.mas.client.iap.physical.command.purchase.ReceiptReceivedAction;
import com.amazon.mas.client.iap.physical.command.search.SearchAction;
import com.amazon.mas.client.iap.physical.command.searchbyid.SearchByIdAction;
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

public final class IapPhysicalCommandModule$$ModuleAdapter extends ModuleAdapter<IapPhysicalCommandModule> {
  /**
   * Empty: no types are listed for member injection, so the module only contributes provider
   * bindings.
   */
  private static final String[] INJECTS = { };
  /**
   * Empty: no classes get static injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * IapCommonModule is pulled into any graph that includes this module, matching the includes on
   * the module's annotation.
   */
  private static final Class<?>[] INCLUDES = { IapCommonModule.class };

  public IapPhysicalCommandModule$$ModuleAdapter() {
    // By Dagger 1's ModuleAdapter constructor the flags are overrides false, complete false and
    // library false. Because complete is false, graph checking accepts dependencies, such as the
    // action types, that this module does not provide itself.
    super(IapPhysicalCommandModule.class, INJECTS, STATIC_INJECTIONS,
        false, INCLUDES, false, false);
  }

  @Override public IapPhysicalCommandModule newModule() {
    // Each call returns a fresh module instance. The adapters created in getBindings keep
    // whichever instance they are handed.
    return new IapPhysicalCommandModule();
  }

  @Override public void getBindings(BindingsGroup map, IapPhysicalCommandModule module) {
    // SetBinding.add contributes the map as one element of the Set<Map<String,
    // Provider<CommandExecutor>>> binding. Other modules can add their own maps to the same set,
    // and a consumer receives all of them. The key text must match the consumer's requested type
    // exactly.
    SetBinding.add(map, "java.util.Set<java.util.Map<java.lang.String, javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>>>", new ProvideCommandExecutorsProvidesAdapter(module));
    // Each key is the @Named value followed by the bound type. If a key drifts from the name
    // string the module uses, the map adapter's Provider request for that name has nothing to
    // resolve to at link time.
    map.contributeProvidesBinding("@javax.inject.Named(value=get_storeStatus)/com.amazon.venezia.command.CommandExecutor", new CreateGetStoreStatusCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=get_userData)/com.amazon.venezia.command.CommandExecutor", new CreateGetUserDataCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=physical_searchById)/com.amazon.venezia.command.CommandExecutor", new CreateSearchByIdCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=physical_search)/com.amazon.venezia.command.CommandExecutor", new CreateSearchCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=physical_get_receipts)/com.amazon.venezia.command.CommandExecutor", new CreateGetReceiptsCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=physical_purchase)/com.amazon.venezia.command.CommandExecutor", new CreatePurchaseCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=physical_get_purchaseResult)/com.amazon.venezia.command.CommandExecutor", new CreateGetPurchaseResultCommandExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=physical_notify_receiptReceived)/com.amazon.venezia.command.CommandExecutor", new CreateReceiptReceivedCommandExecutorProvidesAdapter(module));
    // The nine contributeProvidesBinding calls line up one-to-one with the nine Provider requests
    // in the map adapter's attach; adding a command means adding it in both places.
    map.contributeProvidesBinding("@javax.inject.Named(value=submit_metric)/com.amazon.venezia.command.CommandExecutor", new CreateSubmitMetricCommandExecutorProvidesAdapter(module));
  }

  /**
   * Binding for the submit_metric executor. It shows the shape every named adapter below follows,
   * which differs only in action type, key and module method.
   */
  public static final class CreateSubmitMetricCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    /**
     * Null until attach runs. get reads it, so the Linker must attach this adapter before any get
     * call.
     */
    private Binding<SubmitMetricAction> action;

    public CreateSubmitMetricCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      // The arguments are key, singleton flag, module class name and method name. With singleton
      // set to false, every get builds a new executor through the module method.
      super("@javax.inject.Named(value=submit_metric)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createSubmitMetricCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // The requested key is the action's fully qualified class name with no qualifier, so
      // whatever binding the graph holds for that plain type is used. The unchecked cast assumes
      // the Linker hands back a binding of that type.
      action = (Binding<SubmitMetricAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.metric.SubmitMetricAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the action binding lets graph validation see the edge from this executor to its
      // action.
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      // action.get() obtains a SubmitMetricAction from the graph on every call, and the module
      // then wraps it in the common check chain.
      return module.createSubmitMetricCommandExecutor(action.get());
    }
  }

  /**
   * Same shape as the submit_metric adapter. It is bound under physical_notify_receiptReceived and
   * built from a ReceiptReceivedAction.
   */
  public static final class CreateReceiptReceivedCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<ReceiptReceivedAction> action;

    public CreateReceiptReceivedCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=physical_notify_receiptReceived)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createReceiptReceivedCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<ReceiptReceivedAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.purchase.ReceiptReceivedAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      // Non-singleton, so each call yields a new executor around whatever ReceiptReceivedAction
      // the graph supplies.
      return module.createReceiptReceivedCommandExecutor(action.get());
    }
  }

  /**
   * Bound under physical_get_purchaseResult and built from a GetPurchaseResultAction, in the same
   * way as the adapters above.
   */
  public static final class CreateGetPurchaseResultCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<GetPurchaseResultAction> action;

    public CreateGetPurchaseResultCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=physical_get_purchaseResult)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createGetPurchaseResultCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<GetPurchaseResultAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.purchase.GetPurchaseResultAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createGetPurchaseResultCommandExecutor(action.get());
    }
  }

  /**
   * Bound under physical_purchase. Its key must match PURCHASE_NAME, or the map's
   * physical_purchase provider would fail to link.
   */
  public static final class CreatePurchaseCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<PurchaseAction> action;

    public CreatePurchaseCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=physical_purchase)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createPurchaseCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<PurchaseAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.purchase.PurchaseAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      // Builds a new purchase executor per call. The module gives it the same check chain as the
      // other commands.
      return module.createPurchaseCommandExecutor(action.get());
    }
  }

  /**
   * Bound under physical_get_receipts and built from a GetReceiptsAction.
   */
  public static final class CreateGetReceiptsCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<GetReceiptsAction> action;

    public CreateGetReceiptsCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=physical_get_receipts)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createGetReceiptsCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<GetReceiptsAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.getreceipts.GetReceiptsAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createGetReceiptsCommandExecutor(action.get());
    }
  }

  /**
   * Bound under physical_search and built from a SearchAction.
   */
  public static final class CreateSearchCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<SearchAction> action;

    public CreateSearchCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=physical_search)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createSearchCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<SearchAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.search.SearchAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createSearchCommandExecutor(action.get());
    }
  }

  /**
   * Bound under physical_searchById and built from a SearchByIdAction. This key differs from the
   * physical_search key only by suffix, so the two must not be swapped.
   */
  public static final class CreateSearchByIdCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<SearchByIdAction> action;

    public CreateSearchByIdCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=physical_searchById)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createSearchByIdCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<SearchByIdAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.searchbyid.SearchByIdAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createSearchByIdCommandExecutor(action.get());
    }
  }

  /**
   * Bound under get_userData, with no physical_ prefix, matching GET_USER_DATA_NAME in the module.
   */
  public static final class CreateGetUserDataCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<GetUserDataAction> action;

    public CreateGetUserDataCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=get_userData)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createGetUserDataCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<GetUserDataAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.getuserdata.GetUserDataAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createGetUserDataCommandExecutor(action.get());
    }
  }

  /**
   * Bound under get_storeStatus, also without the physical_ prefix, and built from a
   * GetStoreStatusAction.
   */
  public static final class CreateGetStoreStatusCommandExecutorProvidesAdapter extends ProvidesBinding<CommandExecutor> implements Provider<CommandExecutor> {
    private final IapPhysicalCommandModule module;
    private Binding<GetStoreStatusAction> action;

    public CreateGetStoreStatusCommandExecutorProvidesAdapter(IapPhysicalCommandModule module) {
      super("@javax.inject.Named(value=get_storeStatus)/com.amazon.venezia.command.CommandExecutor", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "createGetStoreStatusCommandExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      action = (Binding<GetStoreStatusAction>) linker.requestBinding("com.amazon.mas.client.iap.physical.command.getstorestatus.GetStoreStatusAction", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(action);
    }

    @Override public CommandExecutor get() {
      return module.createGetStoreStatusCommandExecutor(action.get());
    }
  }

  /**
   * Supplies the value for the set contribution by handing nine Provider bindings, one per named
   * executor, to provideCommandExecutors.
   */
  public static final class ProvideCommandExecutorsProvidesAdapter extends ProvidesBinding<Map<String, Provider<CommandExecutor>>> implements Provider<Map<String, Provider<CommandExecutor>>> {
    private final IapPhysicalCommandModule module;
    /**
     * Each field holds the Provider binding for the same-named qualifier. Dagger 1 derives a
     * Provider<T> binding from the named T binding, so obtaining it does not build an executor.
     */
    private Binding<Provider<CommandExecutor>> getStoreStatusCommandExecutor;
    private Binding<Provider<CommandExecutor>> getUserDataCommandExecutor;
    private Binding<Provider<CommandExecutor>> searchByIdCommandExecutor;
    private Binding<Provider<CommandExecutor>> searchCommandExecutor;
    private Binding<Provider<CommandExecutor>> getReceiptsCommandExecutor;
    private Binding<Provider<CommandExecutor>> purchaseCommandExecutor;
    private Binding<Provider<CommandExecutor>> getPurchaseResultCommandExecutor;
    private Binding<Provider<CommandExecutor>> receiptReceivedCommandExecutor;
    private Binding<Provider<CommandExecutor>> submitMetricCommandExecutor;

    public ProvideCommandExecutorsProvidesAdapter(IapPhysicalCommandModule module) {
      // This key names the plain map type with no qualifier. Consumers request the Set key used in
      // getBindings instead.
      super("java.util.Map<java.lang.String, javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>>", false, "com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule", "provideCommandExecutors");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Each key wraps the CommandExecutor type in javax.inject.Provider and uses the same @Named
      // value as the adapter registered in getBindings. The Linker resolves it to a provider
      // backed by that named binding.
      getStoreStatusCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=get_storeStatus)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      getUserDataCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=get_userData)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      searchByIdCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=physical_searchById)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      searchCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=physical_search)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      getReceiptsCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=physical_get_receipts)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      purchaseCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=physical_purchase)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      getPurchaseResultCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=physical_get_purchaseResult)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      receiptReceivedCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=physical_notify_receiptReceived)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
      submitMetricCommandExecutor = (Binding<Provider<CommandExecutor>>) linker.requestBinding("@javax.inject.Named(value=submit_metric)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>", IapPhysicalCommandModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All nine are reported so that graph validation sees every edge from the map to a named
      // executor.
      getBindings.add(getStoreStatusCommandExecutor);
      getBindings.add(getUserDataCommandExecutor);
      getBindings.add(searchByIdCommandExecutor);
      getBindings.add(searchCommandExecutor);
      getBindings.add(getReceiptsCommandExecutor);
      getBindings.add(purchaseCommandExecutor);
      getBindings.add(getPurchaseResultCommandExecutor);
      getBindings.add(receiptReceivedCommandExecutor);
      getBindings.add(submitMetricCommandExecutor);
    }

    @Override public Map<String, Provider<CommandExecutor>> get() {
      // The argument order must follow the parameter order of provideCommandExecutors. All nine
      // arguments share one type, so a swap would still compile but would map a command name to
      // another command's executor.
      return module.provideCommandExecutors(getStoreStatusCommandExecutor.get(), getUserDataCommandExecutor.get(), searchByIdCommandExecutor.get(), searchCommandExecutor.get(), getReceiptsCommandExecutor.get(), purchaseCommandExecutor.get(), getPurchaseResultCommandExecutor.get(), receiptReceivedCommandExecutor.get(), submitMetricCommandExecutor.get());
    }
  }
}
