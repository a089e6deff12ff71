/*
 * Supplies SettingsChangeDelegate objects to Dagger by registering a binding under the class's
 * provide and members keys. get() builds each object with the no-argument constructor, because the
 * class has nothing to inject.
 */
package com.amazon.mas.client.appupdateservice.update;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SettingsChangeDelegate$$InjectAdapter extends Binding<SettingsChangeDelegate> implements Provider<SettingsChangeDelegate> {
  public SettingsChangeDelegate$$InjectAdapter() {
    // The false argument marks the binding as non-singleton, so every get() call returns a new
    // instance.
    super("com.amazon.mas.client.appupdateservice.update.SettingsChangeDelegate", "members/com.amazon.mas.client.appupdateservice.update.SettingsChangeDelegate", false, com.amazon.mas.client.appupdateservice.update.SettingsChangeDelegate.class);
  }

  @Override
  public com.amazon.mas.client.appupdateservice.update.SettingsChangeDelegate get() {
    com.amazon.mas.client.appupdateservice.update.SettingsChangeDelegate result = new com.amazon.mas.client.appupdateservice.update.SettingsChangeDelegate();
    return result;
  }
}
