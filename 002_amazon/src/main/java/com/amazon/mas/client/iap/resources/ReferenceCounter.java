/*
 * Hands out counted references to one shared object that subclasses open and close. Each getRef
 * call obtains the object and raises a shared count, and each returned Reference lowers it once on
 * release. When the count reaches zero, the object is closed. The count and every reference's
 * release use the counter instance's monitor, so getRef and release calls from different threads
 * run one at a time.
 */
package com.amazon.mas.client.iap.resources;

import com.amazon.logging.Logger;

public abstract class ReferenceCounter<T> {

    private static final Logger Log = Logger.getLogger(ReferenceCounter.class);

    private final String name;
    /**
     * Number of References handed out and not yet released, guarded by this instance's lock in
     * both getRef and each Reference's release.
     */
    private int dbRefCount = 0;

    public ReferenceCounter(String name) {
        this.name = name;
    }

    /**
     * Gets a managed reference to the maintained object.
     */
    public synchronized Reference<T> getRef() {
        if (dbRefCount == 0) {
            Log.v(String.format("Reopening reference (%s).", name));
        }
        // obtainRetainedObject runs on every getRef, not only when the count is zero, so each
        // reference keeps the object it was given; for example, going from 0 to 1 logs a reopen,
        // while going from 1 to 2 does not.
        final T obj = obtainRetainedObject();
        dbRefCount++;

        return new Reference<T>() {

            private boolean released = false;

            @Override
            public void release() {
                // Locks the outer counter rather than the anonymous Reference, so release shares
                // getRef's lock on the count.
                synchronized (ReferenceCounter.this) {
                    if (released) {
                        throw new IllegalStateException(String.format(
                                "Referenced object (%s) already released.",
                                name));
                    }

                    dbRefCount--;
                    if (dbRefCount < 0) {
                        Log.w(String.format("Reference (%s) count has decreased past zero: " + dbRefCount, name));
                    }
                    released = true;

                    if (dbRefCount <= 0) {
                        Log.v(String.format("Reference (%s) count has gone to 0. " +
                                "Closing referenced object.", name));
                        // Closes the object captured by this particular reference, so the subclass
                        // receives whatever its own obtainRetainedObject returned for it.
                        closeFullyReleasedObject(obj);
                        // a negative reference count is reset to zero here
                        dbRefCount = 0;
                    }
                }
            }

            @Override
            public T obj() {
                if (released) {
                    throw new IllegalStateException(String.format(
                            "Referenced object (%s) already released.",
                            name));
                }
                return obj;
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
                // A Reference collected without being released still decrements the count here, so
                // the forgotten release still reaches the counter.
                if (!released) {
                    Log.v(String.format("Reference (%s) was not released. " +
                            "Be sure to release all References.", name));
                    release();
                }
            }

        };
    }

    /**
     * Implementing classes need to obtain the reference that they will be counting.
     */
    protected abstract T obtainRetainedObject();

    /**
     * Implementing classes need to release whatever is keeping the reference open
     * now that it has reached zero.
     */
    protected abstract void closeFullyReleasedObject(T obj);

}
