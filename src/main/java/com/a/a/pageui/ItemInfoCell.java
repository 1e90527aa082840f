/*
 * Draws one online-bonus row: an item frame and icon at the left, the item name, and either a
 * claim sprite or a cannot-claim label at the right. loadSprites must run first, because draw uses
 * the border and plug sprites unchecked. Touches are ignored.
 */
package com.a.a.pageui;

import com.game.battle.GameState;
import com.game.battle.OnlineBonus;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Sprite;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

import java.util.Vector;

public class ItemInfoCell implements PageElement {

    public static Sprite itemIconSprite;
    public static Sprite plugSprite;
    public static Sprite itemBorderSprite;

    /**
     * Each sprite is created and opened only while its field is null, so later calls do nothing.
     */
    public static void loadSprites() {
        if (itemIconSprite == null) {
            itemIconSprite = new Sprite("/Images/PageUI/Skin/", "ItemIcon.sprite");
            itemIconSprite.open();
        }
        if (plugSprite == null) {
            plugSprite = new Sprite("/Images/PageUI/Skin/", "Page_22_plug1.sprite");
            plugSprite.open();
        }
        if (itemBorderSprite == null) {
            itemBorderSprite = new Sprite("/Images/PageUI/Skin/", "ItemBorder.sprite");
            itemBorderSprite.open();
        }
    }

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector v, int i, int lastCellIndex, int visibleCellCount) {

        // The given height is replaced by the font height, so the text lines start half a line
        // above y.
        h = g.getFont().getHeight();
        // The first element of the cell list is itself a Vector of OnlineBonus entries, read at
        // the cell index.
        OnlineBonus oBonus = (OnlineBonus) ((Vector) v.elementAt(0)).elementAt(i);
        if (itemIconSprite != null) {

            // Ranks C, B, A and S pick border frames 0 to 3. Other ranks get the icon with no
            // border.
            if (oBonus.item.rank.equals("C")) {
                itemBorderSprite.setAnimIndex(0);
                itemBorderSprite.drawAt(g, x + 45, y);
            } else if (oBonus.item.rank.equals("B")) {
                itemBorderSprite.setAnimIndex(1);
                itemBorderSprite.drawAt(g, x + 45, y);
            } else if (oBonus.item.rank.equals("A")) {
                itemBorderSprite.setAnimIndex(2);
                itemBorderSprite.drawAt(g, x + 45, y);
            } else if (oBonus.item.rank.equals("S")) {
                itemBorderSprite.setAnimIndex(3);
                itemBorderSprite.drawAt(g, x + 45, y);
            }
            itemIconSprite.setAnimIndex(oBonus.itemId);
            itemIconSprite.drawAt(g, x + 45, y);
        }

        // The markup wraps the name in O and C tags. Their values are GameState colours 10 and 5
        // as hex, with the first two characters dropped.
        RichText.drawRichText(g,
                "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2)
                + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + oBonus.item.name + "</C></O>",
                x + 100, y - h / 2, w, 20);
        // An available bonus shows plug frame 0 at w − 100. Otherwise a cannot-claim label appears
        // there, in the same colours.
        if (oBonus.available) {
            plugSprite.setAnimIndex(0);
            plugSprite.drawAt(g, x + w - 100, y - h / 2);
        } else {
            RichText.drawRichText(g,
                    "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2)
                    + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">"
                    + "不可领取" + "</C></O>",
                    x + w - 100, y - h / 2, w, 20);
        }

    }

    @Override
    public void onTouch(int x, int y) {
    }
}
