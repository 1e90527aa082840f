/*
 * A PageElement that draws nothing and ignores touches, with public position and size fields that
 * subclasses fill while drawing and read on touch.
 */
package com.a.a.pageui;

import javax.microedition.lcdui.Graphics;

import java.util.Vector;

public class BaseCell implements PageElement {

    public int width;
    public int height;
    public int x;
    public int yPos;

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector cells, int cellIndex, int lastCellIndex, int visibleCellCount) {
    }

    @Override
    public void onTouch(int x, int y) {
    }
}
