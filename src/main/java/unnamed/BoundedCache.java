/*
 * A key/value store that keeps keys in order in the inherited items list and values in a
 * Hashtable. When the inherited maxSize is positive, adding a new key first evicts from index 0.
 * Option bit 1 inserts keys at the front, and bit 2 keeps an existing key's position when it is
 * put again. options stays 0 here, so keys are appended and a repeated put moves the key to the
 * end.
 */
package unnamed;

import java.util.Hashtable;

public class BoundedCache
	extends ObjectList {
	
	private Hashtable valueMap;
	private int options;
	
	public BoundedCache() {
		valueMap = new Hashtable();
		options = 0;		
	}
		
	public synchronized void clear() {
		super.clear();
		valueMap.clear();		
	}
		
	private boolean hasKey(Object key) {
		if (key == null)
			return false;
		return valueMap.containsKey(key);
	}
	
	public final Object getValue(Object key) {
		if (key == null)
			return null;
		return valueMap.get(key);
	}

	public synchronized void remove(Object key) {		
		if (hasKey(key)) {
			items.removeElement(key);
			valueMap.remove(key);
		}		
	}
	
	public synchronized void removeAt(int index) {
		if (index < 0 || index >= size())
			throw new ArrayIndexOutOfBoundsException();
		Object key = items.elementAt(index) ;
		items.removeElementAt(index);
		if (key != null) {
			valueMap.remove(key);
		}
	}
	
	/**
	 * Runs only for new keys, so updating an existing key never evicts. Example: maxSize 3, keys
	 * [a, b, c], put d: a is removed, then d is appended, giving [b, c, d].
	 */
	protected final synchronized void enforceMaxSize() {
		System.out.println("in enforceMaxSize");
		while (maxSize > 0 && size() >= maxSize) {
			System.out.println("removing entry at 0");
			removeAt(0);
		}
	}

	public final  synchronized void put(Object key, Object value) {
		if (key == null || value == null)
			throw new NullPointerException();
		int index = items.indexOf(key);
		if (index >= 0) {			 
			// new order
			if ((options & 2) == 0) { 
				// removeAt also drops the old map entry; the value is put back on the last line.
				removeAt(index);				
				if ((options & 1) != 0)
					items.insertElementAt(key, 0);
				else
					items.addElement(key);			
			}
		}
		else {				
			// new order
			enforceMaxSize();			
			if ((options & 1) != 0)
				items.insertElementAt(key, 0);
			else
				items.addElement(key);
		}
		
		valueMap.put(key, value);
		
	}

	public final synchronized Object getAt(int index) {
		
		// Resolves the key at that position, then looks up its value; a null key gives null.
		Object key = super.get(index);
		if (key != null)
			return getValue(key);
		return null;
	}
	
	/**
	 * For an existing key only the value is replaced and the order is unchanged. Otherwise put is
	 * used, which can evict.
	 */
	public final synchronized void set(Object key, Object value) {
		if (key == null || value == null)
			throw new NullPointerException();
		if (hasKey(key)) {
			valueMap.put(key, value);
			return;
		}		
		this.put(key, value);
	}

	public final int indexOfKey(Object key) {
		if (key == null)
			return -1;
		return super.indexOf(key);
	}
}
