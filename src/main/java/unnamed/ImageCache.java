/*
 * Caches images by file path in the inherited bounded cache, loading through GameUtil only on a
 * miss.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Manages a cache of recently used {@link javax.microedition.lcdui.Image}
 *  objects.
 *
 */
public final class ImageCache extends BoundedCache {
	
	// *********
	// * Methods
	
	/**
	 * Gets a new or cached {@code Image} from the specified file path.
     * @param filePath
	 * @return
	 */
	public final Image getImage(String filePath) {
		if (filePath == null) {
			return null; 
		}
		
		// A hit returns the cached image. On a miss only a non-null load is cached, so a failed
		// load is tried again on the next call.
		Image image = (Image) super.getValue(filePath);
		if (image == null) {
			image = GameUtil.loadImageFile(filePath);
			if (image != null) {
				super.put(filePath, image);
			}
		}
		return image;
	}
}
