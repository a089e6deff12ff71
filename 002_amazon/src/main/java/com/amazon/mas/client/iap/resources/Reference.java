package com.amazon.mas.client.iap.resources;

/**
 * A handle to one counted use of a shared object. Call release once, when the holder is done with
 * it.
 */
public interface Reference<T> {
    /**
     * @return the referenced object
     */
    public T obj();
    /**
     * releases the reference, signaling that the holder is done with the
     * underlying object
     */
    public void release();
}
