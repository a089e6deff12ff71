package com.amazon.clouddrive.library.model;

/**
 * A sized and closeable list.
 */
public interface CursorList<T> extends CursorModel, Iterable<T> {
    
    /**
     * Returns the number of elements in this list.
     * 
     * @return
     *      the number of elements in this list.
     */
    int size();
    
    /**
     * Returns the element at the specified position in this list (0 based).
     * 
     * @param index
     *      the position of the element to return
     * @return
     *      the element at the specified position in this list
     */
    T get(int index);
}
