/*
 * Dagger binding that builds AndroidNotificationManager from the graph's Context. The linker must
 * call attach before get: attach resolves the Context binding, getDependencies reports it so the
 * graph can check it, and get constructs a new manager from the current Context on every call.
 */
package com.amazon.mas.notification;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AndroidNotificationManager$$InjectAdapter extends Binding<AndroidNotificationManager> implements Provider<AndroidNotificationManager> {
   private Binding<Context> context;

   public AndroidNotificationManager$$InjectAdapter() {
      super("com.amazon.mas.notification.AndroidNotificationManager", "members/com.amazon.mas.notification.AndroidNotificationManager", false, AndroidNotificationManager.class);
   }

   public void attach(Linker linker) {
      this.context = (Binding)linker.requestBinding("android.content.Context", AndroidNotificationManager.class, this.getClass().getClassLoader());
   }

   public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(this.context);
   }

   public AndroidNotificationManager get() {
      AndroidNotificationManager result = new AndroidNotificationManager((Context)this.context.get());
      return result;
   }
}
