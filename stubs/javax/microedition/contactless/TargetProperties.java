/*
 * Stand-in for the contactless API's (JSR 257) TargetProperties: one detected target, known by its
 * UID and the URL that opens a connection to it.
 */
package javax.microedition.contactless;

public interface TargetProperties
	{
		String getUid();
		String getUrl();
	}
