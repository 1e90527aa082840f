/*
 * Draws one row of a table whose text and column offsets come from the cell list, with an item
 * icon in the first column. A touch near the left edge opens the upgrade page once game flag 41 is
 * above 9.
 */
package com.a.a.pageui;

import com.game.battle.GameState;
import com.game.battle.Page;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Sprite;
import com.a.a.page.UpgradePage;
import com.game.engine.util.RichText;

import java.util.Vector;

public class StatRowCell implements PageElement {

    public static Sprite itemIconSprite;
    public Page pageTarget;

    public StatRowCell(Page page) {
        this.pageTarget = page;
    }

    public static void loadSprites() {
        if (itemIconSprite == null) {
            itemIconSprite = new Sprite("/Images/PageUI/Skin/", "ItemIcon.sprite");
            itemIconSprite.open();
        }
    }

    public static void releaseSprites() {
        itemIconSprite = null;
    }

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector v, int i, int lastCellIndex, int lineCount) {
        // The cell list holds the whole table. Element 0 is rows of strings, and element 1 gives
        // each column's x offset, shared by all rows.
        String[][] lines = (String[][]) (String[][]) v.elementAt(0);
        int[] linesX = (int[]) (int[]) v.elementAt(1);
        h = g.getFont().getHeight();
        for (int j = 0; j < lines[i].length; j++) {
            // the first column holds an icon index, the others are text
            if (j == 0) {
                try {
                    // A non-numeric or null icon value falls back to frame 0 instead of failing
                    // the draw.
                    itemIconSprite.setAnimIndex(Integer.parseInt(lines[i][j]));
                } catch (Exception ex) {
                    itemIconSprite.setAnimIndex(0);
                }
                itemIconSprite.drawAt(g, x + linesX[j], y);
            } else {
                RichText.drawRichText(g, lines[i][j], x + linesX[j], y - h / 2, w, 17);
            }
        }
    }

    @Override
    public void onTouch(int x, int y) {
        // x is compared as passed in, so only touches with x below 93 count.
        if (GameState.getFlag(41) > 9 && x < 93) {
            UpgradePage.open(pageTarget);
        }
    }
}
