/*
 * Shows a fixed about text, including MainMIDlet.version, in a single StringItem, with an OK
 * command that switches the display back to a stored return screen. The constructor sets a default
 * return screen, and showWithReturn replaces it each time the form is shown.
 */
package com.nokia.nfc.ui.examples.bardtap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class AboutForm extends Form implements CommandListener {

	private MainMIDlet midlet;
	private Displayable returnScreen;
  private Command okCommand;
  private String aboutText;
  private StringItem textItem = new StringItem(null, null);
  
  public AboutForm(MainMIDlet gameMIDlet, Displayable retScreen) {
	  super("Acme Shakespeare Shuffle NFC Game");
	  this.append(textItem);

	  // MainMIDlet.version is read once here, so the form must be built after startApp has set it,
	  // or it keeps the field's initial value.
	  aboutText = "Acme Shakespeare Shuffle NFC Game " + MainMIDlet.version + "\n" + 
		"by Acme R&D\n" +
		"\n" +
		"Copyright (c) 2011-2012, Acme.\n" +
		"\n" + 
		"For more info on Acme NFC Games, visit:\n" +		
		"http://games.example/apps/nfcgames/\n" +
		"\n" +
		"Contributors:\n" +
		"Concept, Game Design, and Code by Alex Doe.\n" +
		"Visual Design by Sam Roe.\n\n" +
		"Audio clips adapted from free recordings made available to the public domain by " +
		"Librivox.org and Librivox volunteers.\n\n\n" +
		"NOTE: This version has a limited selection of quotes.  " +
		"If you like this game, please let us know, and we'll consider adding more.\n\n" +
		"\nDISCLAIMER\n" +
		"This software is experimental and is published for demonstration and feedback " + 
		"purposes.  By installing it you agree to the " +
		"Acme Preview Program Terms & Conditions\n" +
		"http://games.example/terms.\n\n" + 
		"This app does NOT collect or send data to Acme or any other parties.\n\n" +
		"We welcome your feedback at:\n" +
		"http://games.example/apps/nfcgames/\n\n" +
		"THANK YOU.\n\n" +
		"Acme is a registered trademark of Acme Inc. " + 
  		"Other product and company names mentioned herein may be trademarks " + 
  		"or tradenames of their respective owners.";
  	textItem.setText(aboutText);
  			
  	midlet = gameMIDlet;
  	
  	okCommand = new Command("OK", Command.OK, 0);
  	this.addCommand(okCommand);
  	// The form is its own listener, so OK is handled in commandAction below.
  	this.setCommandListener(this);
  	
  	returnScreen = retScreen;
  }
  
  public final void commandAction(Command cmd, Displayable d) { 
		// Only OK is handled; it switches to whatever screen was last stored in returnScreen.
		if (cmd == okCommand) {
    	Display.getDisplay(midlet).setCurrent(returnScreen);
		}
  }
  
  public final void showWithReturn(Displayable returnTo) {
  	// Replacing the return screen before showing lets the same form go back to different callers.
  	returnScreen = returnTo;
  	Display.getDisplay(midlet).setCurrent(this);
  }
}
