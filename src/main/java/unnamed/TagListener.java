/*
 * The callback that UiEventThread calls once for each new tag detection that NfcScanner queues.
 */
package unnamed;

public interface TagListener
	{
		void onTagDetected();
	}
