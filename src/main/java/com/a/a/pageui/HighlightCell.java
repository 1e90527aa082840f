/*
 * Draws nothing of its own beyond BaseCell. It only sets the Graphics colour, which later drawing
 * with the same Graphics then uses.
 */
package com.a.a.pageui;

import javax.microedition.lcdui.Graphics;

import java.util.Vector;

public class HighlightCell extends BaseCell {

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector cells, int cellIndex, int lastCellIndex, int visibleCellCount) {  // 绘制
        super.draw(g, x, y, w, h, cells, cellIndex, lastCellIndex, visibleCellCount);
        g.setColor(16711935);
    }
}
