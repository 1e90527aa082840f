/*
 * Draws a single rich-text line for each row from a string array.
 */
package com.a.a.pageui;

import com.game.engine.util.RichText;

import java.util.Vector;

public class TextRowRenderer
implements PageElement {
    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int orMask, int nFlags) {
        // data[0] is a String[] indexed by rowIndex; the text sits 14 right of x and 16 above the
        // centred position, and is 20 narrower than the row.
        String[] srcObject0 = (String[])data.elementAt(0);
        int rowHeight = g.getFont().getHeight();
        RichText.drawRichText(g, srcObject0[rowIndex], x + 14, y - rowHeight / 2 - 16, width - 20, 20);
    }
}
