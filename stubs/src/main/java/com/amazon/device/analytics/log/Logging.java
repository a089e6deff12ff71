// Stand-in for the analytics library's logging factory: hands out loggers over android.util.Log.
package com.amazon.device.analytics.log;

public final class Logging {

    private Logging() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }
}
