/*
 * Shares one Random across the program; nextRandomInt(6) yields 0 to 5, and max must be positive.
 */
package unnamed;

import java.util.Random;

/** provide random utility methods. */
public final class RandomUtil
{

	private static Random rand = new Random();

	/** get the next random integer between 0 and max, exclusive. */
	public static int nextRandomInt( int max )
	{
		return rand.nextInt( max );
	}

}
