/*
 * Lets Dagger build a PdiService and fill its fourteen Lazy delegate fields. The linker calls
 * attach first, which looks up one Lazy binding per delegate by its string key. getDependencies
 * then reports all of them as members-injection dependencies for graph checks. get creates the
 * service with its no-argument constructor and calls injectMembers, which copies each binding's
 * Lazy into the field of the same name. attach must run before get or injectMembers, because the
 * binding fields stay null until then.
 */
package com.amazon.mas.client.pdiservice;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.pdiservice.apppack.AppPackActionsDelegate;
import com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.pdiservice.install.InstallAsinDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate;
import com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate;
import com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate;
import com.amazon.mas.client.pdiservice.purchase.MultilinePurchaseResponseDelegate;
import com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate;
import com.amazon.mas.client.pdiservice.replace.ReplaceAsinDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding which creates {@link PdiService} instances and injects their members.
 */
public final class PdiService$$InjectAdapter extends Binding<PdiService> implements MembersInjector<PdiService>, Provider<PdiService> {
  /**
   * Each field holds the binding for one Lazy-wrapped dependency of PdiService and is null until
   * attach runs; the names match the PdiService fields they fill, including the ones whose names
   * differ from their delegate types.
   */
  private Binding<Lazy<PurchaseResponseDelegate>> purchaseResponseDelegateLazy;
  private Binding<Lazy<MultilinePurchaseResponseDelegate>> multilinePurchaseResponseDelegate;
  private Binding<Lazy<DownloadResponseDelegate>> downloadResponseDelegateLazy;
  private Binding<Lazy<FetchDownloadUrlDelegate>> fetchDownloadUrlDelegateLazy;
  private Binding<Lazy<InstallEnqueuedDelegate>> removeFromDownloadQueueLazy;
  private Binding<Lazy<InstallCompleteDelegate>> removeFromInstallQueueLazy;
  private Binding<Lazy<InstallAsinDelegate>> installAsinDelegateLazy;
  private Binding<Lazy<ReplaceAsinDelegate>> replaceAsinDelegateLazy;
  private Binding<Lazy<InstallCleanupDelegate>> installCleanupDelegateLazy;
  private Binding<Lazy<AccountSummaryProvider>> accountSummaryProviderLazy;
  private Binding<Lazy<OrphanApkCleanupDelegate>> orphanApkCleanupDelegateLazy;
  private Binding<Lazy<InstallRecoverDelegate>> installRecoverDelegateLazy;
  private Binding<Lazy<AppPackActionsDelegate>> appPackActionDelegateLazy;
  private Binding<Lazy<InstallLocationProvider>> installLocationProviderLazy;

  public PdiService$$InjectAdapter() {
    // The keys are the provide key and the members key of PdiService; the false flag makes the
    // binding non-singleton, so each get call builds a new PdiService.
    super("com.amazon.mas.client.pdiservice.PdiService", "members/com.amazon.mas.client.pdiservice.PdiService", false, PdiService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key must match the registered key string exactly, or linking fails for that dependency.
    // PdiService.class is passed as the requiring type for link errors, and this class's loader is
    // used to find adapters. Asking for dagger.Lazy of a type defers building that type until the
    // Lazy is first read.
    purchaseResponseDelegateLazy = (Binding<Lazy<PurchaseResponseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate>", PdiService.class, getClass().getClassLoader());
    multilinePurchaseResponseDelegate = (Binding<Lazy<MultilinePurchaseResponseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.purchase.MultilinePurchaseResponseDelegate>", PdiService.class, getClass().getClassLoader());
    downloadResponseDelegateLazy = (Binding<Lazy<DownloadResponseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate>", PdiService.class, getClass().getClassLoader());
    fetchDownloadUrlDelegateLazy = (Binding<Lazy<FetchDownloadUrlDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate>", PdiService.class, getClass().getClassLoader());
    removeFromDownloadQueueLazy = (Binding<Lazy<InstallEnqueuedDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate>", PdiService.class, getClass().getClassLoader());
    removeFromInstallQueueLazy = (Binding<Lazy<InstallCompleteDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate>", PdiService.class, getClass().getClassLoader());
    installAsinDelegateLazy = (Binding<Lazy<InstallAsinDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallAsinDelegate>", PdiService.class, getClass().getClassLoader());
    replaceAsinDelegateLazy = (Binding<Lazy<ReplaceAsinDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.replace.ReplaceAsinDelegate>", PdiService.class, getClass().getClassLoader());
    installCleanupDelegateLazy = (Binding<Lazy<InstallCleanupDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate>", PdiService.class, getClass().getClassLoader());
    accountSummaryProviderLazy = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", PdiService.class, getClass().getClassLoader());
    orphanApkCleanupDelegateLazy = (Binding<Lazy<OrphanApkCleanupDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate>", PdiService.class, getClass().getClassLoader());
    installRecoverDelegateLazy = (Binding<Lazy<InstallRecoverDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate>", PdiService.class, getClass().getClassLoader());
    appPackActionDelegateLazy = (Binding<Lazy<AppPackActionsDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.apppack.AppPackActionsDelegate>", PdiService.class, getClass().getClassLoader());
    installLocationProviderLazy = (Binding<Lazy<InstallLocationProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider>", PdiService.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All fourteen go into injectMembersBindings and none into getBindings, because they are field
    // injections and the constructor takes no arguments.
    injectMembersBindings.add(purchaseResponseDelegateLazy);
    injectMembersBindings.add(multilinePurchaseResponseDelegate);
    injectMembersBindings.add(downloadResponseDelegateLazy);
    injectMembersBindings.add(fetchDownloadUrlDelegateLazy);
    injectMembersBindings.add(removeFromDownloadQueueLazy);
    injectMembersBindings.add(removeFromInstallQueueLazy);
    injectMembersBindings.add(installAsinDelegateLazy);
    injectMembersBindings.add(replaceAsinDelegateLazy);
    injectMembersBindings.add(installCleanupDelegateLazy);
    injectMembersBindings.add(accountSummaryProviderLazy);
    injectMembersBindings.add(orphanApkCleanupDelegateLazy);
    injectMembersBindings.add(installRecoverDelegateLazy);
    injectMembersBindings.add(appPackActionDelegateLazy);
    injectMembersBindings.add(installLocationProviderLazy);
  }

  /**
   * Non-singleton, so two calls give two separate PdiService objects, each fully injected before
   * it is returned.
   */
  @Override
  public PdiService get() {
    PdiService result = new PdiService();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(PdiService object) {
    // Only the Lazy handles are stored here; no delegate object is built until PdiService calls
    // get on the matching field.
    object.purchaseResponseDelegateLazy = purchaseResponseDelegateLazy.get();
    object.multilinePurchaseResponseDelegate = multilinePurchaseResponseDelegate.get();
    object.downloadResponseDelegateLazy = downloadResponseDelegateLazy.get();
    object.fetchDownloadUrlDelegateLazy = fetchDownloadUrlDelegateLazy.get();
    object.removeFromDownloadQueueLazy = removeFromDownloadQueueLazy.get();
    object.removeFromInstallQueueLazy = removeFromInstallQueueLazy.get();
    object.installAsinDelegateLazy = installAsinDelegateLazy.get();
    object.replaceAsinDelegateLazy = replaceAsinDelegateLazy.get();
    object.installCleanupDelegateLazy = installCleanupDelegateLazy.get();
    object.accountSummaryProviderLazy = accountSummaryProviderLazy.get();
    object.orphanApkCleanupDelegateLazy = orphanApkCleanupDelegateLazy.get();
    object.installRecoverDelegateLazy = installRecoverDelegateLazy.get();
    object.appPackActionDelegateLazy = appPackActionDelegateLazy.get();
    object.installLocationProviderLazy = installLocationProviderLazy.get();
  }
}
