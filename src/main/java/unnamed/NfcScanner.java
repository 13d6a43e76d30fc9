/*
 * Receives contactless target detections, filters them and passes the newest one to waiting
 * callers and to a background notifier. start registers the single scanner as a target listener.
 * targetDetected drops calls that arrive while paused or within minIntervalMs of the previous
 * call, then stores an NfcTag as lastEvent and appends it to the shared TagQueue. That queue is
 * also the monitor: waitForTag blocks on it, and add, resetQueue and cancelWait wake its waiters.
 * UiEventThread compares against lastEvent so the listener is told about each new tag once.
 */
package unnamed;

import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.contactless.TargetListener;
import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.ndef.NDEFMessage;

public final class NfcScanner
		implements TargetListener
	{
		/**
		 * Evaluated once at class load: true when the platform property contains either of two
		 * model substrings. It decides which target types start registers and which blink period
		 * LightBlinker uses.
		 */
		private static boolean		legacyPlatform =						// Nokia 6212 or 6131 platform
														(          System.getProperty("microedition.platform").indexOf("6212") != -1
														 ||
														           System.getProperty("microedition.platform").indexOf("6131") != -1);
		
		private static NfcScanner	instance;
		private DiscoveryManager	discoveryManager;
		private boolean				useUidOnly;
	
		protected TagListener listener;
	
		protected NfcTag lastEvent;
		protected TagQueue eventQueue;
		private UiEventThread eventThread;
			
		/**
		 * Set by cancelWait under the queue lock and cleared at the start of each waitForTag, so a
		 * cancel only ends the wait that is already in progress.
		 */
		private boolean stopWaiting;
		
		/**
		 * Detections closer together than this many milliseconds are ignored.
		 */
		private long minIntervalMs;							
		private long lastDetectionMs;			
		private boolean paused;
		
		private NfcScanner() {
			lastEvent = null;
			eventQueue = new TagQueue(this);
			eventThread = new UiEventThread(this);
			
			stopWaiting = false;
			
			minIntervalMs = 20;		
			lastDetectionMs = 0;			
			paused = false;
		}
	
		/**
		 * Lazily creates the single shared scanner on the first call and returns that same
		 * instance afterwards.
		 */
		public static NfcScanner getInstance() {
			if (instance == null)
				instance = new NfcScanner();
			return instance;
			
		}
		
		public static boolean isDiscoverySupported() {
			DiscoveryManager dm = DiscoveryManager.getInstance();			
			return dm != null;
		}
		
		public static boolean isLegacyPlatform() {
			return legacyPlatform;
		}
		
		/**
		* only the uid is needed. No need to read the complete tag.
		*/			
		public final void setUidOnly(boolean uidOnly) {
			this.useUidOnly = uidOnly;
		}
		
		public final  void setListener(TagListener listener) {
			this.listener = listener;
		}
		
		public final  void setPaused(boolean value) {
			paused = value;
		}
		
		/**
		 * Setting the flag and clearing the queue under the queue lock means a waiter woken by
		 * resetQueue sees an empty queue and a consistent flag.
		 */
		public final synchronized void pause() {
			synchronized(eventQueue) {
				paused = true;
				resetQueue();	
			}
		}
		
		public final synchronized void resume() {
			synchronized(eventQueue) {
				// Clearing before unpausing discards any stale event, so the first tag seen after
				// resume is a fresh detection.
				resetQueue();			
				paused = false;
			}
		}
		
		
			
		/**
		 * Starts listener and event thread.
		 */
		public final void  start() {		
			// Anything queued before start is dropped. Calling start a second time fails in
			// eventThread.start with IllegalStateException.
			eventQueue.clear();		
			eventThread.start();		
			discoveryManager = DiscoveryManager.getInstance();
			
			// listen all target types only on the Nokia 6212 or 6131 platforms
			if (legacyPlatform) {
				listenRfid();
				listenNdef();
				listenIso14443();
			}
			else {
				listenNdef();
			}
		}
		
		/**
		 * Stops the event thread.
		 */
		public final void stop() {
			eventThread.stop();
		}
	
				
		/**
		 * A registration failure, such as an unsupported target type, is swallowed so the
		 * remaining types can still be registered.
		 */
		private void listenRfid() { 
			try {
				discoveryManager.addTargetListener(this,TargetType.RFID_TAG);
			}
			catch (Throwable t) {
			}
		}
		private void listenNdef()  {
			try {
				discoveryManager.addTargetListener(this,TargetType.NDEF_TAG);
			}
			catch (Throwable t) {
			}
		}
		private void  listenIso14443() {
			try {
				discoveryManager.addTargetListener(this,TargetType.ISO14443_CARD);
			}
			catch (Throwable t) {
			}

		}
		
		public final void  targetDetected(TargetProperties[] aDetectedTargets) {			
			// The pause check comes before lastDetectionMs is updated, so detections while paused
			// do not shift the interval window.
			if (paused) return;
			
			long ms = System.currentTimeMillis();			
			long interval = ms - lastDetectionMs;						
			// lastDetectionMs is updated even when the call is then ignored. For example, a burst
			// of detections every 10 ms keeps being dropped, because each gap is measured from the
			// previous call.
			lastDetectionMs = ms;		
			if (interval < minIntervalMs)				
				return;
			boolean tagRead = false;
			NDEFMessage msg = null;			
			TargetProperties prop = null;		
			// Stops at the first target that has a uid (uid-only mode) or a readable NDEF message.
			// Example: for [A without NDEF, B with NDEF] the event holds B and its message. If no
			// target qualifies, prop is left as the last element and msg as null, and an event is
			// still queued.
			for (int i = 0; i < aDetectedTargets.length && !tagRead; i++)
				{
				prop = aDetectedTargets[i];
				msg = null;
				if (useUidOnly) {
					tagRead = (prop != null && prop.getUid() != null);
				}
				else {
					msg = MediaItem.readNdefMessage(prop);
					tagRead = (msg != null);
				}
			}
			// An empty array, or a null last element with no earlier match, produces no event.
			if (prop != null) {	
			NfcTag ev = new NfcTag(prop, msg, ms);			
			lastEvent = ev;
			eventQueue.add(ev);
			}
		}
	
		/**
		 * Removes all events from queue.
		 */
		public final  void resetQueue() {
			synchronized(eventQueue) {
				eventQueue.clear();
				eventQueue.notifyAll();
			}
		}				
		/**
		 * Number of read-events in queue
		 */
		public final int pendingCount() {
			return eventQueue.size();
		}
				
		/**
		 * Does wait for next tag to read.
		 * @param discard not used
		 * @param timeoutMs number of milliseconds to wait for next tag. 
		 * 0 immediate return (no waiting). Negative: unlimited waiting (until event or cancelation).
		 */
		public final NfcTag waitForTag(final int discard, final int timeoutMs) {
			// discard is never read. takeLast returns only the newest event and empties the queue,
			// so older pending tags are lost. With timeoutMs 0 there is one take and no wait.
			// Otherwise the loop waits again after wakeups that bring no event, until the time
			// runs out or cancelWait is called.
			NfcTag ev = null;
			long started = System.currentTimeMillis();
			long diff = 0;
			boolean unlimited = timeoutMs < 0;
			boolean checkForSpan = timeoutMs >0;
			synchronized(eventQueue) {
				stopWaiting = false;
				do {
					ev = eventQueue.takeLast();
					if (ev == null)
						try {
							if (unlimited)
								eventQueue.wait();
							else if (checkForSpan)
								eventQueue.wait(timeoutMs);
						}
						catch (InterruptedException t) {
						}
					diff = (System.currentTimeMillis()-started);
				}
				while (ev == null && !stopWaiting && (unlimited  || (checkForSpan && diff < timeoutMs )));
			}
			return ev;
		}
		
		/**
		 * Wakes a blocked waitForTag. Its loop then exits because of stopWaiting and returns null
		 * if nothing was queued.
		 */
		public final void  cancelWait(){
			synchronized(eventQueue) {
				stopWaiting = true;
				eventQueue.notifyAll();
			}
		}
	}
