/*
 * Runs a background loop that calls the scanner's listener once for each new detection. It sleeps
 * on the queue monitor until the queue is non-empty and lastEvent differs from the event it last
 * reported, and ends when stop is called.
 */
package unnamed;

public final class UiEventThread implements Runnable {
		private NfcScanner owner;
		
		private Thread thread;
		private boolean running;
		
		public UiEventThread(NfcScanner owner) {
			this.owner = owner;
			this.running = false;
		}
		
		public final  void  start() {
			// thread is never reset, so a second start call throws even after run has finished.
			if (running || thread != null) {
				throw new IllegalStateException(
			"NFCUIEventThread cannot be called while it is still running");
			}
			thread = new Thread(this);
			thread.start();
		}
		
		public final  void run() {			
			this.running = true;
			NfcTag lastSent = null;
			while (running) {
				synchronized(owner.eventQueue) {
					// Comparing lastEvent by identity with lastSent stops repeated notification
					// while the same event stays queued.
					while (running && (owner.eventQueue.size() == 0 || owner.lastEvent == null || owner.lastEvent == lastSent))
						try {
							owner.eventQueue.wait();
						}
						catch (InterruptedException t) {
							t.printStackTrace();
						}
				}
				lastSent = owner.lastEvent;
				// The listener is called after the queue lock is released, so targetDetected can
				// still add events while the listener runs.
				if (running && owner.listener != null)
					owner.listener.onTagDetected();
			}
			running = false;
		}
		
		/**
		 * Ends the loop: the waiting thread is woken and leaves without calling the listener.
		 */
		public final void stop() {
			synchronized(owner.eventQueue) {
				running = false;
				owner.eventQueue.notifyAll();
			}
		}
	
	}
