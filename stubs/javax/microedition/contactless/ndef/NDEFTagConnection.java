/*
 * Stand-in for the contactless API's (JSR 257) NDEFTagConnection: a connection that reads the NDEF
 * message of a tag.
 */
package javax.microedition.contactless.ndef;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface NDEFTagConnection extends Connection
	{
		NDEFMessage readNDEF() throws IOException;
	}
