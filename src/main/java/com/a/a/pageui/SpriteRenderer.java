/*
 * Draws one fixed sprite centred in the cell and ignores the row data; x=10 with a cell width of
 * 40 puts it at 30.
 */
package com.a.a.pageui;

import java.util.Vector;

public class SpriteRenderer
extends BaseCell {
    private com.a.a.layout.Sprite sprite;

    public SpriteRenderer(com.a.a.layout.Sprite sprite) {
        this.sprite = sprite;
        // The sprite is opened at construction, so a null argument throws here instead of being
        // skipped in draw.
        sprite.open();
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics divBitmapRect, int x, int y, int nCellWidth, int nCellHeight, Vector valueArray, int valueIndex, int valueAlign, int nFlags) {
        if (this.sprite != null) {
            this.sprite.drawAt(divBitmapRect, nCellWidth / 2 + x, nCellHeight / 2 + y);
        }
    }
}
