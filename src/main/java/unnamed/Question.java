/*
 * Holds one quiz question as a media item (text, image path, audio path and audio type) bound to a
 * tag UID and a sequence number. It persists itself through the Persistent contract: write and
 * read stream the fields in a fixed order, and setRecordId/getRecordId carry the record store ID. A
 * shared EMPTY instance serves as a placeholder value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Question defines a text, audio and/or image that are used to quiz the user
 * on when a tag is scanned.
 *
 */
public final class Question extends MediaItem implements Persistent {
	// ************
	// * Constants
	
	public static final Question EMPTY = new Question();

	// **********
	// * Members
	
	/** The internal record store ID. */
	private int recordId = -1;
	/** The tag's UID. */
	private String uid = null;
	/** The question's sequence number.  */
	private int sequence = -1;
	
	
	// *******************
	// * Constructors
	
	/** Public default constructor. */
	public Question() {
		// Leaves every media field null, with the record ID, UID and sequence at their field
		// defaults of -1, null and -1.
		this(-1, null, null, null, null);
	}

	/** Private constructor to be used internally. */
	private Question(int recordId, String uid, String text, String imageFilePath, String audioFilePath) {
		super(null, null, null, null);
	}
	
	
	// ***********
	// * Methods
	
	/** {@inheritDoc} */
	public final String toString() {
		// The "id" in this text is the sequence number, not the record store ID.
		return getClass().getName() + " " + "[" +
			"id=" + sequence + 
			", uid=" + uid +
			", text=" + text + 
			", imageFilePath=" + imagePath + 
			", audioFilePath=" + audioPath + 
			", audioType=" + audioType +
		"]";
	}
	
	// ****************************
	// * Persistence & Serializable

	/** 
	 * {@inheritDoc}
	 */
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		// write tag UID first
		StringStreams.writeString(dataOutputStream, uid);
		// write id, text, image file path, audio file path, audio type
		
		dataOutputStream.writeInt(sequence);
		// Field order here must match read exactly: UID, sequence, text, image path, audio path,
		// audio type.
		StringStreams.writeString(dataOutputStream, getText());
		StringStreams.writeString(dataOutputStream, getImagePath());
		StringStreams.writeString(dataOutputStream, getAudioPath());
		StringStreams.writeString(dataOutputStream, getAudioType());
	}

	/** 
	 * {@inheritDoc}
	 */
	public final void read(DataInputStream dataInputStream) throws IOException {
		// read tag UID first
		uid = StringStreams.readString(dataInputStream);
		
		// read id, text, image file path, audio file path, audio type
		sequence = dataInputStream.readInt();
		// Reads mirror write step for step. Changing the order in one method without the other
		// would misread every stored question.
		setText(StringStreams.readString(dataInputStream));
		setImagePath(StringStreams.readString(dataInputStream));
		setAudioPath(StringStreams.readString(dataInputStream));
		setAudioType(StringStreams.readString(dataInputStream));
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public final void setRecordId(int id) {
		// Holds the record store ID; -1 means the question has not
		// been stored yet.
		recordId = id;
	}
	/** 
	 * {@inheritDoc}
	 */
    public final int getRecordId() {
        return recordId;
    }
}
