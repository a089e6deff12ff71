/*
 * Hands out a new AndroidNotificationBuilder on each call, each with its own empty Notification;
 * the injectable constructor lets Dagger create the factory.
 */
package com.amazon.mas.notification;

import android.content.Context;

import javax.inject.Inject;

public class AndroidNotificationBuilderFactory implements MASNotificationBuilderFactory {
   @Inject
   public AndroidNotificationBuilderFactory() {
   }

   public MASNotificationBuilder getNotificationBuilder(Context appContext) {
      return new AndroidNotificationBuilder(appContext);
   }
}
