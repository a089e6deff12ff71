/*
 * Fills one platform Notification field by field through chained setters that each return this.
 * Build wraps that same Notification in an AndroidNotification without copying it, so setters
 * called after build still change notifications already built.
 */
package com.amazon.mas.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

public class AndroidNotificationBuilder implements MASNotificationBuilder {
   private final Notification note = new Notification();
   private final Context appContext;

   public AndroidNotificationBuilder(Context appContext) {
      this.appContext = appContext;
   }

   public MASNotification build() {
      return new AndroidNotification(this.note);
   }

   public MASNotificationBuilder setLatestEventInfo(Context context, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent) {
      this.note.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
      return this;
   }

   public MASNotificationBuilder setTickerText(CharSequence tickerText) {
      this.note.tickerText = tickerText;
      return this;
   }

   public MASNotificationBuilder setIcon(int smallIcon) {
      this.note.icon = smallIcon;
      return this;
   }

   public MASNotificationBuilder setFlags(int flags) {
      this.note.flags = flags;
      return this;
   }

   public MASNotificationBuilder setContentViews(RemoteViews contentViews) {
      // On newer platforms, nest the given views inside the system's base notification template.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         RemoteViews cv = this.getContentView(this.note);
         if (cv == null) {
            // Looks up the platform's base template layout by name. getIdentifier returns 0 when
            // no such resource exists; contentView then stays null, and the views fall through to
            // being set directly below.
            int layout = Resources.getSystem().getIdentifier("notification_template_base", "layout", "android");
            if (layout != 0) {
               cv = new RemoteViews("android", layout);
               this.note.contentView = cv;
            }
         }

         if (cv != null) {
            // The given views replace whatever sits in the template's event-content container, so
            // repeated calls leave only the latest views there.
            int id = Resources.getSystem().getIdentifier("status_bar_latest_event_content", "id", "android");
            cv.removeAllViews(id);
            cv.addView(id, contentViews);
            return this;
         }
      }

      // Older platforms, or ones where no template was found, get the views as the whole content
      // view.
      this.note.contentView = contentViews;
      return this;
   }
   
   public static RemoteViews getContentView(Notification note) {
     return note.contentView;

   }
}
