/*
 * Interface declaring one no-argument void method, refreshResources, for implementers to provide.
 */
package com.amazon.mcc.resources;

public interface UpdateResourceCache {
    public void refreshResources();
}
