/*
 * Walks an indexed collection from position 0 upward and reads each element through elementAt.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 Iterates an IndexedCollection by position; removal is not supported.
 */
public final class IndexedIterator implements Iterator {

    public int i;
    public final int size;
    public final IndexedCollection collection;

    public IndexedIterator(IndexedCollection c) {
        collection = c;
        this.i = 0;
        // The size is captured once, so elements added or removed after construction do not change
        // how far iteration runs.
        this.size = c.size();
    }

    @Override
    public final boolean hasNext() { return i < size; }

    @Override
    public final Object next() {
        int i = this.i;
        // Calling next past the end throws, as the Iterator contract requires.
        if (i >= size) throw new NoSuchElementException();
        this.i = i + 1;
        return collection.elementAt(i);
    }

    @Override
    public final void remove() { throw new UnsupportedOperationException(); }
}
