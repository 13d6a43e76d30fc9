/*
 * Static helpers shared by the media and slideshow code: two sleeps that differ in how they treat
 * interrupts, player creation and release, image loading, alpha capping, nearest-pixel scaling and
 * word-wrapped text drawing. Player creation looks up the class used for resource loading on first
 * use and keeps it in a static field, and counts failures in errorCount instead of throwing. The
 * image helpers return null rather than throwing when a file cannot be read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * utility methods for the game.
 * This thing has static methods for sleeping, creating and closing
 * players, loading and scaling images and drawing wrapped text.
 */
public class GameUtil
{

	// counts errors while creating players
	private static int errorCount;
	// cached class used to load resources
	private static Class resourceClass;

	/**
	 * this is really what Thread.sleep() should always do...
	 * this method is safe to interrupt.
	 */
	public static final void sleepFully( long sleepTime )
	{
		final long t0 = System.currentTimeMillis(); // initial start time.
		final long st = sleepTime;
		boolean done = false;
		while ( !done )
		{
			try
			{
				Thread.sleep( sleepTime );
			}
			catch ( InterruptedException ie )
			{
				//in it for the long haul.
			}
			// Total elapsed time since t0 decides whether to stop, so an interrupt only shortens
			// one sleep: asking for 50 ms and being interrupted after 20 leads to a further sleep
			// of 30 ms.
			sleepTime = System.currentTimeMillis() - t0;
			if ( sleepTime < st )
			{
				sleepTime = st - sleepTime;
				done = false;
			}
			else
			{
				done = true;
			}
		}

	}

	/**
	 * Unlike sleepFully, an interrupt simply ends the wait early; the slideshow thread relies on
	 * this so a command can cut a page's wait short.
	 */
	public final static void sleepSilently( long sleepTime )
	{
		try
		{
			Thread.sleep( sleepTime );
		}
		catch ( InterruptedException ie )
		{
		}
	}

	/**
	* Create and prefetch the MobileMediaPlayer
	* for the given filename.
	*/
	public static Player createAndPrefetchPlayer( String fileName, String mimeType )
	{
		if ( fileName == null )
		{
			return null;
		}

		Player mp = null;
		try
		{
			System.out.println( "createAndPrefetchPlayer: " + fileName );
			// A name containing ":/" is taken as a locator and passed straight to
			// Manager.createPlayer, which picks the content type itself; any other name is read as
			// a resource stream and created with the caller's mimeType.
			if ( fileName.indexOf( ":/" ) >= 0 )
			{
				mp = Manager.createPlayer( fileName );
			}
			else
			{
				InputStream x = null;
				// The class used for getResourceAsStream is looked up once by name and kept in
				// resourceClass; a missing class is rethrown as NoClassDefFoundError, an Error
				// that escapes the Exception handler below.
				Class c = resourceClass;
				if ( c == null )
				{
					try
					{
						c = Class.forName( "unnamed.GameUtil" );
					}
					catch ( java.lang.ClassNotFoundException e )
					{
						throw new java.lang.NoClassDefFoundError( e.getMessage() );
					}
					resourceClass = c;
				}

				x = c.getResourceAsStream( fileName );
				mp = Manager.createPlayer( x, mimeType );
			}
			// Realizing comes first because controls such as VolumeControl can only be obtained
			// from a realized player; the volume is then set to its maximum of 100 before
			// prefetching.
			mp.realize();
			VolumeControl vol = ( VolumeControl ) ( ( Controllable ) mp ).getControl( "VolumeControl" );
			vol.setLevel( 100 );
			mp.prefetch();
			mp.setMediaTime( 0 );
		}
		catch ( Exception exc )
		{
			// On any exception the method still returns mp: null if creation itself failed,
			// otherwise a player left in whatever state it had reached.
			errorCount += 100;
			System.out.println( "Error in creating and prefetching player for " + fileName );
			exc.printStackTrace();
		}

		return mp;
	}

	/**
	 * close the player if it's not null.
	 */
	public static void closePlayer( Player mp )
	{
		if ( mp != null )
		{
			try
			{
				// deallocate releases the player's resources before close; exceptions from either
				// are ignored, so callers never learn that closing failed.
				mp.deallocate();
				mp.close();
				System.gc();
			}
			catch ( Exception ex )
			{ //ignore error in closing
			}
		}
	}

	/** load an image file; return null if there's an error. */
	public static Image loadImageFile( String filename )
	{
		if ( filename == null )
		{
			return null;
		}
		try
		{
			// createImage(String) loads by resource name; a missing or unreadable resource yields
			// null here.
			return Image.createImage( filename );
		}
		catch ( IOException io )
		{
			io.printStackTrace();
			return null;
		}
	}

	/**
	 * cap the alpha of the image at maxalpha.
	 */
	public static Image capImageAlpha( Image image, final int maxalpha )
	{
		if ( image == null )
		{
			return null;
		}

		int imgw = image.getWidth();
		int imgh = image.getHeight();

		int[] array = new int[image.getWidth() * image.getHeight()];
		image.getRGB( array, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight() );

		int[] capped = new int[imgw * imgh];

		int a = 0;
		int mask = 0xffffff;
		for ( int i = 0; i < array.length; i++ )
		{
			a = array[i];
			a = a >>> 24;
			a = Math.min( a, maxalpha );
			// Each pixel keeps its RGB bits and gets alpha min(alpha, maxalpha): with 64,
			// 0xFF336699 becomes 0x40336699, while 0x20336699 stays as it is.
			capped[i] = ( a << 24 ) | ( array[i] & mask );
		}

		System.gc();

		// Passing true makes createRGBImage use the alpha bits of the array; without it the capped
		// alpha would be ignored and the image drawn opaque.
		Image result = Image.createRGBImage( capped, imgw, imgh, true ); // make sure to process alpha!
		System.gc();

		return result;
	}


	public static Image loadScaledImage( String filename, int wantWidth, int wantHeight )
	{
		Image img = GameUtil.loadImageFile( filename );
		Image result = null;
		if ( img != null )
		{
			int ww = img.getWidth();
			int wh = img.getHeight();
			if ( ww == 0 || wh == 0 )
			{
				return null;
			}
			// a1 and a2 reduce to wh*wantWidth and ww*wantHeight; a1 <= a2 means the width is the
			// tighter limit, so the result keeps the aspect ratio inside the wanted box. A 200x100
			// image in a 100x100 box compares 10000 with 20000 and becomes 100x50.
			int a1 = ww * wh * wantWidth / ww;
			int a2 = ww * wh * wantHeight / wh;
			int scaleW;
			int scaleH;
			if ( a1 <= a2 )
			{
				scaleW = wantWidth;
				scaleH = wh * wantWidth / ww;
			}
			else
			{
				scaleW = ww * wantHeight / wh;
				scaleH = wantHeight;
			}
			// When the size already matches, the loaded image itself is returned without copying
			// its pixels.
			if ( scaleW == ww && scaleH == wh )
			{
				result = img;
			}
			else
			{
				// do scaling by scanning down the image at discrete
				// intervals instead of x,y scanning and using complex math.
				final int srcw = img.getWidth();
				final int srch = img.getHeight();

				final int[] src = new int[img.getWidth() * img.getHeight()];
				img.getRGB( src, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight() );

				final int destw = scaleW;
				final int desth = scaleH;

				//the new pixel array for the scaled version
				final int[] dest = new int[destw * desth];

				// incx and jncx are the whole and remainder parts of srcw/destw; after each row j
				// has advanced exactly srcw, and incr adds the further rows needed to step
				// srch/desth rows in total, with modd and e2 carrying the row remainder. For a 4x4
				// source scaled to 2x2, incx is 2 and incr is 4, so the samples are src[0],
				// src[2], src[8] and src[10].
				final int incr = ( srch / desth ) * srcw - srcw;
				final int modd = srch % desth;
				final int incx = srcw / destw;
				final int jncx = srcw % destw;
				int i = 0;
				int j = 0;
				int e1 = 0;
				int e2 = 0;
				for ( int y = desth; y > 0; y-- )
				{
					e1 = 0;
					for ( int x = destw; x > 0; x-- )
					{
						dest[i++] = src[j];

						// step to the next source pixel, carrying
						// the remainder as an error term.
						j = j + incx;
						e1 = e1 + jncx;

						// The column remainder builds up in e1 and moves j one extra pixel each
						// time it reaches destw, spreading the picks evenly; e1 restarts at 0 on
						// every row.
						if ( e1 >= destw )
						{
							e1 = e1 - destw;
							j++;
						}
					}
					j = j + incr;
					e2 = e2 + modd;
					if ( e2 >= desth )
					{
						e2 = e2 - desth;
						j += srcw;
					}
				}
				System.gc();

				result = Image.createRGBImage( dest, destw, desth, true );
				System.gc();
			}
			System.gc();
		}
		return result;
	}

	public static void drawWrappedText( Graphics g, String text, int x, int y, int width, int anchor )
	{
		final Font f = g.getFont();
		final int h = f.getHeight();
		// The anchor is split into its horizontal bits (LEFT, HCENTER, RIGHT, mask 0x0D) and its
		// vertical bits (TOP, BOTTOM, BASELINE, VCENTER, mask 0x72), because the vertical part is
		// adjusted for the whole block of lines.
		int horiz = anchor & 0x000D;
		int vert = anchor & 0x0072;

		// Wrap the text over multiple lines
		final Vector v = new Vector();
		final Font font = g.getFont();
		String line = "";
		String rest = text;
		String word = null;
		int n = 0;
		int iSpace = 0;
		int iEOL = 0;
		int i = 0;
		char brk = 0;
		String cur = "";
		while ( rest.length() > 0 )
		{
			n = rest.length();
			iSpace = rest.indexOf( ' ' );
			iEOL = rest.indexOf( '\n' );
			// i becomes the index of whichever of space or newline comes first, or the end of the
			// text when neither is present; min alone would pick -1 whenever one of them is
			// missing.
			i = Math.min( iSpace, iEOL );
			if ( iSpace < 0 )
			{
				i = iEOL;
			}
			else if ( iEOL < 0 )
			{
				i = iSpace;
			}
			if ( i < 0 )
			{
				i = n;
			}
			word = rest.substring( 0, i );
			cur = line + word;
			brk = ( i < n ) ? rest.charAt( i ) : 0;
			// A word that would make the line wider than width closes the current line and starts
			// a new one; for "ab cd ef" where only "ab cd" fits, the lines are "ab cd" and "ef".
			if ( font.stringWidth( cur ) > width && line.trim().length() > 0 )
			{
				// Adding this word puts us over the limit (but if it's the
				// first word, we have to keep it anyway).
				v.addElement( line.trim() );
				line = word;
			}
			else
			{
				line = cur;
			}
			// ON FLUSHING: if the break character is a space, then we
			// append it to our line and keep going.  If it's a newline,
			// then we break the line immediately.
			if ( brk == ' ' )
			{
				line += ' ';
			}
			else if ( brk == '\n' )
			{
				v.addElement( line.trim() );
				line = "";
			}
			// Advance to next word.
			rest = ( i < rest.length() ) ? rest.substring( i + 1 ) : "";
		}
		// FLUSH remainder
		line = line.trim();
		if ( line.length() > 0 )
		{
			v.addElement( line ); // flush
		}

		final int numLines = v.size();
		final int totalHeight = numLines * h;

		// Adjust layout parameters for Graphics.drawString
		switch ( vert )
		{
			case Graphics.TOP:
				// OK as-is
				break;
			// VCENTER moves y up by half the block height and switches to TOP, so each line is
			// drawn top-anchored from there.
			case Graphics.VCENTER:
				y = y - ( totalHeight / 2 );
				vert = Graphics.TOP;
				break;
			case Graphics.BOTTOM:
			default:
				// For BOTTOM, BASELINE or any other vertical value, y moves up by all but one line
				// height so the last line lands on the original y: three lines of height 10 at
				// y=100 are drawn at 80, 90 and 100.
				y = y - totalHeight + h;
				break; // shift up one line to allow for baseline
		}

		// Drawing loop
		for ( i = 0; i < numLines; i++ )
		{
			line = ( String ) v.elementAt( i );
			g.drawString( line, x, y, horiz | vert );
			y += h;
		}
	}

}
