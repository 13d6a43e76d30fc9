/*
 * A timer task that repeatedly sets the device lights through DeviceControl, every 5000 ms, or
 * every 800 ms on the legacy platform, until stop. Each tick passes light 0 at lightLevel.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public final class LightBlinker  extends TimerTask
	{
		private boolean             legacy = false;
		private int                 blinkPeriod = 5000; 
		private Timer               timer = null;
		private int                 lightLevel = 50;
		
		public LightBlinker(Display display) {
			legacy = NfcScanner.isLegacyPlatform();
			if (legacy)
				blinkPeriod = 800; 
		}

		public final void start() {
			// The null check makes later start calls do nothing. A TimerTask instance can be
			// scheduled only once, so rescheduling it would throw.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(this, 0, blinkPeriod);
			}
		}
		
		/**
		 * Cancels the timer, which ends its thread.
		 */
		public final void stop() {
			if (timer != null)
				timer.cancel();
		}
		
		public final void run() {			
			DeviceControl.setLights(0, lightLevel);
		}

	}
