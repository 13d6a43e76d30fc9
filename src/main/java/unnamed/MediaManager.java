/*
 * Static media front end that keeps images in an ImageCache and players in a PlayerCache, both
 * shared by every caller. prefetchPlayer is the central step: it takes the cached player for a
 * file name, or builds one through recreatePlayer, and drives it toward the PREFETCHED state,
 * replacing it whenever that fails. startPlayback, playSegment and getDuration build on
 * prefetchPlayer, while stopPlayer only touches players already in the cache. Failures are never
 * thrown to callers; they are printed and folded into the private counters, which are only raised
 * or overwritten here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Handles creating, prefetching, playing and freeing media.
 */
public final class MediaManager
{
	// cache for images.
	private static ImageCache imageCache = new ImageCache();

	// cache for players.
	private static PlayerCache playerCache = new PlayerCache();


	// number of times a player was recreated
	private static int createCount = 0;

	// cumulative diagnostic counter, updated whenever
	// prefetching a player fails or a started player
	// does not stop in time.
	private static int prefetchTrouble = 0;

	// cumulative diagnostic code, updated when starting
	// or playing a player fails.
	private static int errorCode = 0;

	// tracking number of prefetch errors
	private static int prefetchErrors = 0;

	public MediaManager()
	{
	}


	public static void trimImageCache( int maxSize )
	{
		imageCache.setMaxSize( maxSize );
	}

	public static void trimPlayerCache( int maxSize )
	{
		// The given count is handed unchanged to the player cache as its maximum size.
		playerCache.setMaxSize( maxSize );
	}

	/**
	* @param fileName  resource id or file:// style
	* @param mimeType for player creation
	* @return a new Player for the given file.
	*/
	public static Player recreatePlayer( String fileName, String mimeType )
	{
		// recreate the clip - this method should be
		// called when there are problems with the existing
		// player.
		createCount++;
		System.out.println( "recreatePlayer: " + fileName );

		// Removing through PlayerCache also closes the old player when one was cached, so its
		// resources are released before the replacement is created; the extra 50 ms sleep comes on
		// top of the pause already taken while freeing.
		playerCache.remove( fileName );
		GameUtil.sleepFully( 50 );

		// addPlayer creates the player through GameUtil.createAndPrefetchPlayer and caches it only
		// when creation returned one, so a null here means nothing was cached.
		Player p = playerCache.addPlayer( fileName, mimeType );

		//returns the prefetched player or null if pre-fetch unsuccessful
		try
		{
			if ( p != null )
			{
				// A player that already reached PREFETCHED during creation returns from this call
				// at once; it matters only when creation stopped in an earlier state.
				p.prefetch();
			}
		}
		catch ( MediaException exc )
		{
			prefetchErrors++;
			exc.printStackTrace();
		}
		return p;
	}

	/**
	* prefetch the player for the given file; a started player is stopped,
	* and a player that can't be brought to the prefetched state is recreated.
	*
	* @param fileName  resource id or file:// style
	* @param mimeType for player creation
	*/
	public static Player prefetchPlayer( String fileName, String mimeType )
	{
		if ( fileName == null )
		{
			return null;
		}

		// get player from the playerCache
		Player p = playerCache.getPlayer( fileName );

		// A file with no cached player goes through recreatePlayer, which both creates and caches
		// it.
		if ( p == null )
		{
			p = recreatePlayer( fileName, mimeType );
		}
		if ( p != null )
		{
			// prefetch() prepares the player for playback by
			// pre-buffering media data, obtaining exclusive use of certain resources,
			// etc.
			int state = p.getState();
			System.out.println( "prefetchPlayer: " + fileName + "," + state );

			// Each branch maps the current state to one outcome: CLOSED is brought back up in
			// place or, when that throws, rebuilt, PREFETCHED is returned untouched, STARTED is
			// stopped and waited on, and any other state is thrown away and rebuilt.
			if ( state == Player.CLOSED )
			{
				try
				{
					p.realize();
					p.prefetch();
					// Rewinding means a revived player starts from the beginning, the same
					// position a freshly created player gets.
					p.setMediaTime( 0 );
				}
				catch ( Exception exc )
				{
					// A closed player refuses realize with IllegalStateException, so any exception
					// is caught. Here the counter is overwritten with 2000 rather than added to,
					// and the failing player is swapped for a freshly created one.
					prefetchTrouble = 2000;
					p = recreatePlayer( fileName, mimeType );
					exc.printStackTrace();
				}
				return p;
			}
			else if ( state == Player.PREFETCHED )
			{
				// it's already prefetched... no big deal !
				return p;
			}
			else if ( state == Player.STARTED )
			{
				// the player was not stopped; stop it and wait
				// until it is back in the prefetched state.

				long oldTime = System.currentTimeMillis();
				long currentTime = 0L;
				prefetchTrouble += 200;

				int currentState = 0;
				// The loop polls in 25 ms steps for up to 1.5 s; a player that reaches PREFETCHED
				// only after 400 ms costs about 16 rounds of stop, check and sleep, each adding 1
				// to prefetchTrouble on top of the initial 200.
				do
				{
					try
					{
						p.stop();
					}
					catch ( Exception exc )
					{
						prefetchTrouble += 10;
						exc.printStackTrace();
					}

					currentState = p.getState();
					if ( currentState != Player.PREFETCHED )
					{
						prefetchTrouble += 1;
						GameUtil.sleepFully( 25 );
					}
					currentTime = System.currentTimeMillis();
					currentState = p.getState();
				}
				//give up after 1.5 seconds
				while ( ( currentState != Player.PREFETCHED ) && ( ( currentTime - oldTime ) < 1500 ) );
				// After the time limit the player is rebuilt; this branch then falls through to
				// the final return, unlike the CLOSED and PREFETCHED branches, which return
				// directly.
				if ( currentState != Player.PREFETCHED )
				{
					p = recreatePlayer( fileName, mimeType );
					prefetchTrouble += 1000;
				}
			}
			else
			{
				// any other state: recreate the player
				prefetchTrouble += 100000;
				p = recreatePlayer( fileName, mimeType );
			}
		}
		return p;
	}

	/**
	* start playing the given file from the beginning.
	*
	* @param fileName  resource id or file:// style
	* @param mimeType for player creation
	* @return the duration of the clip in ms, or 0 if it could not be started
	*/
	public static long startPlayback( String fileName, String mimeType )
	{

		// Stays 0 when the file name is null, no player could be prepared or any step throws, so
		// callers cannot tell those cases from a zero-length clip.
		long len = 0;

		Player p = null;
		if ( fileName != null )
		{

			p = prefetchPlayer( fileName, mimeType );
			if ( p != null )
			{
				try
				{
					try
					{
						// Rewinding restarts a clip played earlier; if the rewind throws, the
						// player is rebuilt, and a null result makes the start below throw into
						// the outer handler, which then raises errorCode by 100.
						p.setMediaTime( 0 );
					}
					catch ( Exception exc )
					{
						p = recreatePlayer( fileName, mimeType );
					}
					p.start();
					// getDuration reports microseconds, so dividing by 1000 gives milliseconds:
					// 2,500,000 becomes 2500. An unknown duration of -1 also becomes 0 under
					// integer division.
					len = p.getDuration() / 1000;
				}
				catch ( Exception exc )
				{
					if ( p == null )
					{
						errorCode += 100;
					}
					else
					{
						int state = p.getState();
						// A failure while the player is outside PREFETCHED overwrites errorCode
						// with the state plus 10000, for example 10200 for REALIZED; a failure
						// while still PREFETCHED only adds 1.
						if ( state != Player.PREFETCHED )
						{
							//Player.UNREALIZED = 100
							//Player.REALIZED =  200
							//Player.PREFETCHED = 300
							//Player.CLOSED = 0
							//Player.STARTED = 400
							errorCode = state + 10000;
						}
						else
						{
							errorCode++;
						}
					}

					GameUtil.sleepFully( 50 );

				}
			}
		}
		return len;
	}

	/**
	* the duration of the given file's clip; a player that is playing it plays on.
	*
	* @param fileName  resource id or file:// style
	* @param mimeType for player creation
	* @return the duration of the clip in ms, or 0 if no player could be prepared
	*/
	public static long getDuration( String fileName, String mimeType )
	{
		Player p = playerCache.getPlayer( fileName );
		if ( p == null || p.getState() != Player.STARTED )
		{
			p = prefetchPlayer( fileName, mimeType );
		}
		return ( p == null ) ? 0 : p.getDuration() / 1000;
	}

	/**
	* stop the player that has the given filename
	*
	* @param fileName  resource id or file:// style
	*/
	public static void stopPlayer( String fileName )
	{

		if ( fileName != null )
		{
			// Only a player already in the cache is stopped; an uncached name does nothing and no
			// player is created.
			Player p = playerCache.getPlayer( fileName );
			if ( p != null )
			{
				try
				{
					p.stop();
				}
				catch ( Exception exc )
				{
					// A closed player throws IllegalStateException here, which is caught too.
					exc.printStackTrace();
				}
			}
		}
	}

	/**
	* play given filename for duration; prefetch of this file is done if not already done
	* player.stop() command is executed after the duration has passed
	*
	* @param fileName - the local file.
	* @param mimeType - the mime type of the file.
	* @param start - the start time, in ms
	* @param dur - the duration to play, in ms
	*/
	public static void playSegment( String fileName, String mimeType, long start, long dur )
	{
		Player player = null;

		System.out.println( "play: file=" + fileName + ",start=" + start + ",dur=" + dur );

		// When NfcScanner.isLegacyPlatform returns false, the player is rebuilt before every
		// segment and later reset by a brief start and stop; otherwise the cached player is reused
		// as it is.
		if ( !NfcScanner.isLegacyPlatform() )
		{
			recreatePlayer( fileName, mimeType );
		}


		// if the passed in resource is empty then just exit.
		if ( fileName != null )
		{

			// If no player can be prepared, player stays null and the first call on it throws
			// inside the try, so the failure is counted in errorCode like any other.
			player = prefetchPlayer( fileName, mimeType );
			try
			{

				if ( !NfcScanner.isLegacyPlatform() )
				{
					// reset the player by briefly starting and stopping it
					player.setMediaTime( 0 );
					player.start();
					GameUtil.sleepFully( 10 );

					player.stop();
					player.prefetch();
				}

				// start is in milliseconds while setMediaTime takes microseconds, so a start of
				// 1500 seeks to 1,500,000.
				player.setMediaTime( start * 1000 );
				player.prefetch();

				player.start();

				// The calling thread blocks for the whole segment; sleepSilently ends early if
				// that thread is interrupted, and stop then runs sooner, cutting the segment
				// short.
				GameUtil.sleepSilently( dur );
				player.stop();

			}
			catch ( Exception exc )
			{
				errorCode++;
				GameUtil.sleepFully( 50 );
			}

		}

	}

	/**
	 * load an image using the ImageCache.
	 */
	public static Image loadImage( String name )
	{
		// A null from the image cache is passed straight through; drawImage relies on that to skip
		// drawing.
		return imageCache.getImage( name );
	}

	public static void drawImage( Graphics g, String name, int x, int y, int anchor )
	{
		Image img = loadImage( name );
		if ( img != null )
		{
			// x and y are the position of the image, read through the given
			// anchor.
			g.drawImage( img, x, y, anchor );
		}

	}

}
