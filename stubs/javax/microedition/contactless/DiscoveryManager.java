/*
 * Stand-in for the phone's NFC reader, the DiscoveryManager of the contactless API (JSR 257), which
 * no registry serves. A tag is touched by typing its UID on standard input: each non-empty line is
 * one detection, a single TargetProperties whose getUid returns that line, delivered to every
 * registered TargetListener. The reader thread starts with the first registration.
 */
package javax.microedition.contactless;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

public final class DiscoveryManager implements Runnable
	{
		private static DiscoveryManager instance;
		private Vector listeners = new Vector();
		private Thread reader;

		private DiscoveryManager() {
		}

		public static synchronized DiscoveryManager getInstance() {
			if (instance == null)
				instance = new DiscoveryManager();
			return instance;
		}

		/**
		 * Registers the listener once, whatever the target type.
		 */
		public final synchronized void addTargetListener(TargetListener listener, TargetType type) {
			if (!listeners.contains(listener))
				listeners.addElement(listener);
			if (reader == null) {
				reader = new Thread(this);
				reader.start();
			}
		}

		/**
		 * Reads standard input line by line until it ends.
		 */
		public final void run() {
			StringBuffer line = new StringBuffer();
			try {
				Reader in = new InputStreamReader(System.in);
				int c;
				while ((c = in.read()) != -1) {
					if (c == '\n') {
						detect(line.toString().trim());
						line.setLength(0);
					}
					else
						line.append((char) c);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			detect(line.toString().trim());
		}

		private void detect(String uid) {
			if (uid.length() == 0)
				return;
			TargetProperties[] targets = new TargetProperties[] { new Tag(uid) };
			for (int i = 0; i < listeners.size(); i++)
				((TargetListener) listeners.elementAt(i)).targetDetected(targets);
		}

		/**
		 * A tag known by its UID alone: this reader reads no tag content, so it gives no
		 * connection URL.
		 */
		private static final class Tag implements TargetProperties
			{
				private String uid;

				Tag(String uid) {
					this.uid = uid;
				}

				public final String getUid() {
					return uid;
				}

				public final String getUrl() {
					return null;
				}
			}
	}
