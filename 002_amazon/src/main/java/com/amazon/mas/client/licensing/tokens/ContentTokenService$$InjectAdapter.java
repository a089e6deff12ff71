/*
 * Lets the injection container build and fill ContentTokenService objects. attach looks up one
 * binding by key for each of the four injected fields. getDependencies reports those bindings as
 * member-injection dependencies. get and injectMembers copy each binding's value into the
 * service's package-private fields. attach must run before get or injectMembers, because until
 * then every binding field is null.
 */
package com.amazon.mas.client.licensing.tokens;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContentTokenService$$InjectAdapter extends Binding<ContentTokenService> implements MembersInjector<ContentTokenService>, Provider<ContentTokenService> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<ContentTokensTable> contentTokensTable;
  private Binding<ContentLicenseRetriever> clr;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public ContentTokenService$$InjectAdapter() {
    // The second key, prefixed with members/, is used for member injection. The false flag marks
    // the binding as not a singleton, so each get builds a new service.
    super("com.amazon.mas.client.licensing.tokens.ContentTokenService", "members/com.amazon.mas.client.licensing.tokens.ContentTokenService", false, ContentTokenService.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", ContentTokenService.class, getClass().getClassLoader());
    contentTokensTable = (Binding<ContentTokensTable>) linker.requestBinding("com.amazon.mas.client.licensing.tokens.ContentTokensTable", ContentTokenService.class, getClass().getClassLoader());
    clr = (Binding<ContentLicenseRetriever>) linker.requestBinding("com.amazon.mas.client.licensing.tokens.ContentLicenseRetriever", ContentTokenService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", ContentTokenService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go into the member-injection set and none into getBindings, because the
    // service is built with a no-argument constructor and receives its dependencies only by field
    // assignment.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(contentTokensTable);
    injectMembersBindings.add(clr);
    injectMembersBindings.add(secureBroadcastManager);
  }

  @Override
  public ContentTokenService get() {
    // The constructor already calls DaggerAndroid.inject on the new object, and injectMembers then
    // assigns the same four fields from this adapter's bindings.
    ContentTokenService result = new ContentTokenService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContentTokenService object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.contentTokensTable = contentTokensTable.get();
    object.clr = clr.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
  }
}
