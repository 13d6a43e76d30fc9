/*
 * Acts as the application entry point. startApp first uses NfcAlert to check for NFC; when NFC is
 * missing it shows the alert and exits. Otherwise the first call, detected by display still being
 * null, does the setup: it loads the shared background image, opens the high score database and
 * starts a LightBlinker on the display. It then builds the setup, about, help and game screens,
 * wires the NfcScanner to the game, and runs a splash slideshow that hands over to either the help
 * or the setup screen. Static fields share the instance, display and background with the other
 * screens, and the show methods switch screens afterwards.
 */
package com.nokia.nfc.ui.examples.bardtap;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameUtil;
import unnamed.HighScoreDatabase;
import unnamed.LightBlinker;
import unnamed.MediaManager;
import unnamed.NfcAlert;
import unnamed.NfcScanner;
import unnamed.ScrollScreen;
import unnamed.Slide;

public class MainMIDlet extends MIDlet implements CommandListener {

	public static String version = "";
	/* MIDlet specific pointers/variables */
	private static MainMIDlet instance;
	private static Display display;
	private static Image backgroundImage;
	private BardTapCanvas gameCanvas;
	private Command exitCommand;
	private Thread mainThread = null;
	private LightBlinker lightBlinker;
	
	private NfcScanner scanner;
	
	private HighScoreDatabase highScores;
	
	// Game specific pointers/variables
	private SetupCanvas setupCanvas;
	
	private AboutForm aboutForm;
	
	private HelpCanvas helpCanvas;
	
	
	public static MainMIDlet getInstance() {
		return instance;
	}
	
	/**
	 * Stores the calling thread first, so commandAction can interrupt it, including during the
	 * wait in the unsupported-NFC branch.
	 */
	public void startApp() {
		
		// store thread reference (for "STOP button")
		mainThread = Thread.currentThread();

		// show nfc alert -- will exit if no NFC
		NfcAlert nfcAlert = new NfcAlert(this);
		nfcAlert.setCommandListener(this); // to handle DISMISS
		if (nfcAlert.isNfcUnsupported()) {
			(display = Display.getDisplay(this)).setCurrent(nfcAlert);
			// The alert stays current during a wait of 60*1000 passed to sleepSilently; dismissing
			// it earlier reaches commandAction, which interrupts this thread and destroys the app.
			GameUtil.sleepSilently(60*1000);
			destroyApp(true);
			return;
		}
		
		instance = this;
		
		MainMIDlet.version = this.getAppProperty("MIDlet-Version");
		
		exitCommand  = new Command("Exit",  Command.EXIT, 1);

		// Only the first startApp builds screens and resources; later calls fall through to the
		// cache trimming.
		if (display == null) {
			display = Display.getDisplay(this);
			
			// load needed media
			try {
				backgroundImage = Image.createImage("/BG_01-01.jpg");
			} catch (IOException err) {
				err.printStackTrace();
			}

			highScores = new HighScoreDatabase(BardTapCanvas.getDefaultScore());
			highScores.open();
			
			lightBlinker = new LightBlinker(display);
			lightBlinker.start();

			// Initialize the game display
			display = Display.getDisplay(this);
				
			setupCanvas = new SetupCanvas(this);
			
			aboutForm = new AboutForm(this, setupCanvas);
			
			helpCanvas = new HelpCanvas(this, setupCanvas);
			
			gameCanvas = new BardTapCanvas();
			// The scanner reports to the game and is started but left paused here.
			scanner = NfcScanner.getInstance();
			scanner.setUidOnly(true);
			scanner.setListener(gameCanvas);
			scanner.start();
			scanner.setPaused(true);
				
			// show the help screens after the splash when no scores are stored yet
			Displayable afterSplash = setupCanvas;
			if (highScores != null && highScores.size() <= 0 && helpCanvas != null)
				afterSplash = helpCanvas;
			
			ScrollScreen splash = new ScrollScreen(this, afterSplash);
			
			splash.setSwipeEnabled(false);

			splash.addPage(new Slide(null, null, "/Cover-01.jpg", null, null, 3000));
			splash.addPage(new Slide(null, null, "/NokiaSplash.png", null, null, 2000));

			splash.show();

		} // end scope of first-time initialization variables
		
		MediaManager.trimImageCache(8);
		// Legacy platforms get a player cache trim of 4 instead of 8, while the image cache is
		// trimmed to 8 on every start.
		if (NfcScanner.isLegacyPlatform()) {
			MediaManager.trimPlayerCache(4); 
		} else {
			MediaManager.trimPlayerCache(8);
		}

		
	}

	public void pauseApp() {
		destroyApp(true);
	}

	public void destroyApp(boolean unconditional) {
		
		// highScores is still null when startApp leaves through the unsupported-NFC branch, so the close
		// is guarded.
		if (highScores != null) {	
			// close database
			highScores.close();
		}
		// The tag scanner's thread and the lights' timer end with the app.
		if (scanner != null)
			scanner.stop();
		if (lightBlinker != null)
			lightBlinker.stop();
		
		notifyDestroyed();
	}
  public void commandAction(Command cmd, Displayable d) {     
    // Both the Exit command and dismissing the NfcAlert end the app.
    if (cmd == exitCommand || cmd == Alert.DISMISS_COMMAND) {
      mainThread.interrupt();
      
      destroyApp(true);
    }
  }
  
  public final void showGame() {
    if (display == null)
    	display = Display.getDisplay(this);
    display.setCurrent(gameCanvas);
    gameCanvas.start();
  }
  
  public final void showAbout(Displayable ret) {
  	aboutForm.showWithReturn(ret);
  }
  
  public final void showHelp(Displayable ret) {
  	helpCanvas.setReturnDisplay(ret);
  	helpCanvas.show();
  }
  
  public final SetupCanvas getSetupCanvas() {
  	return setupCanvas;
  }

  /**
   * Uses display without a null check, so it relies on startApp having set it.
   */
  public final void showSetupCanvas() {
    display.setCurrent(setupCanvas);
  }

  public final HighScoreDatabase getHighScores() {
  	return highScores;
  }
  
  public static Image getBackgroundImage() {
  	return backgroundImage;
  }
}
