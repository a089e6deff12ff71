// Stand-in for the maker's shared logging library (com.amazon.logging): a tagged logger over android.util.Log.
package com.amazon.logging;

import android.util.Log;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static Logger getLogger(String component, Class<?> clazz) {
        return new Logger(component + "." + clazz.getSimpleName());
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public boolean isVerboseEnabled() {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public void v(String message) {
        Log.v(tag, message);
    }

    public void v(String message, Throwable t) {
        Log.v(tag, message, t);
    }

    public void v(String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void d(String message, Throwable t) {
        Log.d(tag, message, t);
    }

    /** Logs the message formatted with the arguments, as String.format does. */
    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void i(String message) {
        Log.i(tag, message);
    }

    public void i(String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public void w(String message) {
        Log.w(tag, message);
    }

    public void w(String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void e(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
