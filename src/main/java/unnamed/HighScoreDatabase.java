/*
 * Keeps high scores in one MIDP RecordStore with an in-memory Hashtable keyed by the entry's
 * name. open closes any current store, reloads every record into the table, and on failure deletes
 * the store and tries once more. Each record is rebuilt by creating an instance of a class looked
 * up by name and calling its read. setScore writes through saveRecord, which overwrites the record
 * by its stored ID or adds a new one. Most errors are not thrown but recorded in the static
 * lastError text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * HighScoreDatabase manages high-score records as persistent
 *  object records in a record store database. Scores are keyed
 *  by name and can be retrieved, added or updated programmatically.
 *
 */
public final class HighScoreDatabase {
	// *******************
	// * Debug Properties
	
	private static String lastError = "";
	
	// ************
	// * Constants
	
	/** Default record store database name. */
	private static final String DATABASE_NAME = "highscores";
	/** Default high score value. */
	private int defaultScore = 0;

	// **********
	// * Fields
	
	private String databaseName;
	
	/** Persistent Database used for storage/retrieval of highscores. */
	private RecordStore recordStore;
	
	/** The high score entries loaded from the Database. */
	private Hashtable entries = new Hashtable();
	
	
	/** Cached class of the stored entries. */
	private static Class entryClass;

	// *******************
	// * Constructors
	
	private HighScoreDatabase(String databaseName, int defaultScore) {
		this.databaseName = databaseName;
		this.defaultScore = defaultScore;
		// The database opens as soon as it is constructed; load failures land in lastError and do
		// not fail the constructor.
		open();
	}
	
	/** Initializing constructor. */
	public HighScoreDatabase(int defaultScore) {
		this(DATABASE_NAME, defaultScore);
	}
	
	
	// *************
	// * Properties
	
	/** Returns the number of high score entries stored in this database. */
	public final int size() {
		return (entries != null ? entries.size() : 0);
	}
	
	/**
	 * Returns the high score value associated with the specified key if 
	 *  there is an associated high score record in this HighScoreDatabase,
	 *  or the default high score if no such association is found.
	 * @param key
	 * @return
	 */
	public final int getScore(String key) {
		// An unknown key yields defaultScore. A null key makes Hashtable.get throw
		// NullPointerException.
		int score = defaultScore;
		HighScoreEntry entry = findEntry(key);
		if (entry != null) {
			score = entry.getScore();
		}
		return score;
	}


	
	/**
	 * Sets the specified high score value on the high score record 
	 *  associated with the specified key in this HighScoreDatabase.
	 *  If no such key exists, a new high score record is added.
	 * @param key
	 * @param score
	 */
	public final void setScore(String key, int score) {
		// An existing entry is changed in place before saving, so its in-memory score stays
		// changed even if the save throws. A new entry starts with ID -1, so saveRecord adds it.
		HighScoreEntry entry = findEntry(key);
		if (entry != null) {
			entry.setScore(score);
		} else {
			entry = new HighScoreEntry(key, score);
		}
		
		try {
			saveRecord(recordStore, entry);
			// The table gains a new entry only after the save succeeds. Every exception is caught
			// into lastError, so the caller is not told of a failed save.
			entries.put(key, entry);
		} catch (Exception e) {
			lastError = "Err in setHighScore: " + e;
		}		
	}
	
	// **********
	// * Methods
	
	/**
	 * Returns the {@link HighScoreEntry} argument associated with the 
	 *  specified name / key value if it exists in this 
	 *  {@code HighScoreDatabase}, or {@code null} if it does not.  
	 *  The {@code name} argument is used as a key to the {@code entries} 
	 *  table.
	 * @param name
	 * @return
	 */
	private HighScoreEntry findEntry(String name) {
		return (HighScoreEntry) entries.get(name);
	}
	
	private synchronized void clearEntries() {
		entries.clear();
	}
	
	private synchronized void putEntry(String key, NamedRecord entry) {
		// Only HighScoreEntry instances enter the table; any other record type throws
		// IllegalArgumentException.
		if (entry instanceof HighScoreEntry) {
			entries.put(key, entry);
		} else {
			throw new IllegalArgumentException("entry must be a HighScoreEntry");
		}
	}
	
	/** Loads the high scores database, deleting and recreating it if
	 *  loading fails.
	 */
	public final synchronized boolean open() {
		if (databaseName == null) {
			throw new NullPointerException("databaseName is null");
		}
		boolean opened = false;
		try {
			// Closing and clearing first means a reopen starts with a fresh store handle and drops
			// the entries loaded before.
			close();
			clearEntries();
			loadRecords();
			opened = true;
		} catch (Exception e) {
			lastError = "Err loading Database: " + e;
			// Start again: try to delete the database and create a new one.
			try {
				// The store is deleted and loading is tried once more. A failed delete is only
				// recorded, and the retry still runs.
				deleteDatabase();
				clearEntries();
				loadRecords();
				opened = true;
				lastError = "Successfully deleted and reopened database.";
			} catch (Exception ex) {
				lastError = "Err loading database and deleting it: " + ex +
					"\nPreviously: " + lastError;
			}
			e.printStackTrace();
		}
		return opened;
	}

	private void loadRecords() throws Exception {
		// The store is created if absent, so a first run loads nothing and succeeds.
		recordStore = RecordStore.openRecordStore(databaseName, true);
		// With no filter or comparator, record order is unspecified. If two records share a key,
		// the one read later replaces the earlier one in the table.
		RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
		while (enumeration.hasNextElement()) {
			int recId = enumeration.nextRecordId();
			// Records whose object is not a NamedRecord are read but not kept.
			Persistent p = readRecord(recordStore, recId);
			if (p instanceof NamedRecord) {
				NamedRecord r = (NamedRecord) p;
				String name = r.getKey();
				putEntry(name, r);
			}
		}
	}
	
	/** Deletes the high scores record store, closing it first if it is open. */
	private synchronized boolean deleteDatabase() {
		if (databaseName == null) {
			throw new NullPointerException("databaseName is null");
		}
		boolean deleted = false;
		try {
			if (recordStore != null) {
				try {
					// The store is closed first because RecordStore.deleteRecordStore refuses a
					// store that this MIDlet still has open.
					close();
				} catch (Exception e) {
					lastError = 
						"Err closing Database in deleteDatabase(): " + e + 
						"\nPreviously: " + lastError;
				}
			}
			RecordStore.deleteRecordStore(databaseName);
			recordStore = null;
			deleted = true;
		} catch (RecordStoreNotFoundException e) {
			lastError = 
				"Deleting non-existent store " + databaseName;
			System.err.println(lastError);
		} catch (Exception ex) {
			lastError = 
				"Err deleting RecordStore: " + ex;
			ex.printStackTrace();
		}
		return deleted;
	}

	/** Closes the high scores database so no more operations can be performed 
	 *  on it, and no resource locks are maintained. */
	public final void close() {
		if (recordStore == null) {
			return;
		}
		try {
			recordStore.closeRecordStore();
			// The handle is cleared only on a successful close; after a failure it stays set.
			recordStore = null;
		} catch (RecordStoreNotOpenException e) {
			lastError = "Err closing Database: " + e;
			e.printStackTrace();
		} catch (RecordStoreException ex) {
			lastError = "Err closing Database: " + ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Convert the Persistent object to a byte[].
	 */
	private byte[] serialize(Persistent obj) throws IOException {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream(byteOutput);
		obj.write(dataOutput);
		// Closing the DataOutputStream flushes it, so toByteArray sees every byte written.
		dataOutput.close();
		byte[] data = byteOutput.toByteArray();
		byteOutput.close();
		return data;
	}

	private static Class loadEntryClass() {
		if (entryClass == null) {
			try {
				// The lookup runs once and the class is cached in a static field. A failure
				// becomes NoClassDefFoundError, an Error that the catch (Exception) blocks in open
				// do not catch.
				entryClass = Class.forName("unnamed.HighScoreEntry");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		return entryClass;
	}
	
	/**
	 * 
	 * Reads a record from the specified <code>store</code>.</p>
	 * 
	 * @return The read record
	 */
	private synchronized Persistent readRecord(RecordStore store, int recordId) throws Exception {
		byte[] b = store.getRecord(recordId);
		ByteArrayInputStream byteInput = 
			new ByteArrayInputStream(b);
		DataInputStream dataInput = 
			new DataInputStream(byteInput);
		Persistent result;
		Class entryClass = loadEntryClass();
		// newInstance needs an accessible no-argument constructor; read then fills the new
		// instance from the record bytes.
		result = (Persistent) entryClass.newInstance();
		if (result != null) {
			result.read(dataInput);
		}
		dataInput.close();
		byteInput.close();
		if (result != null) {
			// Storing the record ID makes a later saveRecord overwrite this record instead of
			// adding a copy.
			result.setRecordId(recordId);
		}
		return result;
	}

	/**
	 * Writes a new record into the specified <code>store</code>.</p>
	 * 
	 * @param record The record to save
	 */
	private synchronized void writeNewRecord(RecordStore store, Persistent record) throws RecordStoreException, IOException {
		byte[] data = serialize(record);
		// addRecord returns the new ID, which is stored on the object so later saves update the
		// same record.
		int recordId = store.addRecord(data, 0, data.length);
		record.setRecordId(recordId);
	}
	
	
	/**
	 * Update the given record.
	 * 
	 * Overwrites the existing record if the given record has an ID assigned,
	 * otherwise, or if that ID is invalid, the record is added as a new one.
	 * 
	 * @param record The changed data record
	 */
	private synchronized void saveRecord(RecordStore store, Persistent record) throws RecordStoreException, IOException {
		if (record == null) return;
		
		boolean saved = false;
		// Write only if record already has an ID assigned.
		if (record.getRecordId() != -1) {	
			byte[] data = serialize(record);
			try {
				store.setRecord(record.getRecordId(), data, 0, data.length);
				saved = true;
			} catch (InvalidRecordIDException ex) {
				// A stale ID leaves saved false, so the record is added as new and receives a
				// fresh ID.
				lastError = "Err in updateRecord: " + ex;
			}
		} 
		if (!saved) {
			writeNewRecord(store, record);
		}
	}
}
