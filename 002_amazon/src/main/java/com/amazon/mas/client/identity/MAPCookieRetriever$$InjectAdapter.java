/*
 * Dagger binding that builds MAPCookieRetriever through field injection: get calls the no-argument
 * constructor, then injectMembers fills tokenManagement from the binding found in attach.
 */
package com.amazon.mas.client.identity;

import com.amazon.identity.auth.device.api.TokenManagement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MAPCookieRetriever$$InjectAdapter extends Binding<MAPCookieRetriever> implements MembersInjector<MAPCookieRetriever>, Provider<MAPCookieRetriever> {
  private Binding<TokenManagement> tokenManagement;

  public MAPCookieRetriever$$InjectAdapter() {
    super("com.amazon.mas.client.identity.MAPCookieRetriever", "members/com.amazon.mas.client.identity.MAPCookieRetriever", false, MAPCookieRetriever.class);
  }

  @Override
  public void attach(Linker linker) {
    tokenManagement = (Binding<TokenManagement>) linker.requestBinding("com.amazon.identity.auth.device.api.TokenManagement", MAPCookieRetriever.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Registered as a members binding because the value goes into a field, not a constructor
    // argument.
    injectMembersBindings.add(tokenManagement);
  }

  @Override
  public MAPCookieRetriever get() {
    MAPCookieRetriever result = new MAPCookieRetriever();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MAPCookieRetriever object) {
    // Assigns the package-visible field directly, which works because this adapter shares the
    // retriever's package.
    object.tokenManagement = tokenManagement.get();
  }

}
