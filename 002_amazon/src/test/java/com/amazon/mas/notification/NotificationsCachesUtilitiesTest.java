/*
 * Runs under ServiceInjectsApplication so that DaggerAndroid's object graph supplies the
 * notification builder factory and manager. Three independent checks follow. A built notification
 * is posted and found again in the shadow NotificationManager by tag and id. The IN_MEMORY_TTL
 * cache from CacheFactory returns stored values and hands out one shared instance. The zip-comment
 * reader, Java serialisation and intent-URI conversion each return what they were given.
 */
package com.amazon.mas.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.cache.CacheFactory;
import com.amazon.mas.client.ServiceInjectsApplication;
import com.amazon.mas.util.SerializationUtils;
import com.amazon.mas.ziptools.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Notifications posted through the graph's manager and builders; the factory's cache; the zip,
 * serialisation and intent-URI utilities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceInjectsApplication.class)
public class NotificationsCachesUtilitiesTest {

    @Test
    public void aBuiltNotificationIsPosted() {
        final Application app = RuntimeEnvironment.getApplication();
        final MASNotificationBuilder builder = DaggerAndroid.getObjectGraph().get(MASNotificationBuilderFactory.class)
                .getNotificationBuilder(app);
        final MASNotification notification = builder.setIcon(android.R.drawable.stat_sys_download_done)
                .setTickerText("Downloaded").setFlags(Notification.FLAG_AUTO_CANCEL).build();

        // The tag "download" and id 7 must match the lookup below, because Android keys posted
        // notifications by tag and id together.
        DaggerAndroid.getObjectGraph().get(MASNotificationManager.class).notify("download", 7, notification);

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification posted = Shadows.shadowOf(manager).getNotification("download", 7);
        assertEquals("Downloaded", posted.tickerText.toString());
    }

    @Test
    public void theCacheKeepsValuesForItsTimeToLive() {
        // Only an immediate read is checked, so the time-to-live expiry itself is never reached
        // here.
        final Cache cache = CacheFactory.getCache(CacheFactory.CacheType.IN_MEMORY_TTL);
        final Object value = new Object();
        cache.put("key", value);

        assertSame(value, cache.get("key"));
        // A key never put returns null rather than throwing.
        assertNull(cache.get("other"));
        // The factory hands back the same instance for a type, so values put here are visible to
        // any other IN_MEMORY_TTL user in the same process.
        assertSame(cache, CacheFactory.getCache(CacheFactory.CacheType.IN_MEMORY_TTL));
    }

    @Test
    public void utilitiesRoundTripTheirValues() throws Exception {
        final File zip = File.createTempFile("comment", ".zip");
        final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("a.txt"));
        out.write(1);
        out.closeEntry();
        // The comment is set before close, and close writes it into the archive's end record,
        // where getZipComment reads it.
        out.setComment("signed-by-test");
        out.close();
        final String[] comment = new String[1];
        // The read runs on its own thread, and an IOException is stored as text so the assertion
        // shows it.
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    comment[0] = ZipUtils.getZipComment(zip);
                } catch (java.io.IOException e) {
                    comment[0] = e.toString();
                }
            }
        });
        worker.start();
        // Waits at most 10000 ms. If the read has not finished by then, comment[0] is still null
        // and the assertion fails instead of the test hanging.
        worker.join(10000L);
        assertEquals("signed-by-test", comment[0]);
        zip.delete();

        final ArrayList<String> list = new ArrayList<String>();
        list.add("one");
        // ArrayList.equals compares contents, so this passes only if the deserialised list holds
        // the same strings in the same order.
        assertEquals(list, SerializationUtils.deserialize(SerializationUtils.serialize(list)));

        final Intent intent = new Intent("com.example.ACTION").putExtra("count", 3);
        // The action and the int extra must survive the trip through URI form, and the extra must
        // come back as an int.
        final Intent back = SerializationUtils.deserializeIntentFromURI(SerializationUtils.serializeIntentToURI(intent));
        assertEquals("com.example.ACTION", back.getAction());
        assertEquals(3, back.getIntExtra("count", 0));
    }
}
