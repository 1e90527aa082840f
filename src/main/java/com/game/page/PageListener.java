/*
 * Callbacks raised for touch hits, around each element paint, at page end, and on page switches.
 */
package com.game.page;

import javax.microedition.lcdui.Graphics;

public interface PageListener {
	public void onRectTouched(TouchRect rect, int pageId, Pointer pointer);

	public void onElementPaint(Graphics g, PageElement element,
			boolean beforePaint, int pageId, Page page, boolean pageEnd);

	public void onPageChanged(Page oldPage, Page newPage);
}
