/*
 * Stand-in for the contactless API's (JSR 257) TargetListener: told of the targets that
 * DiscoveryManager detects.
 */
package javax.microedition.contactless;

public interface TargetListener
	{
		void targetDetected(TargetProperties[] prop);
	}
