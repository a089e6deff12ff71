/*
 * Dagger binding for AndroidNotificationBuilderFactory. It reports no dependencies, so nothing
 * needs attaching, and get constructs a new factory with the no-argument constructor each time it
 * is called.
 */
package com.amazon.mas.notification;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AndroidNotificationBuilderFactory$$InjectAdapter extends Binding<AndroidNotificationBuilderFactory> implements Provider<AndroidNotificationBuilderFactory> {
   public AndroidNotificationBuilderFactory$$InjectAdapter() {
      super("com.amazon.mas.notification.AndroidNotificationBuilderFactory", "members/com.amazon.mas.notification.AndroidNotificationBuilderFactory", false, AndroidNotificationBuilderFactory.class);
   }

   public AndroidNotificationBuilderFactory get() {
      AndroidNotificationBuilderFactory result = new AndroidNotificationBuilderFactory();
      return result;
   }
}
