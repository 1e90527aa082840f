/*
 * Draws one shop row: a rarity border and the item icon, the item's name, and a right-hand column
 * showing either a price or the owned count. Which text that column gets depends on two flags
 * passed with the data and on the item's level compared with the current player's. releaseImages
 * clears only icon, but because the border is drawn only while icon is set, both disappear
 * together.
 */
package com.a.a.pageui;

import com.game.battle.GameState;
import com.a.a.player.ItemData;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

import java.util.Vector;

public class ShopItemRenderer
implements PageElement {
    public static com.a.a.layout.Sprite borderSprite = null;
    public static com.a.a.layout.Sprite icon;

    public static void loadImages() {
        if (icon == null) {
            icon = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "ItemIcon.sprite");
            icon.open();
        }
        if (borderSprite == null) {
            borderSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "ItemBorder.sprite");
            borderSprite.open();
        }
    }

    public static void releaseImages() {
        icon = null;
    }

    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int orMask, int nFlags) {
        // data[0] is a Vector of ItemData indexed by rowIndex; data[1] holds two Integers, a flag
        // choosing price or count, then one choosing which currency price to show.
        ItemData priceData = (ItemData)((Vector)data.elementAt(0)).elementAt(rowIndex);
        int lockValueType = (Integer)((Vector)data.elementAt(1)).elementAt(0);
        int priceType = (Integer)((Vector)data.elementAt(1)).elementAt(1);
        if (icon != null) {
            // Rank C, B, A and S pick border frames 0 to 3, and any other rank gets no border but
            // still gets its icon.
            if (priceData.rank.equals("C")) {
                borderSprite.setAnimIndex(0);
                borderSprite.drawAt(g, x + 48, y + 1);
            } else if (priceData.rank.equals("B")) {
                borderSprite.setAnimIndex(1);
                borderSprite.drawAt(g, x + 48, y + 1);
            } else if (priceData.rank.equals("A")) {
                borderSprite.setAnimIndex(2);
                borderSprite.drawAt(g, x + 48, y + 1);
            } else if (priceData.rank.equals("S")) {
                borderSprite.setAnimIndex(3);
                borderSprite.drawAt(g, x + 48, y + 1);
            }
            icon.setAnimIndex(priceData.icon);
            icon.drawAt(g, x + 48, y);
        }
        int rowHeight = g.getFont().getHeight();
        RichText.drawRichText(g, priceData.displayName + "", x + 123, y - rowHeight / 2, width, 20);
        // Flag 0 shows price text, and any other value shows getCount instead.
        if (lockValueType == 0) {
            int price;
            String type;
            // priceType 0 selects priceGold and any other value pricePoint, each with its own
            // currency label.
            if (priceType == 0) {
                price = priceData.priceGold;
                type = "\u94dc\u5e01";
            } else {
                price = priceData.pricePoint;
                type = "\u5143\u5b9d";
            }
            // A negative level draws a fixed notice, a level at or under the player's draws the
            // price and its label, and a higher level draws the required level with a suffix; for
            // example, item level 12 with the player at 10 shows 12 plus the suffix.
            if (priceData.level < 0) {
                RichText.drawRichText(g, "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + "\u672a\u5f00\u653e\u8d2d\u4e70" + "</C></O>", x + width - 108, y - rowHeight / 2, width, 20);
            } else if (priceData.level <= GameState.getPlayer().level) {
                RichText.drawRichText(g, "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + price + " " + type + "</C></O>", x + width - 128, y - rowHeight / 2, width, 20);
            } else {
                RichText.drawRichText(g, "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + priceData.level + "\u7ea7\u53ef\u4e70" + "</C></O>", x + width - 128, y - rowHeight / 2, width, 20);
            }
        } else {
            RichText.drawRichText(g, "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + priceData.getCount() + "" + "</C></O>", x + width - 88, y - rowHeight / 2, width, 20);
        }
    }
}
