/*
 * Dagger binding that creates DeviceServiceSSOClient by constructor injection. attach must resolve
 * the Context and the WebHttpClient named "authenticated" before get is called. get then passes
 * both in a new client for each call.
 */
package com.amazon.mas.client.authentication.deviceservice;

import android.content.Context;

import com.amazon.mas.client.http.WebHttpClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DeviceServiceSSOClient$$InjectAdapter extends Binding<DeviceServiceSSOClient> implements Provider<DeviceServiceSSOClient> {
  private Binding<Context> aContext;
  private Binding<WebHttpClient> http;

  public DeviceServiceSSOClient$$InjectAdapter() {
    super("com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOClient", "members/com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOClient", false, DeviceServiceSSOClient.class);
  }

  public void attach(Linker linker) {
    // Bindings are looked up by string key. A qualified key starts with the @Named annotation, so
    // the plain and authenticated HTTP clients stay separate.
    aContext = (Binding<Context>) linker.requestBinding("android.content.Context", DeviceServiceSSOClient.class, getClass().getClassLoader());
    http = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebHttpClient", DeviceServiceSSOClient.class, getClass().getClassLoader());
  }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are reported as needed for get, so the graph can check that they are bound.
    getBindings.add(aContext);
    getBindings.add(http);
  }

  @Override
  public DeviceServiceSSOClient get() {
    DeviceServiceSSOClient result = new DeviceServiceSSOClient(aContext.get(), http.get());
    return result;
  }
}
