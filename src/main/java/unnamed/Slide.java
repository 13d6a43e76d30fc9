/*
 * One page of a SlideshowCanvas: a MediaItem with the time it stays on screen. A page given
 * NO_DURATION waits for the user and reports WAIT_FOR_INPUT as its delay; only such pages are
 * navigable, so Back skips the pages that move on by themselves.
 */
package unnamed;

/**
 * Slide is a slideshow page with an image, text and audio, shown for
 *  a delay or until the user moves on.
 */
public final class Slide extends MediaItem {
	// ************
	// * Constants

	/** Delay of a page that has no duration of its own. */
	public static final long NO_DURATION = -1;
	/** Delay reported by a page that waits for user input. */
	public static final long WAIT_FOR_INPUT = NO_DURATION;

	// **********
	// * Fields

	/** Milliseconds the page stays on screen, or NO_DURATION. */
	private long delay;

	// ****************
	// * Constructors

	/**
	 * Creates a new {@code Slide}.
	 * @param text Text label of the page.
	 * @param title Title of the page.
	 * @param imageFilePath Path of the page image.
	 * @param audioFilePath Path of the page audio.
	 * @param audioType Type of the page audio.
	 * @param delay Milliseconds the page is shown, or NO_DURATION.
	 */
	public Slide(String text, String title, String imageFilePath,
			String audioFilePath, String audioType, long delay) {
		super(text, imageFilePath, audioFilePath, audioType);
		this.delay = delay;
	}

	// *************
	// * Properties

	public final long getDelay() {
		return delay;
	}

	/** True for a page that waits for the user, so Back may return to it. */
	public final boolean isNavigable() {
		return delay == WAIT_FOR_INPUT;
	}
}
