/*
 * Holds detected tags in arrival order but hands out only the newest. Its own monitor is the lock
 * and wait object that NfcScanner and UiEventThread share, and add wakes them.
 */
package unnamed;

import java.util.Vector;

public final class TagQueue
	{
		private Vector items;
		public TagQueue(NfcScanner owner) {
			items = new Vector();
		}
		
		public final  int size() {
			return items.size();
		}
		
		public final  synchronized void add(NfcTag ev) {
			items.addElement(ev);
			this.notifyAll();
		}
		
		public final  synchronized void clear() {
			items.removeAllElements();
		}
		
		public final synchronized NfcTag takeLast() {
			if (items.size() == 0)
				return null;
			NfcTag last = (NfcTag) items.lastElement();
			// Example: with [t1, t2, t3] the call returns t3 and leaves the queue empty, so t1 and
			// t2 are discarded.
			items.removeAllElements();
			return last;
		}
	}
