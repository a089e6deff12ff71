/*
 * Wraps a list already in memory as a CursorList; size, get and iteration go straight to the list
 * it was given.
 */
package com.amazon.clouddrive.library.utils;

import com.amazon.clouddrive.library.model.CursorList;

import java.util.Iterator;
import java.util.List;

/**
 * A CursorList over a list already in memory; closing it only marks it closed.
 */
public class SimpleCursorListImpl<T> implements CursorList<T> {

    /**
     * The list is held by reference, so later changes the caller makes show through.
     */
    private final List<T> items;

    private boolean closed;

    public SimpleCursorListImpl(List<T> items) {
        this.items = items;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public void close() {
        // Closing only sets the flag; size, get and iterator still work afterwards.
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
