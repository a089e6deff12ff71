/*
 * Supplies BasicHttpClient instances to a Dagger object graph. attach asks the linker for the
 * bindings of the three constructor dependencies, getDependencies reports them so the graph can
 * link them, and get builds a client from whatever each binding yields. attach must run before
 * get, because the binding fields stay null until then.
 */
package com.amazon.mas.client.http;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BasicHttpClient$$InjectAdapter extends Binding<BasicHttpClient>
  implements Provider<BasicHttpClient>
{
  private Binding<DefaultHttpClientFactory> factory;
  private Binding<WebRequestFactory> requestFactory;
  private Binding<HttpRequestCache> cache;

  public BasicHttpClient$$InjectAdapter()
  {
    super("com.amazon.mas.client.http.BasicHttpClient", "members/com.amazon.mas.client.http.BasicHttpClient", false, BasicHttpClient.class);
  }

  public void attach(Linker linker)
  {
    this.factory = ((Binding)linker.requestBinding("com.amazon.mas.client.http.DefaultHttpClientFactory", BasicHttpClient.class, getClass().getClassLoader()));
    this.requestFactory = ((Binding)linker.requestBinding("com.amazon.mas.client.http.WebRequestFactory", BasicHttpClient.class, getClass().getClassLoader()));
    this.cache = ((Binding)linker.requestBinding("com.amazon.mas.client.http.HttpRequestCache", BasicHttpClient.class, getClass().getClassLoader()));
  }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    getBindings.add(this.factory);
    getBindings.add(this.requestFactory);
    getBindings.add(this.cache);
  }

  @Override
  public BasicHttpClient get()
  {
    // Each call builds a fresh client, and the factory binding is used only inside the
    // constructor, where it creates the client's HTTP client.
    BasicHttpClient result = new BasicHttpClient((DefaultHttpClientFactory)this.factory.get(), (WebRequestFactory)this.requestFactory.get(), (HttpRequestCache)this.cache.get());
    return result;
  }
}
