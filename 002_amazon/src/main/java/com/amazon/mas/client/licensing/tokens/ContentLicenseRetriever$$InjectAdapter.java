/*
 * Lets Dagger build a ContentLicenseRetriever through its constructor: attach asks the linker for
 * the Context, MasDsClient and AccountSummaryProvider bindings, getDependencies reports those
 * three so the graph can check them, and get resolves each one and passes it to the constructor.
 * attach must run before get, because the three binding fields stay null until then.
 */
package com.amazon.mas.client.licensing.tokens;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ContentLicenseRetriever} which will inject its dependencies.
 */
public final class ContentLicenseRetriever$$InjectAdapter extends Binding<ContentLicenseRetriever> implements Provider<ContentLicenseRetriever> {

  private Binding<Context> context;

  private Binding<MasDsClient> dsClient;

  private Binding<AccountSummaryProvider> provider;


  public ContentLicenseRetriever$$InjectAdapter() {
    // The first key is used to provide instances and the second for member injection; the false
    // flag marks the binding as not a singleton, so each get call builds a new retriever.
    super("com.amazon.mas.client.licensing.tokens.ContentLicenseRetriever", "members/com.amazon.mas.client.licensing.tokens.ContentLicenseRetriever", false, ContentLicenseRetriever.class);
  }


  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ContentLicenseRetriever.class, getClass().getClassLoader());
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", ContentLicenseRetriever.class, getClass().getClassLoader());
    provider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", ContentLicenseRetriever.class, getClass().getClassLoader());
  }


  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(dsClient);
    getBindings.add(provider);
  }


  @Override
  public ContentLicenseRetriever get() {
    ContentLicenseRetriever result = new ContentLicenseRetriever(context.get(), dsClient.get(), provider.get());
    return result;
  }

}
