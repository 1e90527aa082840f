/*
 * Stand-in for the verdandi vendor SDK (not served by any registry): the device's font and image
 * helpers.
 */
package me.gall.verdandi;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public interface IGraphics {

	/** A font close to the given pixel size. */
	Font getCustomSizeFont(int face, int style, int size);

	/** A mutable image filled with argb, or null where the device cannot make one. */
	Image createMutableAlphaImage(int width, int height, int argb);
}
