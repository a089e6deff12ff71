/*
 * Dagger binding that builds FetchDownloadUrlDelegate. attach asks the Linker for bindings of a
 * Lazy FetchDownloadDelegate and a DownloadUrlFetcher, and getDependencies reports both so the
 * graph can be linked. get passes their current values to the constructor, so attach must run
 * before get or the two binding fields are still null.
 */
package com.amazon.mas.client.pdiservice.download;

import com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FetchDownloadUrlDelegate$$InjectAdapter extends Binding<FetchDownloadUrlDelegate> implements Provider<FetchDownloadUrlDelegate> {
  private Binding<Lazy<FetchDownloadDelegate>> fetchDownloadDelegate;
  private Binding<DownloadUrlFetcher> downloadUrlFetcher;

  public FetchDownloadUrlDelegate$$InjectAdapter() {
    // The false flag marks the binding as not singleton, so every get call constructs a new
    // delegate.
    super("com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate", "members/com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate", false, FetchDownloadUrlDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requesting the Lazy form means FetchDownloadDelegate itself is not built until the delegate
    // first calls get on the wrapper.
    fetchDownloadDelegate = (Binding<Lazy<FetchDownloadDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate>", FetchDownloadUrlDelegate.class, getClass().getClassLoader());
    downloadUrlFetcher = (Binding<DownloadUrlFetcher>) linker.requestBinding("com.amazon.mas.client.pdiservice.download.DownloadUrlFetcher", FetchDownloadUrlDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(fetchDownloadDelegate);
    getBindings.add(downloadUrlFetcher);
  }

  @Override
  public FetchDownloadUrlDelegate get() {
    FetchDownloadUrlDelegate result = new FetchDownloadUrlDelegate(fetchDownloadDelegate.get(), downloadUrlFetcher.get());
    return result;
  }
}
