/*
 * Contract for closeable models, with a query for the closed state.
 */
package com.amazon.clouddrive.library.model;

public interface CursorModel  {
    void close();
    
    boolean isClosed();
}
