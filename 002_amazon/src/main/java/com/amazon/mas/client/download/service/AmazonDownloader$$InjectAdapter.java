/*
 * Dagger binding that builds AmazonDownloader through its constructor. attach asks the linker for
 * the five constructor dependencies, getDependencies reports all five as get-bindings, and get
 * reads one instance from each and passes them to the constructor. attach must run before get,
 * because the dependency fields stay null until then. get constructs a new downloader on every
 * call.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;

import com.amazon.mas.client.download.policy.DownloadPolicyProvider;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AmazonDownloader$$InjectAdapter extends Binding<AmazonDownloader> implements Provider<AmazonDownloader> {
  private Binding<Context> context;
  private Binding<DownloadStatusUpdater> downloadStatusUpdater;
  private Binding<WebHttpClient> httpClient;
  private Binding<WebRequestFactory> requestFactory;
  private Binding<DownloadPolicyProvider> policyProvider;

  public AmazonDownloader$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key. The false marks
    // the binding as not a singleton, and the class names the type that requires these bindings.
    super("com.amazon.mas.client.download.service.AmazonDownloader", "members/com.amazon.mas.client.download.service.AmazonDownloader", false, AmazonDownloader.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AmazonDownloader.class, getClass().getClassLoader());
    downloadStatusUpdater = (Binding<DownloadStatusUpdater>) linker.requestBinding("com.amazon.mas.client.download.service.DownloadStatusUpdater", AmazonDownloader.class, getClass().getClassLoader());
    // The key carries the Named qualifier, so it resolves the WebHttpClient bound under
    // nonconsuming, matching the annotation on the constructor parameter.
    httpClient = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=nonconsuming)/com.amazon.mas.client.http.WebHttpClient", AmazonDownloader.class, getClass().getClassLoader());
    requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("com.amazon.mas.client.http.WebRequestFactory", AmazonDownloader.class, getClass().getClassLoader());
    policyProvider = (Binding<DownloadPolicyProvider>) linker.requestBinding("com.amazon.mas.client.download.policy.DownloadPolicyProvider", AmazonDownloader.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(downloadStatusUpdater);
    getBindings.add(httpClient);
    getBindings.add(requestFactory);
    getBindings.add(policyProvider);
  }

  @Override
  public AmazonDownloader get() {
    // The argument order must match the constructor's parameter order, so a change to that
    // signature needs this call changed too.
    AmazonDownloader result = new AmazonDownloader(context.get(), downloadStatusUpdater.get(), httpClient.get(), requestFactory.get(), policyProvider.get());
    return result;
  }
}
