/*
 * Draws each row's string centred at x + width/2 with a bitmap font image whose width is split
 * into ten equal glyphs.
 */
package com.a.a.pageui;

import com.game.battle.UiDrawing;

import java.util.Vector;

public class TextRenderer
implements PageElement {
    javax.microedition.lcdui.Image font;

    public TextRenderer(javax.microedition.lcdui.Image font) {
        this.font = font;
    }

    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int palletteIndex, int flags) {
        // data holds the strings directly, indexed by rowIndex.
        String text = (String)data.elementAt(rowIndex);
        UiDrawing.drawText(g, this.font, text, x + width / 2, y, this.font.getWidth() / 10, this.font.getHeight(), 0, 3);
    }
}
