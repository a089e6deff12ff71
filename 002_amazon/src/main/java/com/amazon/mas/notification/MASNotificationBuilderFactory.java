/*
 * Supplies a notification builder for the given Context.
 */
package com.amazon.mas.notification;

import android.content.Context;

public interface MASNotificationBuilderFactory {
   MASNotificationBuilder getNotificationBuilder(Context context);
}
