/*
 * Performs field injection for XMainCookie. attach looks up the IapConfig binding, getDependencies
 * reports it so the graph can validate it, and injectMembers copies its value into the cookie's
 * config field. The null provide key means this adapter only fills members and never constructs
 * XMainCookie.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class XMainCookie$$InjectAdapter extends Binding<XMainCookie> implements MembersInjector<XMainCookie> {
  private Binding<IapConfig> config;

  public XMainCookie$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.iap.web.XMainCookie", NOT_SINGLETON, XMainCookie.class);
  }

  @Override
  public void attach(Linker linker) {
    config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", XMainCookie.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(config);
  }

  @Override
  public void injectMembers(XMainCookie object) {
    object.config = config.get();
  }
}
