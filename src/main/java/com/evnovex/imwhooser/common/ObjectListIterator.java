/*
 * Splits a collection into consecutive chunks by pulling from one underlying iterator; each call
 * to next fills a fresh list until the chunk size is reached or the source runs out.
 */
package com.evnovex.imwhooser.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Goes through a collection in lists of at most the given size, in the collection's order.
 */
public class ObjectListIterator<T> implements Iterator<List<T>> {

    private final int size;

    private final Iterator<T> iterator;

    public ObjectListIterator(int size, Collection<T> objects) {
        this.size = size;
        this.iterator = objects.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public List<T> next() {
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        List<T> list = new ArrayList<>(size);
        // Example: 5 items with size 2 give chunks of 2, 2 and 1. The size must be positive: with
        // 0 each call returns an empty list without advancing, and a negative size makes the
        // ArrayList constructor throw.
        while (iterator.hasNext() && list.size() < size) {
            list.add(iterator.next());
        }
        return list;
    }
}
