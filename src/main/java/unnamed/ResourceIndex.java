/*
 * Stores a placeholder question under a tag's UID in the inherited cache and reports the position
 * that UID holds there. A null tag gives -1 without touching the cache.
 */
package unnamed;

/**
 * ResourceIndex is a specialized {@link BoundedCache} that maps tag UIDs
 *  to their index in the cache.
 *
 */
public class ResourceIndex extends BoundedCache {
	// ***************
	// * Constructors
	
	/** Default constructor. */
	public ResourceIndex() {
	}
	
	
	// **********
	// * Methods
	
    /**
     * Function which adds a new entry to the cache and returns the value
     * of its assigned index.
	 * @param uid Question UID.
	 * @param resultObject An Object that will be stored in our internal list.
     * @return The index value of the new object.
     */
    private synchronized int storeAndGetIndex(String uid, Object resultObject) {
        // The index is whatever indexOfKey reports for the UID right after it is stored.
        super.set(uid, resultObject);
        return indexOfKey(uid);
    }

	private synchronized int storeEmptyAndGetIndex(String uid) {
		// Every UID stored this way shares the single Question.EMPTY instance.
		return storeAndGetIndex(uid, Question.EMPTY);
	}
    
    /** 
     * Stores an empty question under the UID of the specified NFC tag.
     * @param tag An NfcTag instance.
     * @return The index position of the tag's UID, or -1 if the tag is null.
     */
    public final synchronized int indexOfTag(NfcTag tag) {
    	// A null tag short-circuits to -1 before any cache access.
    	return tag == null ? -1 : storeEmptyAndGetIndex(tag.getUid());
    }
}
