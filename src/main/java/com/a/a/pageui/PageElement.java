/*
 * The contract every list cell meets: draw itself in given bounds from the cell list, and react to
 * a touch.
 */
package com.a.a.pageui;

import javax.microedition.lcdui.Graphics;

import java.util.Vector;

public interface PageElement {
    public void draw(Graphics g, int x, int y, int width,
            int height, Vector cells, int cellIndex,
            int lastCellIndex, int visibleCellCount);

    public void onTouch(int x, int y);
}
