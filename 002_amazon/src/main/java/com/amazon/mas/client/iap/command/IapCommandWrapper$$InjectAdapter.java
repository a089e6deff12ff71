/*
 * Supplies IapCommandWrapper's two injected fields from the object graph. attach looks up the
 * bindings for both provider types, and getDependencies reports them as members-injection
 * dependencies. injectMembers then copies an instance from each binding into the wrapper's
 * package-visible fields, so attach has to run before injectMembers.
 */
package com.amazon.mas.client.iap.command;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.content.ContentMetadataProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger inject adapter for IapCommandWrapper.
 */
public final class IapCommandWrapper$$InjectAdapter extends Binding<IapCommandWrapper> implements MembersInjector<IapCommandWrapper> {
  private Binding<ContentMetadataProvider> contentMetadataProvider;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public IapCommandWrapper$$InjectAdapter() {
    // The null provide key means this binding can only fill the fields of an existing wrapper and
    // never constructs one; the wrapper is built elsewhere with a command context.
    super(null, "members/com.amazon.mas.client.iap.command.IapCommandWrapper", false, com.amazon.mas.client.iap.command.IapCommandWrapper.class);
  }
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contentMetadataProvider = (Binding<ContentMetadataProvider>)linker.requestBinding("com.amazon.mas.client.iap.content.ContentMetadataProvider", com.amazon.mas.client.iap.command.IapCommandWrapper.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>)linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", com.amazon.mas.client.iap.command.IapCommandWrapper.class, getClass().getClassLoader());
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contentMetadataProvider);
    injectMembersBindings.add(accountSummaryProvider);
  }
  @Override
  public void injectMembers(com.amazon.mas.client.iap.command.IapCommandWrapper object) {
    // Both bindings are null until attach has run, so injectMembers depends on the linker having
    // attached this adapter first.
    object.contentMetadataProvider = contentMetadataProvider.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }
}
