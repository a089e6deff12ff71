/*
 * Chained builder for a notification: each setter returns a builder for further calls, and build
 * produces the MASNotification that MASNotificationManager.notify posts.
 */
package com.amazon.mas.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public interface MASNotificationBuilder {
   MASNotificationBuilder setLatestEventInfo(Context context, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent);

   MASNotificationBuilder setTickerText(CharSequence tickerText);

   MASNotificationBuilder setIcon(int smallIcon);

   MASNotificationBuilder setFlags(int flags);

   MASNotificationBuilder setContentViews(RemoteViews contentViews);

   MASNotification build();
}
