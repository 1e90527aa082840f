/*
 * Draws one sign-in bonus row: a line of item icons with rarity borders, then markers chosen by
 * how the bonus day compares to the player's sign-in count. loadSprites must run first, because
 * draw uses every image without null checks apart from the icon sprite. The day number is drawn
 * from a digit strip image. Touches are ignored.
 */
package com.a.a.pageui;

import com.game.battle.GameState;
import com.game.battle.SignBonus;
import com.game.battle.UiDrawing;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.Sprite;

import java.util.Vector;

public class PlugCell implements PageElement {

    public static Sprite itemBorderSprite;
    public static Sprite itemIconSprite;
    public static Sprite plugSprite;
    public static Sprite plugSpriteLv1;
    public static Sprite plugSpriteLv2;
    public static Image numberFont;

    public static void loadSprites() {
        if (itemIconSprite == null) {
            itemIconSprite = new Sprite("/Images/PageUI/Skin/", "ItemIcon.sprite");
            itemIconSprite.open();
        }
        if (plugSprite == null) {
            plugSprite = new Sprite("/Images/PageUI/Skin/", "Page_22_plug1.sprite");
            plugSprite.open();
        }

        // The same sprite file is opened three times so that each instance can hold its own frame.
        // plugSpriteLv1 is set to frame 1 and plugSpriteLv2 to frame 2, and draw never changes any
        // of them.
        if (plugSpriteLv1 == null) {
            plugSpriteLv1 = new Sprite("/Images/PageUI/Skin/", "Page_22_plug1.sprite");
            plugSpriteLv1.open();
            plugSpriteLv1.setAnimIndex(1);
        }
        if (plugSpriteLv2 == null) {
            plugSpriteLv2 = new Sprite("/Images/PageUI/Skin/", "Page_22_plug1.sprite");
            plugSpriteLv2.open();
            plugSpriteLv2.setAnimIndex(2);
        }

        if (itemBorderSprite == null) {
            itemBorderSprite = new Sprite("/Images/PageUI/Skin/", "ItemBorder.sprite");
            itemBorderSprite.open();
        }

        if (numberFont == null) {
            // Loaded with argument 12. draw splits the width of this strip into ten equal glyph
            // cells.
            numberFont = UiDrawing.loadNumberImage(12);
        }
    }

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector v, int i, int lastCellIndex, int visibleCellCount) {
        h = g.getFont().getHeight();
        // Bonus entries come from a Vector stored as the first element of the cell list.
        SignBonus bonus = (SignBonus) ((Vector) v.elementAt(0)).elementAt(i);
        if (itemIconSprite != null) {
            // Items are spaced 80 px apart from x + 50, so item 2 sits at x + 210. Null slots are
            // skipped and leave a gap.
            for (int j = 0; j < bonus.items.length; j++) {
                if (bonus.items[j] != null) {
                    // Rarities C, B, A and S pick border frames 0 to 3. Other ranks draw only the
                    // icon.
                    if (bonus.items[j].rank.equals("C")) {
                        itemBorderSprite.setAnimIndex(0);
                        itemBorderSprite.drawAt(g, x + 50 + j * 80, y);
                    } else if (bonus.items[j].rank.equals("B")) {
                        itemBorderSprite.setAnimIndex(1);
                        itemBorderSprite.drawAt(g, x + 50 + j * 80, y);
                    } else if (bonus.items[j].rank.equals("A")) {
                        itemBorderSprite.setAnimIndex(2);
                        itemBorderSprite.drawAt(g, x + 50 + j * 80, y);
                    } else if (bonus.items[j].rank.equals("S")) {
                        itemBorderSprite.setAnimIndex(3);
                        itemBorderSprite.drawAt(g, x + 50 + j * 80, y);
                    }
                    itemIconSprite.setAnimIndex(bonus.items[j].icon);
                    itemIconSprite.drawAt(g, x + 50 + j * 80, y);
                }

            }
        }
        // Example: with a sign-in count of 4, only the day-6 bonus gets the single Lv1 marker.
        // Every other day gets the Lv2 marker, its number and the base plug sprite.
        if (bonus.dayLevel == GameState.getSignDayCount() + 2) {
            plugSpriteLv1.drawAt(g, x + 285,
                    y - 40);
        } else {
            plugSpriteLv2.drawAt(g, x + 252,
                    y - 20);
            // single-digit day numbers are shifted right
            if (bonus.dayLevel < 10) {
                // Example: day 7 is drawn from x + 336 and day 12 from x + 326, so two digits
                // start 10 px further left.
                UiDrawing.drawText(g, numberFont,
                        bonus.dayLevel + "",
                        x + 336, y - 20,
                        numberFont.getWidth() / 10,
                        numberFont.getHeight(), -1, 20);
            } else {

                UiDrawing.drawText(g, numberFont,
                        bonus.dayLevel + "",
                        x + 326, y - 20,
                        numberFont.getWidth() / 10,
                        numberFont.getHeight(), -1, 20);
            }

            // The base plug sprite sits 28 px below the number line, at y + 8.
            plugSprite.drawAt(g, x + 285,
                    y + 8);

        }
    }

    @Override
    public void onTouch(int x, int y) {

    }
}
