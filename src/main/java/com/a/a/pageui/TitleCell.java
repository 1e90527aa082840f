/*
 * Draws a title image at the top of its cell. While GameState reports double charge, it also draws
 * a tip image. Touches are ignored.
 */
package com.a.a.pageui;

import com.game.battle.GameState;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.ImageUtils;

import java.util.Vector;

public class TitleCell implements PageElement {

    Image titleImage;
    Image tipImage;

    public TitleCell(String title, Image tip) {
        // The title is loaded from a resource path. If that gives null, draw shows nothing, and
        // the tip is not shown either.
        titleImage = ImageUtils.loadImage(title);
        tipImage = tip;
    }

    public static void loadSprites() {
    }

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector v, int i, int lastCellIndex, int visibleCellCount) {
        if (titleImage != null) {
            // Anchor 20 is TOP|LEFT, with the top at y − (h − 1)/2. For h = 41 that is y − 20.
            g.drawImage(titleImage, x, y - (h - 1) / 2, 20);
            if (GameState.isDoubleCharge()) {
                // Anchor 17 is TOP|HCENTER, which places the tip's centre 40 px right of the
                // cell's middle.
                g.drawImage(tipImage, x + w / 2 + 40, y - h / 2 + 8, 17);
            }
        }
    }

    @Override
    public void onTouch(int x, int y) {
    }
}
