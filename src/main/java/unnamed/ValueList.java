package unnamed;

import java.util.Vector;

/**
 * A list built on {@link BaseValueList} with its own iterator, copying and 
 * conversion to a {@link Vector}.
 *
 * @see BaseValueList
 *
 */
public final class ValueList extends BaseValueList {

	/**
	 * Creates a new empty list.
	 */
	public ValueList() {
		super();
	}

	/**
	 * Creates a new empty list with the specified capacity.
	 *
	 * @param capacity
	 *     The number of items to be accommodated.
	 */
	private ValueList(int capacity) {
		// This constructor is private and only copy() uses it, to size the new list up front.
		super(capacity);
	}

	/**
	 * Returns a new iterator over the elements of this list.
	 *
	 * @return A new iterator over the elements of this list.
	 */
	public final ValueIterator iterator() {
		return new ValueIterator();
	}

	/**
	 * Returns a new instance of this list with the same elements currently in
	 * this instance. This is best called on smaller instances, since its
	 * running time is O(n).
	 *
	 * @return
	 *     A <i>copy</i> of this list.
	 */
	public final ValueList copy() {
		// An empty list gives an empty copy. The copy is shallow: the same element references are
		// added, not duplicates.
		final int capacity = items.size();
		ValueList newInstance = new ValueList(capacity);

		ValueIterator i = this.iterator();
		while (i.hasNext()) {
			newInstance.add(i.next());
		}

		return newInstance;
	}

	/**
	 * Returns a new instance of generic {@link Vector} with the same elements
	 * currently in this instance. This is best called on smaller instances,
	 * since its running time is O(n).
	 *
	 * @return
	 *     A new 'generic' {@link Vector} instance.
	 */
	public final Vector toVector() {
		// The raw Vector holds the same element references in iteration order, so callers must
		// cast what they read from it.
		Vector vector = new Vector(items.size());

		ValueIterator i = this.iterator();
		while (i.hasNext()) {
			vector.addElement(i.next());
		}

		return vector;
	}

	/**
	 * Iterator over the elements of a {@link ValueList}.
	 *
	 * @see BaseValueList.BaseValueIterator
	 *
	 */
	public final class ValueIterator extends BaseValueIterator {}

}
