/*
 * Stand-in for the contactless API's (JSR 257) NDEFMessage: the content read from an NDEF tag.
 */
package javax.microedition.contactless.ndef;

public class NDEFMessage
	{
	}
