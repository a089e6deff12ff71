/*
 * Posts and cancels notifications through the system notification service, which is looked up once
 * from the Context; cancel removes what notify posted under the same tag and id.
 */
package com.amazon.mas.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import javax.inject.Inject;

public class AndroidNotificationManager implements MASNotificationManager {
   private final NotificationManager manager;

   @Inject
   public AndroidNotificationManager(Context context) {
      this.manager = (NotificationManager)context.getSystemService("notification");
   }

   public void cancel(String tag, int id) {
      this.manager.cancel(tag, id);
   }

   public void notify(String tag, int id, MASNotification notification) {
      // The cast requires the wrapped object to be a platform Notification, as
      // AndroidNotification's is.
      this.manager.notify(tag, id, (Notification)notification.getNotification());
   }
}
