/*
 * A list of objects that only grows, and an inner iterator that reads it through the list's own
 * iterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The list that {@link ValueList} builds on: its items and an iterator over them.
 */
public class BaseValueList {

    protected final ArrayList<Object> items;

    public BaseValueList() {
        items = new ArrayList<Object>();
    }

    /**
     * Presizes the list for subclasses that know how many items they will hold.
     */
    protected BaseValueList(int capacity) {
        items = new ArrayList<Object>(capacity);
    }

    public final void add(Object item) {
        items.add(item);
    }

    public class BaseValueIterator {
        /**
         * Made when the iterator is made. ArrayList iterators are fail-fast, so an add after that
         * makes next throw ConcurrentModificationException.
         */
        private final Iterator<Object> i = items.iterator();

        public final boolean hasNext() {
            return i.hasNext();
        }

        public final Object next() {
            return i.next();
        }
    }
}
