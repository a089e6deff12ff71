/*
 * Supplies LockerSharedPreferences instances to the Dagger object graph. attach() resolves the
 * named SharedPreferences binding through the linker, and getDependencies() reports it. get() then
 * builds the wrapper from it, so attach must run before get. The true flag passed to the super
 * constructor marks this binding as a singleton, which matches the class's @Singleton annotation.
 */
package com.amazon.mas.client.locker;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LockerSharedPreferences$$InjectAdapter extends Binding<LockerSharedPreferences> implements Provider<LockerSharedPreferences> {
  private Binding<SharedPreferences> unencryptedSharedPrefs;

  public LockerSharedPreferences$$InjectAdapter() {
    super("com.amazon.mas.client.locker.LockerSharedPreferences", "members/com.amazon.mas.client.locker.LockerSharedPreferences", true, LockerSharedPreferences.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key joins the @Named qualifier with the type, so it matches only a SharedPreferences
    // provided under the name lockerSharedPreferences.
    unencryptedSharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=lockerSharedPreferences)/android.content.SharedPreferences", LockerSharedPreferences.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // This is listed as a get-binding because get() passes it to the constructor and does not
    // inject it into fields.
    getBindings.add(unencryptedSharedPrefs);
  }

  @Override
  public LockerSharedPreferences get() {
    LockerSharedPreferences result = new LockerSharedPreferences(unencryptedSharedPrefs.get());
    return result;
  }

}
