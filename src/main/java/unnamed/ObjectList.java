/*
 * Wraps a Vector to give an index-addressed list whose mutators are synchronized. maxSize and
 * enforceMaxSize let subclasses evict the oldest element, index 0, before adding, while get
 * returns null instead of throwing.
 */
package unnamed;

import java.util.Vector;

/**
 * ObjectList is a resizeable list of objects that can be retrieved by
 *  index value. An optional maximum size can be set, in which case
 *  subclasses can drop the oldest element when the list is full.
 */
public class ObjectList {

	// **********
	// * Fields
	
	/** The stored objects. */
	protected Vector items = new Vector();
	/** The maximum number of items stored in the ObjectList. Value 
	 * of zero means we have no bounds and automatic ejection will not be 
	 * invoked. */
	protected int maxSize = 0;
	
	// ***************
	// * Constructors
	
	/**
	 * Initializes any new ObjectList data structures and resources.
	 */
	public ObjectList() {	
	}
	
	
	// *************
	// * Properties
	
    /** Returns the number of elements in this list. */
    public final int size() { return items.size(); }
    /** Upper bounds on the number of items that can be stored in this 
     * list (0 means unlimited). */
    public final void setMaxSize(int maxSize) { this.maxSize = maxSize; }
    

	// **********
	// * Methods

	/** Removes all elements from this list. */
	public synchronized void clear() {
	    items.removeAllElements();
	}
	
    /** Return the element at the specified position, or null if there is none. */
	public final Object get(int idx) {
		// Any index outside the Vector's range raises an exception that is caught here, so get(-1)
		// or get(size()) both return null. removeAt throws instead.
		try {
			return items.elementAt(idx);
		} catch (Exception e) {
			return null;
		}
	}
	
	/** Returns the index of the specified object, or -1 if it is not in the list. */
	public final int indexOf(Object object) {
		return items.indexOf(object);
	}
	
    public synchronized void remove(Object object) {
        // Only the first equal occurrence is removed; an absent object is ignored.
        items.removeElement(object);
    }
	
	/** 
	 * Removes the object at the specified index.
     */
	public synchronized void removeAt(int idx) {
		// Unlike get, an out-of-range index throws here.
		items.removeElementAt(idx);
	}
	protected synchronized void enforceMaxSize() {
		// Drops one element, the oldest, when the size equals maxSize, so calling this before an
		// add keeps the size at maxSize or below. With maxSize 3 and three items, two remain. A
		// list already larger than maxSize is not trimmed, and a maxSize of 0 disables this.
		if ((maxSize > 0) && (items.size() == maxSize)) {
			removeAt(0);
		}
	}
}
