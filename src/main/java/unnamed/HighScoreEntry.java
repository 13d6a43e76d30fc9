/*
 * Holds one name and score as a persistent record. write and read stream the name and then
 * the score, the record store ID is kept through setRecordId/getRecordId, and the name serves as the
 * lookup key.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * HighScoreEntry represents a high score stored persistently
 *  as a RecordStore record.
 *
 */
public class HighScoreEntry implements NamedRecord {
	// **********
	// * Fields
	
	/** The internal record store ID. */
	private int recordId = -1;
	
	/**
	 * The entry's name, which doubles as the record's key.
	 */
	private String name = null;
	private int score;
	// ****************
	// * Constructors

	/** Constructs an empty instance. */
	public HighScoreEntry() {
		// The no-argument form creates an empty instance that read can then fill.
		this(null, 0);
	}
	
	/** Initializing constructor. */
	public HighScoreEntry(String name, int score) {
		this.name = name;
		this.score = score;
	}
	
	
	// ****************************
	// * Persistence & Serializable

	/** 
	 * {@inheritDoc}
	 */
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		// write name first
		StringStreams.writeString(dataOutputStream, name);
		// write score
		
		dataOutputStream.writeInt(score);
	}

	/** 
	 * {@inheritDoc}
	 */
	public final void read(DataInputStream dataInputStream) throws IOException {
		// read name first
		name = StringStreams.readString(dataInputStream);
		// read score
		score = dataInputStream.readInt();
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public final void setRecordId(int id) {
		// -1 until the record is added to a store or loaded from one.
		recordId = id;
	}
	/** 
	 * {@inheritDoc}
	 */
    public final int getRecordId() {
        return recordId;
    }	
    
    /** 
	 * {@inheritDoc}
	 * It's the name of the player
     */
	public final String getKey() {
		// The database stores the entry under this value at load or save time, and does not re-key
		// it if the name changes later.
		return name;
	}

	public final int getScore() {
		return score;
	}

	public final void setScore(int score) {
		// Changes only the in-memory value; it persists only once the entry is saved again.
		this.score = score;
	}	
}
