/*
 * Posts or removes notifications identified by a tag and id pair.
 */
package com.amazon.mas.notification;

public interface MASNotificationManager {
   void cancel(String tag, int id);

   void notify(String tag, int id, MASNotification notification);
}
