/*
 * Base type for things that carry a text label, an image path and an audio path with its type, all
 * kept as plain fields. Audio calls and image loading pass those paths to MediaManager. drawScaled
 * draws the image at native size or scaled into a box through GameUtil. A static helper reads the
 * NDEF message from a contactless target.
 */
package unnamed;

import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFTagConnection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MediaItem is a base class for items that can have images and/or
 * text and/or audio associated with them.
 */
public class MediaItem {
	// **********
	// * Fields
	
	/** The path of the audio file to be played back. */
	protected String audioPath;
	/** The type of the audio media to be played back. */
	protected String audioType;
	/** The text label of the image */
	protected String text;
	/** The path of the image file */
	protected String imagePath;
	
	// *******************
	// * Constructors
	
	/** Initializes a new instance. */
	public MediaItem(String text, String imageFilePath, 
			String audioFilePath, String audioType) {
		this.text = text;
		this.imagePath = imageFilePath;
		this.audioPath = audioFilePath;
		this.audioType = audioType;
	}
	
	
	// *************
	// * Properties
	
	/** Text label for the image. */
	public final String getText() { return text; }
	/** Text label for the image. */
	public final void setText(String s) { text = s; }
	/** Path to the image of this item. */
	public final String getImagePath() { return imagePath; }
	/** Path to the image of this item. */
	public final void setImagePath(String s) { imagePath = s; }

	public final String getAudioPath() {
		return audioPath;
	}
	public final void setAudioPath(String file) {
		this.audioPath = file;
	}
	public final String getAudioType() { return audioType; }
	public final void setAudioType(String type) { audioType = type; }

	/**
	 * Returns the duration of the audio in ms, as reported by the media manager, without starting
	 * it.
	 */
	public final long getAudioDuration() {
		return MediaManager.getDuration(audioPath, audioType);
	}
	
	// ***************
	// * Methods

	public final long playAudio() {
		// Hands the stored path and type to MediaManager.startPlayback and returns the clip's
		// length in ms; stopAudio stops by path alone.
		return MediaManager.startPlayback(audioPath, audioType);
	}
	
	public final void stopAudio() {
		MediaManager.stopPlayer(audioPath);
	}
	
	/**
	 * Loads the image file associated with this item.
	 */
	public final Image loadImage() { 
		return MediaManager.loadImage(imagePath);
	}
	
	/** 
	 * Draws the associated image to the specified canvas, centered at the
	 * specified location.</p>
	 * <p>If both {@code containerWidth} and {@code containerHeight} are not
	 * positive, the image is drawn at its native size; otherwise it is scaled.</p>
	 * @param g Graphics
	 * @param x Real x position 
	 * @param y Real y position
	 * @param containerWidth Width of drawing area, in pixels.
	 * @param containerHeight Height of drawing area, in pixels.
	 * @param margin Not used.
	 */
	public final void drawScaled(Graphics g, int x, int y, 
		int containerWidth, int containerHeight, int margin) {
		
		// Only when both sizes are zero or negative is the native image drawn, so (0, 0) draws
		// native while (100, 0) takes the scaled path.
		if (containerWidth <= 0 && containerHeight <= 0) {
			MediaManager.drawImage(g, this.imagePath, x, y, 
					Graphics.VCENTER | Graphics.HCENTER);
			return;
		}
		
		Image img = null;
		String path = this.imagePath;
		
		// A scaled copy is loaded on every call; nothing here keeps it between draws.
		img = GameUtil.loadScaledImage(path, containerWidth, containerHeight); 
		final int anchor = Graphics.VCENTER | Graphics.HCENTER;
		g.drawImage(img, x, y, anchor);
		// Dropping the reference before System.gc lets the scaled bitmap be reclaimed right after
		// it is drawn.
		img = null;
		System.gc();
		path = null;
	}
	

	/** Returns the NDEF message contained in the specified tag, if any. */
	public static NDEFMessage readNdefMessage(TargetProperties tag) {
		if (tag == null) {
			return null;
		}
		NDEFMessage ndefMessage = null;
		// The URL from TargetProperties identifies the tag and is passed to Connector.open to get
		// an NDEFTagConnection.
		String tagUrl = tag.getUrl();
		NDEFTagConnection tagConn = null;
		try {
			tagConn =
				(NDEFTagConnection) Connector.open(tagUrl);
			ndefMessage = tagConn.readNDEF();
		} catch (Exception e) {
			// Any failure while opening or reading is printed and yields null, so callers get null
			// both for a null tag and for a failed read.
			e.printStackTrace();
		} finally {
			// The connection is closed whether or not the read succeeded.
			try {
				if (tagConn != null)
					tagConn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return ndefMessage;
	}
}
