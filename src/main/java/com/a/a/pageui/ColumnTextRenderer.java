/*
 * Draws one row of text split into columns, each cell placed at its own horizontal offset from x.
 */
package com.a.a.pageui;

import com.game.engine.util.RichText;

import java.util.Vector;

public class ColumnTextRenderer
implements PageElement {
    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int orMask, int nFlags) {
        int k;
        String[][] srcObject0 = (String[][])data.elementAt(0);
        int[] srcObject1 = (int[])data.elementAt(1);
        int rowHeight = g.getFont().getHeight();
        // data[0] holds rows of cell strings and data[1] the column offsets; offsets {0,120} put
        // the cells at x and x+120, so the offset array needs an entry for every cell in the row.
        for (k = 0; k < srcObject0[rowIndex].length; ++k) {
            RichText.drawRichText(g, srcObject0[rowIndex][k], x + srcObject1[k], y - rowHeight / 2, width, 17);
        }
    }
}
