/*
 * Singleton that works out once, from the java.vm.version property, whether the runtime is ART,
 * and keeps the answer for later reads.
 */
package com.amazon.avod;

/**
 * Finds out once whether the process runs on ART (VM version 2 or later) rather than Dalvik.
 */
public final class RuntimeTypeProber {
    private static final RuntimeTypeProber INSTANCE = new RuntimeTypeProber();

    /**
     * volatile, so a value written by initialize on one thread is seen by isARTRuntime on others.
     */
    private volatile boolean mIsARTRuntime;

    private RuntimeTypeProber() {
    }

    public static RuntimeTypeProber getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        final String vmVersion = System.getProperty("java.vm.version");
        // A missing property, or a version starting "0." or "1.", counts as not ART: "2.1.0" gives
        // true, "1.6.0" gives false.
        mIsARTRuntime = vmVersion != null && !vmVersion.startsWith("0.") && !vmVersion.startsWith("1.");
    }

    /**
     * @return false until initialize has run.
     */
    public boolean isARTRuntime() {
        return mIsARTRuntime;
    }
}
