/*
 * Renders one card row of a list: a background and border chosen by rarity with the card's face, a
 * name bar, a count bar, and a line of four stat bars. loadImages fills the shared static images
 * and sprites. draw uses the card-art sprites and panelImage without null checks, so loadImages
 * must run first. Each draw of a non-null item also replaces rowRect with the area of the card
 * border for that row.
 */
package com.a.a.pageui;

import com.game.battle.PageItem;
import com.game.battle.UiDrawing;
import com.game.engine.util.RichText;

import java.util.Vector;

public class CardRowRenderer
implements PageElement {
    byte sizeHintA;
    byte sizeHintB;
    javax.microedition.lcdui.Image cellImage;
    public static javax.microedition.lcdui.Image panelImage = null;
    public static javax.microedition.lcdui.Image checkTrueImage = null;
    public static javax.microedition.lcdui.Image checkFalseImage = null;
    public static com.a.a.layout.Sprite systemIcon = null;
    public static com.a.a.layout.Sprite faceSprite = null;
    public static com.a.a.layout.Sprite itemBorderSprite = null;
    public static com.a.a.layout.Sprite itemBgSprite = null;
    com.a.a.layout.Rect rowRect;

    /**
     * Each resource loads only while its field is null, so repeated calls never replace an image
     * that is already loaded.
     */
    public static void loadImages() {
        if (panelImage == null) {
            panelImage = com.game.engine.util.ImageUtils.loadImage("/Images/PageUI/Skin/lll.png");
        }
        if (checkTrueImage == null) {
            checkTrueImage = com.game.engine.util.ImageUtils.loadImage("/Images/PageUI/Skin/CheckBox_True.png");
        }
        if (checkFalseImage == null) {
            checkFalseImage = com.game.engine.util.ImageUtils.loadImage("/Images/PageUI/Skin/CheckBox_False.png");
        }
        if (systemIcon == null) {
            systemIcon = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
            systemIcon.open();
        }
        if (faceSprite == null) {
            faceSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "Face.sprite");
            faceSprite.open();
        }
        if (itemBorderSprite == null) {
            itemBorderSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "ItemBorder.sprite");
            itemBorderSprite.open();
        }
        if (itemBgSprite == null) {
            itemBgSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "ItemBG.sprite");
            itemBgSprite.open();
        }
    }

    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int palletteIndex, int flags) {
        int top = y - height / 2;
        // data holds the PageItem objects directly, indexed by rowIndex, and a null entry draws
        // nothing.
        PageItem item = (PageItem)data.elementAt(rowIndex);
        if (item != null) {
            // top moves 24 below the row's top edge, and only rowRect uses it; for example y=100
            // and height=120 give 40+24=64.
            top += 24;
            // rowRect takes its size from module 0 of the border sprite and sits 34 right of x.
            this.rowRect = new com.a.a.layout.Rect(x + 34, top, CardRowRenderer.itemBorderSprite.getModule(0).getRectWidth(), CardRowRenderer.itemBorderSprite.getModule(0).getRectHeight(), "xywh");
            // Rarity C, B, A and S select frames 0 to 3 of both the background and the border, and
            // any other value draws neither, only the face. The card art is drawn at a fixed x of
            // 65, not relative to x.
            if (item.getRarity().equals("C")) {
                CardRowRenderer.itemBgSprite.setAnimIndex(0);
                CardRowRenderer.itemBgSprite.drawAt(g, 65, y + 1);
                CardRowRenderer.itemBorderSprite.setAnimIndex(0);
                CardRowRenderer.itemBorderSprite.drawAt(g, 65, y + 1);
            } else if (item.getRarity().equals("B")) {
                CardRowRenderer.itemBgSprite.setAnimIndex(1);
                CardRowRenderer.itemBgSprite.drawAt(g, 65, y + 1);
                CardRowRenderer.itemBorderSprite.setAnimIndex(1);
                CardRowRenderer.itemBorderSprite.drawAt(g, 65, y + 1);
            } else if (item.getRarity().equals("A")) {
                CardRowRenderer.itemBgSprite.setAnimIndex(2);
                CardRowRenderer.itemBgSprite.drawAt(g, 65, y + 1);
                CardRowRenderer.itemBorderSprite.setAnimIndex(2);
                CardRowRenderer.itemBorderSprite.drawAt(g, 65, y + 1);
            } else if (item.getRarity().equals("S")) {
                CardRowRenderer.itemBgSprite.setAnimIndex(3);
                CardRowRenderer.itemBgSprite.drawAt(g, 65, y + 1);
                CardRowRenderer.itemBorderSprite.setAnimIndex(3);
                CardRowRenderer.itemBorderSprite.drawAt(g, 65, y + 1);
            }
            // Image ids count from 1, so id 1 shows face frame 0.
            CardRowRenderer.faceSprite.setAnimIndex(item.getImageId() - 1);
            CardRowRenderer.faceSprite.drawAt(g, 65, y + 1);
        }
        if (item == null) {
            return;
        }
        // The name and count bars sit 26 below the row's top and the stat bars 60 below it; with
        // y=100 and height=120 the top edge is 40, so the name bar starts at 66 and the stat bars
        // at 100.
        com.a.a.layout.Rect nameRect = new com.a.a.layout.Rect(x + 100, y - height / 2 + 26, 130, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, nameRect.x, nameRect.y, nameRect.width, panelImage);
        RichText.drawRichText(g, item.getDisplayName(), nameRect.centerX, nameRect.centerY, 65535, 3);
        com.a.a.layout.Rect countRect = new com.a.a.layout.Rect(x + 300, y - height / 2 + 26, 80, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, countRect.x, countRect.y, countRect.width, panelImage);
        int count = item.getCount();
        // The count is followed by a fixed unit label.
        String countText = "" + count + " \u5f20";
        RichText.drawRichText(g, countText, countRect.centerX, countRect.centerY, 65535, 3);
        int bottom = y - height / 2 + 60;
        com.a.a.layout.Rect minRect = new com.a.a.layout.Rect(x + 100, bottom, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, minRect.x, minRect.y, minRect.width, panelImage);
        // The stat bars share systemIcon and switch its frame before each draw: 7 with getHp, 8
        // with getAtk, 9 with getPow and 10 with getOffset. Values are drawn at each bar's right
        // edge, and icons 10 right of its left edge.
        if (systemIcon != null) {
            systemIcon.setAnimIndex(7);
            // Items of type 2 still show the HP and attack icons but hide their values.
            if (item.getType() != 2) {
                RichText.drawRichText(g, "" + item.getHp() + "", minRect.right, minRect.centerY, 65535, 10);
            }
            systemIcon.drawAt(g, minRect.x + 10, minRect.centerY);
        }
        com.a.a.layout.Rect highRect = new com.a.a.layout.Rect(x + 180, bottom, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, highRect.x, highRect.y, highRect.width, panelImage);
        if (systemIcon != null) {
            systemIcon.setAnimIndex(8);
            if (item.getType() != 2) {
                RichText.drawRichText(g, "" + item.getAtk() + "", highRect.right, highRect.centerY, 65535, 10);
            }
            systemIcon.drawAt(g, highRect.x + 10, highRect.centerY);
        }
        com.a.a.layout.Rect lowRect = new com.a.a.layout.Rect(x + 260, bottom, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, lowRect.x, lowRect.y, lowRect.width, panelImage);
        // For type 2 the third bar stays empty, with neither icon nor value.
        if (systemIcon != null && item.getType() != 2) {
            systemIcon.setAnimIndex(9);
            systemIcon.drawAt(g, lowRect.x + 10, lowRect.centerY);
            RichText.drawRichText(g, "" + item.getPow() + "", lowRect.right, lowRect.centerY, 65535, 10);
        }
        com.a.a.layout.Rect probRect = new com.a.a.layout.Rect(x + 340, bottom, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, probRect.x, probRect.y, probRect.width, panelImage);
        if (systemIcon != null) {
            systemIcon.setAnimIndex(10);
            systemIcon.drawAt(g, probRect.x + 10, probRect.centerY);
        }
        // Unlike the other values, the offset is drawn even when systemIcon is null and for every
        // item type.
        RichText.drawRichText(g, "" + item.getOffset() + "", probRect.right, probRect.centerY, 65535, 10);
    }

}
