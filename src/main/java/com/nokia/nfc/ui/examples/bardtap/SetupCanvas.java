/*
 * Shows the screen where the player picks a question count and a difficulty level before play
 * starts. Every on-screen control is a Button held in one ButtonPanel. A tap goes from
 * pointerPressed to the panel's hit test, and a hit calls commandAction with that button's
 * Command. The three count frames act as a radio group, and the chosen count stays on this canvas.
 * A level tap stores the level and hands control to the MIDlet's game, which can then read
 * getSelectedLevel and getSelectedCount.
 */
package com.nokia.nfc.ui.examples.bardtap;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.Button;
import unnamed.ButtonPanel;
import unnamed.FrameButton;
import unnamed.MediaManager;

/**
 * This class implements the level and questions selector screen
 */
public final class SetupCanvas extends Canvas implements CommandListener {
    /**
     * Receives the exit, help, about and game requests from commandAction.
     */
    private MainMIDlet midlet;

    /** Index of the selected level*/
    private int selectedLevel = 0;
    /** Actual questions number*/
    private int selectedCount = 5;

    /** Buttons panels*/
    private ButtonPanel buttons;
    /** Buttons choices for the questions number*/
    private FrameButton[] countButtons = new FrameButton[3];
    /**
     * commandAction matches these by identity, not by label; index i stands for a count of 3 + i.
     */
    private Command[] countCommands = new Command[3];
    /** Buttons choices for the level*/
    private Button[] levelButtons = new Button[3];
    /**
     * The index of the matched command becomes the selected level.
     */
    private Command[] levelCommands = new Command[3];
    /** Images for the level buttons*/
    private String[] levelImagePaths = new String[] { 
            "/Btn_easy-01.png", 
            "/Btn_medium-01.png", 
            "/Btn_hard-01.png" };
    /**
     * Indexed by level in the same order as levelImagePaths: easy, medium, hard.
     */
    public static String[] levelNames = new String[] { "EASY", "MEDIUM", "HARD" };

    private Button exitButton, helpButton, aboutButton;
    
    private Command exitCommand, helpCommand, aboutCommand;
    

    // **********************
    // * Constructors

    /**
     * Only constructor
     * 
     * @param midlet The parent MIDlet instance: needed for the game screen
     * invocation and exit
     */
    public SetupCanvas(MainMIDlet midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        // create and init the selectors panels
        buttons = new ButtonPanel();
        // create button Exit
        exitCommand = new Command("Exit", Command.SCREEN, 2);
        // Exit, Help and About form one row at y 584, 69 pixels apart, each vertically centred on
        // that line.
        exitButton = new Button(exitCommand, "/Btn_exit-01.png", 23, 584, Graphics.VCENTER|Graphics.LEFT);
        buttons.add(exitButton);
        
        // create button Help
        helpCommand = new Command("Help", Command.SCREEN, 0);
        helpButton = new Button(helpCommand, "/Btn_help-01.png", 92, 584,Graphics.VCENTER|Graphics.LEFT);
        buttons.add(helpButton);
        
       // create button  About
        aboutCommand = new Command("About", Command.SCREEN, 1);
        aboutButton =new Button(aboutCommand, "/Btn_info.png", 161, 584,Graphics.VCENTER|Graphics.LEFT);
        buttons.add(aboutButton);
        
        
        // buttons for count selection
        int idx = selectedCount - 3;
        // Count c maps to frame c - 3. With the initial count 5 the index is 2, so the third frame
        // starts pressed. A count outside 3 to 5 falls back to 3 and the first frame.
        if (idx < 0 || idx >= countButtons.length) {
            selectedCount = 3;
            idx = 0;
        }
        for (int i = 0; i < 3; i++) {
            countCommands[i] = new Command(Integer.toString(3 + i), Command.SCREEN, 0);
            // The frames sit 110 pixels apart, at x 26, 136 and 246.
            countButtons[i] = new FrameButton(countCommands[i], "/EmptyButtonFrame.png", 26 + i * 110, 104,  Graphics.TOP|Graphics.LEFT);
            if (i == idx) {
                countButtons[i].setPressed(true);
            } else {
                countButtons[i].setPressed(false);
            }
            buttons.add(countButtons[i]);
        }

        // level selection
        for (int i = 0; i < 3; i++) {
            levelCommands[i] = new Command(Integer.toString(i), Command.SCREEN, 0);
            // Level buttons stack at y 290, 360 and 430.
            levelButtons[i] = new Button(levelCommands[i], levelImagePaths[i], 21, 290 + i * 70,Graphics.TOP|Graphics.LEFT);
            buttons.add(levelButtons[i]);
        }

        // Commands fired by the panel in pointerPressed reach commandAction only through this
        // listener.
        setCommandListener(this);
    }

    // **********************
    // * Methods

    /**
     * Gets the level selected by the user
     *  
     * @return level selected by the user
     */
    public final int getSelectedLevel() {
        return selectedLevel;
    }

    /**
     * Returns the questions count selected by the user
     * 
     * @return questions count selected by the user
     */
    public final int getSelectedCount() {
        return selectedCount;
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    public final void paint(Graphics g) {
        // The background is drawn first so that the buttons paint over it.
        MediaManager.drawImage(g, "/SetUpPage.jpg", 0, 0, Graphics.TOP | Graphics.LEFT);

        buttons.draw(g);
        
    }

    /**
     * Action performed when a command is activated
     * @param c pressed command
     * @param d displayable
     */
    public final void commandAction(Command c, Displayable d) {
        // exit, about and help just redirect to the parent MIDlet method
    	if(c == exitCommand){
    		midlet.destroyApp(true);
    		return;
    	}
    	if(c == aboutCommand){
    		midlet.showAbout(this);
    		return;
    	}else if(c == helpCommand){
    		midlet.showHelp(this);
    		return;
    	}
    	
        // The count frames behave as a radio group. The tapped frame is set pressed and the others
        // are cleared, which overrides the toggle the button already applied when it fired.
        // Tapping the middle frame (j = 1) sets the count to 4.
        boolean handled = false;
        // update questions count
        final int numCommands = 3;
        for (int i = 0; i < numCommands && !handled; i++) {
            if (c == countCommands[i]) {
                handled = true;
                for (int j = 0; j < 3; j++) {
                    if (j == i) {
                        selectedCount = 3 + j;
                        countButtons[j].setPressed(true);
                    }
                    else {
                        countButtons[j].setPressed(false);
                    }
                }
            }
        }

        // just redraw the count buttons
        if (handled) {
            // Only the frame outlines changed, so a repaint is enough. Returning here keeps a
            // count command from being tested against the level commands.
            repaint();
            return;
        }

        // update selected level and show the game
        for (int i = 0; i < 3; i++) {
            if (c == levelCommands[i]) {
                // The level is stored before showGame so the game can already read it. A command
                // that matches nothing leaves all state unchanged.
                selectedLevel = i;
                	
                	midlet.showGame();
            }
        }
    }

    /** {@inheritDoc} */
    protected final void pointerPressed(int x, int y) {
            // The panel hit-tests the tap and passes this canvas as both the listener and the
            // displayable for any command it fires.
            buttons.handlePointer(x, y, this, this);
    }
}
