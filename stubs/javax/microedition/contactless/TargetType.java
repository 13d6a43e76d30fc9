/*
 * Stand-in for the contactless API's (JSR 257) TargetType: the kinds of target a listener can be
 * registered for.
 */
package javax.microedition.contactless;

public final class TargetType
	{
		public static final TargetType NDEF_TAG = new TargetType();
		public static final TargetType RFID_TAG = new TargetType();
		public static final TargetType ISO14443_CARD = new TargetType();

		private TargetType() {
		}
	}
