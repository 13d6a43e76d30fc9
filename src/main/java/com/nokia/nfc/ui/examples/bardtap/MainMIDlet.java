/*
 * Acts as the application entry point. startApp first uses NfcAlert to check for NFC; when NFC is
 * missing it shows the alert and exits. Otherwise the first call, detected by display still being
 * null, does the setup: it loads the shared background image, opens the high score database and
 * starts a LightBlinker on the display. It then builds the setup, about, help and menu screens,
 * wires the NfcScanner to the menu, and runs a splash slideshow that hands over to either the help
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
import unnamed.SlideshowCanvas;

public class MainMIDlet extends MIDlet implements CommandListener {

	public static String version = "";
	/* MIDlet specific pointers/variables */
	private static MainMIDlet instance;
	private static Display display;
	private static Image backgroundImage;
	private BardTapCanvas menu;
	private Command exitCommand;
	private Thread mainThread = null;
	private LightBlinker loadingScreen;
	
	private NfcScanner player;
	
	private HighScoreDatabase game;
	
	// Game specific pointers/variables
	private SetupCanvas gameCanvas;
	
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

		NfcAlert na = null;
		// show nfc alert -- will exit if no NFC
		na = new NfcAlert(this);
		na.setCommandListener(this); // to handle DISMISS
		if (na.isNfcUnsupported()) {
			(display = Display.getDisplay(this)).setCurrent(na);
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
				backgroundImage = (Image)
					Image.createImage("/BG_01-01.jpg");
			} catch (IOException err) {
				err.printStackTrace();
			}

			game = new HighScoreDatabase(BardTapCanvas.getLevelCode());
			game.open();
			
			loadingScreen = new LightBlinker(display);
			loadingScreen.start();

			// Initialize the menu display
			display = Display.getDisplay(this);
				
			gameCanvas = new SetupCanvas(this);
			
			aboutForm = new AboutForm(this, gameCanvas);
			
			helpCanvas = new HelpCanvas(this, gameCanvas);
			
			menu = new BardTapCanvas();
			// The scanner reports to the menu and is started but left paused here.
			player = NfcScanner.getInstance();
			player.setUidOnly(true);
			player.setListener(menu);
			player.start();
			player.setPaused(true);
				
			// show the help screens after the splash when no scores are stored yet
			Displayable fp = gameCanvas;
			if (game != null && game.size() <= 0 && helpCanvas != null)
				fp = helpCanvas;
			
			ScrollScreen full = null;
			full = new ScrollScreen(this, fp);
			SlideshowCanvas sse = (SlideshowCanvas) full;
			
			full.setSwipeEnabled(false);

			sse.addPage(new Slide(null, null, "/Cover-01.jpg", null, null, 3000));
			sse.addPage(new Slide(null, null, "/NokiaSplash.png", null, null, 2000));

			sse.show();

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
		
		// game is still null when startApp leaves through the unsupported-NFC branch, so the close
		// is guarded.
		if (game != null) {	
			// close database
			game.close();
		}
		// The tag scanner's thread and the lights' timer end with the app.
		if (player != null)
			player.stop();
		if (loadingScreen != null)
			loadingScreen.stop();
		
		notifyDestroyed();
	}
  public void commandAction(Command cmd, Displayable d) {     
    // Both the Exit command and dismissing the NfcAlert end the app.
    if (cmd == exitCommand || cmd == Alert.DISMISS_COMMAND) {
      mainThread.interrupt();
      
      destroyApp(true);
    }
  }
  
  public final void showMenu() {
    if (display == null)
    	display = Display.getDisplay(this);
    display.setCurrent(menu);
    menu.start();
  }
  
  public final void showAbout(Displayable ret) {
  	aboutForm.showWithReturn(ret);
  }
  
  public final void showHelp(Displayable ret) {
  	helpCanvas.setReturnDisplay(ret);
  	helpCanvas.show();
  }
  
  public final SetupCanvas getGameCanvas() {
  	return gameCanvas;
  }

  /**
   * Uses display without a null check, so it relies on startApp having set it.
   */
  public final void showGameCanvas() {
    display.setCurrent(gameCanvas);
  }

  public final HighScoreDatabase getGame() {
  	return game;
  }
  
  public static Image getBackgroundImage() {
  	return backgroundImage;
  }
}
