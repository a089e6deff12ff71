/*
 * Builds ContentTokensTable through its three-argument constructor. attach looks up bindings for
 * the context, the license retriever and the auth-token table. getDependencies lists them as
 * constructor dependencies, and get passes their values in that order. No member injection
 * happens, so the adapter implements only Provider, and attach must run before get.
 */
package com.amazon.mas.client.licensing.tokens;

import android.content.Context;

import com.amazon.venezia.command.shared.AuthTokenTable;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContentTokensTable$$InjectAdapter extends Binding<ContentTokensTable> implements Provider<ContentTokensTable> {
  private Binding<Context> context;
  private Binding<ContentLicenseRetriever> clr;
  private Binding<AuthTokenTable> att;

  public ContentTokensTable$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so each get call creates a new table.
    super("com.amazon.mas.client.licensing.tokens.ContentTokensTable", "members/com.amazon.mas.client.licensing.tokens.ContentTokensTable", false, ContentTokensTable.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ContentTokensTable.class, getClass().getClassLoader());
    clr = (Binding<ContentLicenseRetriever>) linker.requestBinding("com.amazon.mas.client.licensing.tokens.ContentLicenseRetriever", ContentTokensTable.class, getClass().getClassLoader());
    att = (Binding<AuthTokenTable>) linker.requestBinding("com.amazon.venezia.command.shared.AuthTokenTable", ContentTokensTable.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These bindings go into getBindings because they are needed to call the constructor;
    // injectMembersBindings stays empty.
    getBindings.add(context);
    getBindings.add(clr);
    getBindings.add(att);
  }

  @Override
  public ContentTokensTable get() {
    ContentTokensTable result = new ContentTokensTable(context.get(), clr.get(), att.get());
    return result;
  }
}
