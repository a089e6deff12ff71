package com.amazon.banjo.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Class centralizing Shared Preferences requests for Banjo.
 */
public class BanjoSharedPrefs {

    /**
     * The style of commit to perform.
     */
    public static enum CommitStyle {
        APPLY,
        COMMIT,
    };

    /**
     * Returns the Banjo shared preferences.
     */
    public static SharedPreferences get(Context context) {
        // All Banjo preferences share this one private file, whichever overload is used.
        return context.getSharedPreferences("banjo.global", Context.MODE_PRIVATE);
    }

    /**
     * Stores the current elapsed realtime as the last pause event time.
     *
     * @param context to grab shared prefs
     */
    @SuppressLint("NewApi")
    public static void setLastPauseEventTime(Context context, CommitStyle commitStyle) {
        setLastPauseEventTime(BanjoSharedPrefs.get(context), commitStyle);
    }

    /**
     * Stores the current elapsed realtime as the last pause event time.
     */
    @SuppressLint("NewApi")
    public static void setLastPauseEventTime(SharedPreferences banjoSharedPrefs, CommitStyle commitStyle) {
        setLastPauseEventTime(banjoSharedPrefs.edit(), commitStyle);
    }

    /**
     * Stores the current elapsed realtime as the last pause event time.
     */
    @SuppressLint("NewApi")
    public static void setLastPauseEventTime(SharedPreferences.Editor editor, CommitStyle commitStyle) {
        // The stored value is elapsedRealtime, so it is only comparable with readings from the
        // same boot; after a reboot the clock starts again from zero.
        editor.putLong("lastPauseEventTime", BanjoClock.getElapsedRealtime());
        commitWithStyle(editor, commitStyle);
    }

    /**
     * Executes a commit with the given style.
     */
    private static void commitWithStyle(SharedPreferences.Editor editor, CommitStyle commitStyle) {
        // apply() exists from GINGERBREAD on and writes in the background. Older devices, and the
        // COMMIT style, write synchronously on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && CommitStyle.APPLY == commitStyle) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
