/*
 * Supplies DownloadUrlFetcher instances to the Dagger object graph. attach asks the linker for
 * bindings of the three constructor dependencies, getDependencies reports them so the graph can
 * link and check them, and get builds a fetcher from their current values. attach has to run
 * before get, because the binding fields stay null until then.
 */
package com.amazon.mas.client.pdiservice.download;

import android.content.Context;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DownloadUrlFetcher$$InjectAdapter extends Binding<DownloadUrlFetcher> implements Provider<DownloadUrlFetcher> {
  private Binding<MasDsClient> dsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<Context> context;

  public DownloadUrlFetcher$$InjectAdapter() {
    // Registers the provide key and the members key for DownloadUrlFetcher; the false flag leaves
    // the binding unscoped.
    super("com.amazon.mas.client.pdiservice.download.DownloadUrlFetcher", "members/com.amazon.mas.client.pdiservice.download.DownloadUrlFetcher", false, DownloadUrlFetcher.class);
  }

  @Override
  public void attach(Linker linker) {
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", DownloadUrlFetcher.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", DownloadUrlFetcher.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DownloadUrlFetcher.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dsClient);
    getBindings.add(secureBroadcastManager);
    getBindings.add(context);
  }

  @Override
  public DownloadUrlFetcher get() {
    // Arguments follow the fetcher constructor's order: device-service client, broadcast manager,
    // context.
    DownloadUrlFetcher result = new DownloadUrlFetcher(dsClient.get(), secureBroadcastManager.get(), context.get());
    return result;
  }
}
