/*
 * Slide show on a GameCanvas: show resets to the first page, makes the canvas current and starts
 * a thread that executes run. run walks the pages in order, choosing a wait time for each,
 * updating the Next and Back commands, painting, waiting, stopping the page's audio and then
 * moving to targetIndex. commandAction runs on the UI thread and steers that loop through the
 * shared running, targetIndex and skipRequested fields, interrupting the thread so a timed wait
 * ends early. When the loop ends, control passes to the return display, which may itself be
 * another slide show started through show.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * shows a list of slides one after another on its own thread.
 */

public class SlideshowCanvas
	extends GameCanvas
	implements Runnable, CommandListener
{

	private static long lastTime = 0;
	/**
	 * An overriding delay equal to this value makes every page wait for the user instead of timing
	 * out.
	 */
	private static int noDelayValue = -1;
	/**
	 * anchorX or anchorY below 0 means the slide is centered on that axis.
	 */
	public static int unsetCoordinate = -1;

	private MIDlet midlet;

	// set this to true while the page is being shown.
	private boolean running;

	// background image; if null, white is used.
	private Image background = null;

	// the display to go to after the slides have been shown.
	private Displayable returnDisplay;

	// the list of pages, with audio, picture and text on them
	protected Vector pages = new Vector();

	// the thread will delay for this many ms before
	// moving on when no other delay is specified.
	private long defaultDelay = 1000;

	// overriding delay for every page, if greater than 0
	private long delay = 0;

	// Next page command - user can hit "Next" to
	// force progression to the next page.
	protected Command nextCommand = null;

	//user can hit exit from the front-end at any time.
	protected Command exitCommand = null;

	protected Command backCommand = null;


	/**
	 * The flags record whether each command is on the canvas, so the add methods never add the
	 * same command twice.
	 */
	protected boolean nextCommandAdded = false;
	protected boolean backCommandAdded = false;


	// index into the pages array of the page being shown.
	protected int currentIndex = 0;

	// the page to show next.
	private int targetIndex = 0;

	// if this is true, then we will skip immediately to the next page.
	private boolean skipRequested;

	private Thread thread;


	private Font font;


	protected int anchorX = unsetCoordinate;
	protected int anchorY = unsetCoordinate;

	protected int offsetX = 0;
	protected int offsetY = 0;

	protected boolean paused = false;


	// whether the page needs to be redrawn in the next loop cycle
	protected boolean needsRedraw = false;


	/**
	* allocate an empty slideshow page that returns
	* to "screenAfterDone" after the slides have been shown.
	*/
	public SlideshowCanvas( MIDlet midlet, Displayable screenAfterDone )
	{
		// Passing false to GameCanvas keeps key events delivered to the canvas.
		super( false );

		this.returnDisplay = screenAfterDone;
		this.midlet = midlet;

		setFullScreenMode( false );

		// Next starts on the canvas; Back is only created here and is added by run once a later
		// page is shown.
		this.nextCommand = new Command( "Next", Command.EXIT, 0 );
		addNextCommand();
		this.backCommand = new Command( "Back", Command.SCREEN, 1 );
		this.exitCommand = new Command( "Exit Help", Command.SCREEN, 2 );

		this.addCommand( exitCommand );

		this.font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE );


		this.setCommandListener( this );


	}

	/**
	* set the background for this page.  if null, then
	* white is used.
	*/
	public final void setBackground( Image image )
	{
		this.background = image;
	}

	protected void addNextCommand()
	{
		if ( !nextCommandAdded )
		{
			this.addCommand( nextCommand );
			nextCommandAdded = true;
		}
	}

	protected void removeNextCommand()
	{
		this.removeCommand( nextCommand );
		nextCommandAdded = false;
	}


	protected void addBackCommand()
	{
		if ( !backCommandAdded )
		{
			this.addCommand( backCommand );
			backCommandAdded = true;
		}
	}

	protected void removeBackCommand()
	{
		this.removeCommand( backCommand );
		backCommandAdded = false;
	}

	/**
	* set the display this page returns to after show()
	* is done.
	*/
	public final void setReturnDisplay( Displayable display )
	{
		this.returnDisplay = display;
	}

	/**
	* add a slide to be shown to this page.
	* slides are shown in the order in which
	* they are added.
	*/
	public final void addPage( Slide name )
	{
		pages.addElement( name );
	}

	/** return the current slide being shown. */
	private Slide currentPage()
	{
		Slide result = null;
		if ( pages != null )
		{
			// An index at or past the end gives null, which paintPage treats as nothing to draw.
			if ( currentIndex < pages.size() )
			{
				result = ( Slide ) pages.elementAt( currentIndex );
			}
		}
		return result;
	}

	/**
	 * paint the background and the current slide.
	 */
	protected void paintPage()
	{
		Slide sp = currentPage();
		if ( sp != null )
		{

			// set the font used for drawing
			Graphics g = getGraphics();

			g.setFont( font );


			final int h = this.getHeight();
			final int w = this.getWidth();


			final int hh = h / 2;
			final int hw = w / 2;

			// Negative anchors fall back to the screen center; offsetX then shifts the horizontal
			// position, so a 240-wide screen with offsetX 10 gives 130.
			int ax = ( anchorX < 0 ) ? hw : anchorX;
			int ay = ( anchorY < 0 ) ? hh : anchorY;

			ax += offsetX;


			// now do the actual drawing.
			if ( background == null )
			{
				// Without a background the whole canvas is filled white; with one, the image is
				// drawn centered on the screen instead.
				g.setColor( 0xffffff );
				g.fillRect( 0, 0, w, h );
			}
			else
			{

				g.drawImage( background, hw, hh, Graphics.VCENTER | Graphics.HCENTER );
			}


			sp.drawScaled( g, ax, ay, w, h, Graphics.VCENTER | Graphics.HCENTER );
		}
	}


	/**
	 * redraw the page if a redraw has been requested.
	 * The request is cleared before the frame is painted, so one made by a pointer handler while
	 * it is painted is kept for the next cycle.
	 */
	private void redrawIfNeeded()
	{
		if ( needsRedraw )
		{
			needsRedraw = false;
			renderFrame();
		}
	}

	/**
	 * paint the page and flush it to the screen.
	 */
	protected final void renderFrame()
	{
		// Paints into the off-screen buffer under the canvas lock that the pointer handlers take,
		// and then flushGraphics copies it to the display outside that lock: the flush can wait for
		// the event thread, which may itself be waiting for the lock in a pointer handler.
		synchronized ( this )
		{
			paintPage();
		}
		flushGraphics();
	}

	/**
	* run on a thread, track the time spent on each page
	*/
	public void run()
	{

		while ( running && currentIndex < pages.size() )
		{

			final Slide sp = currentPage();
			if ( sp != null )
			{
				// should we pause when we've finished showing this page?
				boolean pauseForInput = ( this.delay == noDelayValue );
				// Input is awaited when the overriding delay is -1 or the slide returns
				// WAIT_FOR_INPUT; a positive overriding delay beats the slide's own delay, and a
				// slide delay of 0 falls back to defaultDelay, 1000 ms.
				long waitTime;

				// check the overriding delay
				if ( this.delay > 0 )
				{
					// if there is a specified delay for the slideshowPage, then use that.
					waitTime = this.delay;
				}
				else if ( ( waitTime = sp.getDelay() ) == Slide.WAIT_FOR_INPUT )
				{
					// the slide says we need to wait for user input.
					pauseForInput = true;
				}
				else if ( waitTime == 0 )
				{
					waitTime = this.defaultDelay;
				}

				// skipRequested and targetIndex are reset for each page, so the default is to
				// advance by one unless a command picks another target while the page waits.
				skipRequested = false;

				// page immediately increments to the next one
				// unless a command sets another target page
				targetIndex = currentIndex + 1;

				// Next appears only on pages that wait for input and are not the last one; Back
				// appears on every page after the first.
				if ( pauseForInput && currentIndex < pages.size() - 1 )
				{
					addNextCommand();
				}
				else
				{
					removeNextCommand();
				}

				if ( currentIndex <= 0 )
				{
					removeBackCommand();
				}
				else
				{
					addBackCommand();
				}


				final Slide sp2 = currentPage();
				if ( sp2 != null )
				{

					paintPage();

					sp2.playAudio();

				}

				// The flush shows the freshly painted page before the wait begins.
				flushGraphics();


				// stay on this page until a skip is requested or the show stops
				while ( running && !skipRequested )
				{
					redrawIfNeeded();
					// A timed page sleeps once for waitTime and then marks itself done, and an
					// interrupt from a command ends that sleep early; a page waiting for input
					// polls every 50 ms until a command sets skipRequested or running goes false.
					if ( !pauseForInput )
					{
						GameUtil.sleepSilently( waitTime );
						skipRequested = true;
					}
					else
					{
						GameUtil.sleepSilently( 50 );
					}
				}
				// A command's interrupt that came while no sleep was running is still pending; one
				// short sleep takes it, so it cannot cut short the loading of the next page's image.
				GameUtil.sleepSilently( 1 );


				//terminate the audio threads
				final Slide sp3 = currentPage();
				if ( sp3 != null )
				{
					// The page's audio is stopped before the index changes, whether the page ended
					// by timeout, command or exit.
					sp3.stopAudio();
				}

				// Back may have set an earlier page here; moving past the last page ends the outer
				// loop.
				currentIndex = targetIndex;
			}


		} // end of slideshowpage outer while
		// Clearing running and thread lets show be called on this canvas again; afterwards
		// another SlideshowCanvas is started through show so its own thread runs, while any other
		// display is simply made current.
		running = false;
		thread = null;

		// go back to the return display
		if ( returnDisplay instanceof SlideshowCanvas )
		{
			( ( SlideshowCanvas ) returnDisplay ).show();
		}
		else
		{
			Display.getDisplay( midlet ).setCurrent( returnDisplay );
		}

	}

	/** Show this page to a user.  When complete, it goes
	 * to the "return display".
	 */
	public final void show()
	{

		if ( running )
		{
			// A second show while the thread is running is rejected rather than starting another
			// thread over the same pages.
			throw new IllegalStateException( "show() called on SlideshowPage that is still running" );
		}

		this.currentIndex = 0;
		this.running = true;
		Display.getDisplay( midlet ).setCurrent( this );
		// The thread is kept so commandAction can interrupt its sleep.
		this.thread = new Thread( this );
		this.thread.start();
	}

	private int findPreviousPage()
	{
		// start one before the current page
		int i = currentIndex - 1;

		boolean done = false;
		// Walks backward from the page before the current one and stops at the first non-null
		// navigable slide; from page 3, with page 2 not navigable and page 1 navigable, the result
		// is 1. With none found, the result is 0.
		while ( !done && i >= 0 )
		{
			// for each page going up to 0
			final Slide cur = ( Slide ) pages.elementAt( i );
			if ( cur != null && cur.isNavigable() )
			{
				done = true;
			}
			else
			{
				//it's not navigable, keep going back.
				i--;
			}
		}

		if ( done )
		{
			return i; //the spot we found that was navigable
		}
		else
		{
			return 0; //if nothing found, go to zero.
		}
	}


	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction( Command c, Displayable d )
	{
		System.out.println( "Inside commandAction: c=" + c );
		// Exit clears running so both loops in run end, and the interrupt wakes a sleeping thread;
		// run still stops the current audio and goes to the return display.
		if ( c == exitCommand )
		{
			//return back to the previous display
			running = false;

			if ( thread != null )
			{
				thread.interrupt();
			}
			return;

		}
		else if ( c == nextCommand )
		{
			// Next targets the following page and interrupts any sleep so the move happens at once
			// rather than after the rest of the wait.
			targetIndex = currentIndex + 1;
			skipRequested = true;
			if ( thread != null )
			{
				thread.interrupt();
			}
			return;
		}
		else if ( c == backCommand )
		{

			targetIndex = findPreviousPage();

			if ( targetIndex <= 0 )
			{
				targetIndex = 0;
			}

			skipRequested = true;
			if ( thread != null )
			{
				thread.interrupt();
			}
			return;
		}
	}

}
