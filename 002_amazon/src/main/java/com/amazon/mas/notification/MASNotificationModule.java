/*
 * Binds each notification interface to its Android implementation by returning the injected
 * concrete object unchanged, so callers depend only on the interfaces; it also includes
 * ContextModule.
 */
package com.amazon.mas.notification;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;
import dagger.Provides;

@Module(
   includes = {ContextModule.class},
   library = true
)
public class MASNotificationModule {
   @Provides
   public MASNotificationBuilderFactory provideMASNotificationBuilderFactory(AndroidNotificationBuilderFactory bf) {
      return bf;
   }

   @Provides
   public MASNotificationManager provideMASNotificationManager(AndroidNotificationManager manager) {
      return manager;
   }
}
