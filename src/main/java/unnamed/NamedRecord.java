package unnamed;

/**
 * NamedRecord is an interface for top-level persistent objects that need to have
 * a key or some other type of String name by which they are indexed.
 * 
 *
 */
public interface NamedRecord extends Persistent {
	/** Get the key by which this record is identified. */
	String getKey();
}
