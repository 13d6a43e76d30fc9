/*
 * Keyed cache of players built on BoundedCache, with both removal paths overridden so that a
 * player taken out of the cache is also closed. addPlayer is the only way players are created and
 * inserted here, always through GameUtil.createAndPrefetchPlayer.
 */
package unnamed;

import javax.microedition.media.Player;

/**
 * a cache to store players by filename.
 * Inherits from BoundedCache to provide max size functionality and removal;
 * removing a player from this cache also frees it.
 */

public final class PlayerCache extends BoundedCache
{

	public final Player getPlayer( String filename )
	{
		// The stored value is cast to Player; a name with no entry gives null.
		return ( Player ) super.getValue( filename );
	}

	/**
	* get the player for the given filename, creating and
	* caching it if it isn't cached yet.
	*
	* @param fileName the filename of the music file
	* @param mimeType for player creation
	*
	* @return the player that's associated with the filename
	*/
	public final Player addPlayer( String fileName, String mimeType )
	{
		if ( fileName == null )
		{
			return null;
		}

		System.out.println( "addPlayer " + fileName + ",cur size=" + size() );

		// An existing entry is returned as is, so adding the same name twice never creates a
		// second player.
		Player p = getPlayer( fileName );

		if ( p == null )
		{
			System.out.println( "not found. adding " + fileName );
			// enforceMaxSize runs before the new player is created, and only non-null players are
			// stored, so a failed creation leaves no entry behind.
			enforceMaxSize();

			p = GameUtil.createAndPrefetchPlayer( fileName, mimeType );
			if ( p != null )
			{
				super.put( fileName, p );
			}
		}
		return p;
	}

	// close and free the given player.
	private static void freePlayer( Player p )
	{
		try {
			if ( p != null )
			{
				// The duration is read before closing, since the player is not touched after
				// GameUtil.closePlayer; the 50 ms pause follows the close.
				System.out.println( "freeing player of duration " + p.getDuration() );
				GameUtil.closePlayer( p );
				System.gc();
				GameUtil.sleepFully( 50 );
			}
		} catch ( Exception exc ) {
			exc.printStackTrace();
		}
	}

	public final synchronized void remove( Object o )
	{
		// overridden so that we clean up players in a controlled way.
		if ( o instanceof String )
		{
			String fileName = ( String ) o;
			// A string key with no cached player is ignored entirely, so removing an unknown name
			// does nothing.
			Player p = getPlayer( fileName );
			if ( p != null )
			{
				super.remove( o );
				freePlayer( p );
			}
		}
		else
		{
			super.remove( o );
		}

	}

	/**
	 * remove the object at a given spot.  This does some cast-specific cleaning.
	 * @param n the index to remove.
	 */
	public final synchronized void removeAt( int n )
	{

		// The entry is read before super.removeAt so the player at that index can still be freed
		// once it is out of the cache.
		Object p = super.getAt( n );

		System.out.println( "PlayerCache.removeEntryAt(" + n + "). p=" + p  );

		super.removeAt( n );

		if ( p instanceof Player )
		{
			freePlayer( ( Player ) p );
		}

	}
}
