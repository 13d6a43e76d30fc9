/*
 * Holds the target properties, NDEF message and timestamp of one tag detection; the UID is read
 * from the properties on each call and is null when no properties were given.
 */
package unnamed;

import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.ndef.NDEFMessage;

/**
 * stores the information from a tag detection event.
 */
public final class NfcTag
{
	private TargetProperties targetProperties;
	private long receivedAt;
	private NDEFMessage message;

	public NfcTag( TargetProperties targetProperties, NDEFMessage message, long stamp )
	{
		this.targetProperties = targetProperties;
		this.message = message;
		this.receivedAt = stamp;
	}

	/** The NDEF message read from the tag, or null in uid-only mode or when none was read. */
	public final NDEFMessage getMessage()
	{
		return message;
	}

	public final long getReceivedAt()
	{
		return receivedAt;
	}

	public final String getUid()
	{
		String uid = null;
		if ( targetProperties != null )
		{
			uid = targetProperties.getUid();
		}
		return uid;
	}

}
