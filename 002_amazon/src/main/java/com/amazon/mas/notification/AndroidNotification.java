/*
 * Wraps one platform Notification behind the MASNotification interface; the no-argument
 * constructor wraps a fresh, empty Notification, and getNotification hands back that same
 * instance.
 */
package com.amazon.mas.notification;

import android.app.Notification;

public class AndroidNotification implements MASNotification {
   private final Notification androidNotification;

   public AndroidNotification() {
      this(new Notification());
   }

   public AndroidNotification(Notification note) {
      this.androidNotification = note;
   }

   public Notification getNotification() {
      return this.androidNotification;
   }
}
