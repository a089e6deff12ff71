/*
 * Platform-neutral handle on a notification; getNotification returns the underlying platform
 * object.
 */
package com.amazon.mas.notification;

public interface MASNotification {
   Object getNotification();
}
