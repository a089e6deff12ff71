/*
 * Fills the delegate's set of app-initialization callbacks from the injection graph. attach must
 * run first: it asks the linker for the binding of the set of OnAppInitialization, and
 * getDependencies then reports that binding as a members-injection dependency. get builds the
 * delegate with its no-argument constructor and hands it to injectMembers, which copies the set
 * from that binding into the instance's field.
 */
package com.amazon.avod;

import com.amazon.avod.app.OnAppInitialization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the members of {@link MShopAmazonInstantVideoDelegate}.
 */
// CHECKSTYLE:OFF Generated code
public final class MShopAmazonInstantVideoDelegate$$InjectAdapter extends Binding<com.amazon.avod.MShopAmazonInstantVideoDelegate>
implements MembersInjector<com.amazon.avod.MShopAmazonInstantVideoDelegate>, Provider<com.amazon.avod.MShopAmazonInstantVideoDelegate> {

private Binding<Set<OnAppInitialization>> mOnAppInitializationsSet;



public MShopAmazonInstantVideoDelegate$$InjectAdapter() {
  // The second key, prefixed with members/, names the members-injection binding, and false marks
  // it as not a singleton, so each get builds a new delegate.
  super(MShopAmazonInstantVideoDelegate.class.getName(), "members/" + MShopAmazonInstantVideoDelegate.class.getName(), false, MShopAmazonInstantVideoDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
     mOnAppInitializationsSet = (Binding<Set<OnAppInitialization>>) linker.requestBinding("java.util.Set<com.amazon.avod.app.OnAppInitialization>", MShopAmazonInstantVideoDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mOnAppInitializationsSet);
  }

  @Override
  public com.amazon.avod.MShopAmazonInstantVideoDelegate get() {
    MShopAmazonInstantVideoDelegate result = new MShopAmazonInstantVideoDelegate();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MShopAmazonInstantVideoDelegate object) {
    object.mOnAppInitializationsSet = mOnAppInitializationsSet.get();
  }
}
//CHECKSTYLE:ON
