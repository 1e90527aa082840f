/*
 * Draws one card row of a card storage list and turns touches on that row into a detail view, a
 * selection count change or a source-card pick. loadSprites puts the shared images into static
 * fields and must run before draw, because draw uses the panel, background, border and face images
 * without null checks. Each draw stores the row's card and its touch rectangle in instance fields,
 * and onTouch acts on what the latest draw stored, so a touch means nothing until the row has been
 * drawn. The static showCount switch chooses between a selectable layout, with a total and a check
 * box, and a plain layout that shows the slot level.
 */
package com.a.a.pageui;

import com.game.battle.BattleLog;
import com.game.battle.PageItem;
import com.game.battle.UiDrawing;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.page.CardCombinePage;
import com.a.a.page.CardStorageScreen;
import com.a.a.player.SlotActor;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

import java.util.Vector;

public class GradeItemCell implements PageElement {

    /**
     * Optional icon strip for the stat panels. Every use checks it for null, and nothing in this
     * class assigns it.
     */
    public static Sprite cardSprite;
    public static Image checkTrueImage;
    public static Image checkFalseImage;
    public static Sprite faceSprite;
    public static Sprite borderSprite;
    public static Sprite backgroundSprite;
    /**
     * Shared by all cells. When true, rows show a selectable total and a check box, and touches
     * toggle selection.
     */
    public static boolean showCount;
    public static Image panelImage;
    byte stateFlag;
    byte modeFlag;
    /**
     * Selectable total from the latest draw, which is stackCapacity times slotLevel. onTouch adds
     * it to or subtracts it from the manager's count.
     */
    int total;
    /**
     * Check box state. onTouch flips it only while showCount is on.
     */
    public boolean checked;
    /**
     * Touch rectangle for opening card details. It is rebuilt on each draw of a row that has a
     * card and is null until then.
     */
    Rect hitArea;
    /**
     * Row data taken from the cell list by the latest draw.
     */
    public SlotActor currentItem;
    CardStorageScreen manager;

    public GradeItemCell(CardStorageScreen cardStorageScreen) {
        manager = cardStorageScreen;
    }

    /**
     * Each shared image is created only if its field is still null, so repeated calls do no work.
     * Each sprite is opened right after it is constructed.
     */
    public static void loadSprites() {
        if (faceSprite == null) {
            faceSprite = new Sprite("/Images/PageUI/Skin/", "Face.sprite");
            faceSprite.open();
        }
        if (borderSprite == null) {
            borderSprite = new Sprite("/Images/PageUI/Skin/", "ItemBorder.sprite");
            borderSprite.open();
        }
        if (backgroundSprite == null) {
            backgroundSprite = new Sprite("/Images/PageUI/Skin/", "ItemBG.sprite");
            backgroundSprite.open();
        }
        if (panelImage == null) {
            panelImage = ImageUtils.loadImage("/Images/PageUI/Skin/lll.png");
        }
        if (checkTrueImage == null) {
            checkTrueImage = ImageUtils.loadImage("/Images/PageUI/Skin/CheckBox_True.png");
        }
        if (checkFalseImage == null) {
            checkFalseImage = ImageUtils.loadImage("/Images/PageUI/Skin/CheckBox_False.png");
        }
    }

    /**
     * Drops the references that loadSprites tests, so those images are created again on its next
     * call. backgroundSprite and cardSprite are left as they are.
     */
    public static void releaseSprites() {
        panelImage = null;
        checkTrueImage = null;
        checkFalseImage = null;
        faceSprite = null;
        borderSprite = null;
    }

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector v, int i, int lastCellIndex, int visibleCellCount) {
        // y is the row's vertical centre, so top is its upper edge. The later offsets +24, +26 and
        // +60 are measured from this edge.
        int top = y - h / 2;
        // Stored so that onTouch acts on the row last drawn into this cell.
        currentItem = (SlotActor) v.elementAt(i);

        PageItem card = currentItem.owner;
        if (card != null) {
            // The touch area starts 34 px right of x and 24 px below top. With w = 480 it is 120
            // px wide, and it is as tall as the row.
            hitArea = new Rect(x + 34, top + 24, w - 360, h, "xywh");

            // frame and background depend on the card's rarity
            if (card.getRarity().equals("C")) {
                // Rarities C, B, A and S map to frames 0 to 3 in both sprites, and any other value
                // draws neither. All of them draw at the fixed x = 80, not relative to x.
                backgroundSprite.setAnimIndex(0);
                backgroundSprite.drawAt(g, 80, y);
                borderSprite.setAnimIndex(0);
                borderSprite.drawAt(g, 80, y);
            } else if (card.getRarity().equals("B")) {
                backgroundSprite.setAnimIndex(1);
                backgroundSprite.drawAt(g, 80, y);
                borderSprite.setAnimIndex(1);
                borderSprite.drawAt(g, 80, y);
            } else if (card.getRarity().equals("A")) {
                backgroundSprite.setAnimIndex(2);
                backgroundSprite.drawAt(g, 80, y);
                borderSprite.setAnimIndex(2);
                borderSprite.drawAt(g, 80, y);
            } else if (card.getRarity().equals("S")) {
                backgroundSprite.setAnimIndex(3);
                backgroundSprite.drawAt(g, 80, y);
                borderSprite.setAnimIndex(3);
                borderSprite.drawAt(g, 80, y);
            }

            // Image ids are treated as one-based, so id 1 selects face frame 0.
            faceSprite.setAnimIndex(card.getImageId() - 1);
            faceSprite.drawAt(g, 80, y);
        }

        // A row without a card draws nothing at all.
        if (card == null) return;
        // The name panel is a 130 px bar at x + 100, and the name is centred in it.
        Rect namePanel = new Rect(x + 100, y - h / 2 + 26, 130, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, namePanel.x, namePanel.y, namePanel.width, panelImage);
        RichText.drawRichText(g, card.getDisplayName(), namePanel.centerX, namePanel.centerY,
                65535, 3);

        if (showCount) {
            // Example: a stack capacity of 5 and a slot level of 3 give a total of 15. This value
            // is both shown here and used by onTouch.
            total = card.getStackCapacity() * currentItem.slotLevel;
            Rect litPanel = new Rect(x + 260, y - h / 2 + 26, 90, panelImage.getHeight(), "xywh");
            UiDrawing.drawHorizontalBar(g, litPanel.x, litPanel.y, litPanel.width, panelImage);
            if (cardSprite != null) {
                cardSprite.setAnimIndex(0);
                cardSprite.drawAt(g, litPanel.x + 15, litPanel.centerY);
            }
            // 1<<3|1<<1 has the bit values MIDP uses for RIGHT and VCENTER, which matches the
            // panel's right edge given as the x.
            RichText.drawRichText(g, total + "", litPanel.right, litPanel.centerY,
                    65535, 1 << 3 | 1 << 1);
            // The check box rect is sized from the true image. Both states are drawn with anchor
            // 3, HCENTER|VCENTER, at its centre.
            Rect checkBoxRect = new Rect(x + 380, y - h / 2 + 26, checkTrueImage.getWidth(), checkTrueImage.getHeight(), "xywh");
            if (checked) {
                g.drawImage(checkTrueImage, checkBoxRect.centerX, checkBoxRect.centerY, 3);
            } else {
                g.drawImage(checkFalseImage, checkBoxRect.centerX, checkBoxRect.centerY, 3);
            }
        } else {
            Rect countPanel = new Rect(x + 300, y - h / 2 + 26, 80, panelImage.getHeight(), "xywh");
            UiDrawing.drawHorizontalBar(g, countPanel.x, countPanel.y, countPanel.width, panelImage);
            // Without selection, the slot level is shown, followed by a card count suffix.
            RichText.drawRichText(g, currentItem.slotLevel + " 张", countPanel.centerX, countPanel.centerY,
                    65535, 3);
        }

        // The second row, 60 px below top, holds four 60 px stat panels at x + 100, 180, 260 and
        // 340, using sprite frames 7 to 10.
        int rowY = y - h / 2 + 60;
        Rect minPanel = new Rect(x + 100, rowY, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, minPanel.x, minPanel.y, minPanel.width, panelImage);
        if (cardSprite != null) {
            cardSprite.setAnimIndex(7);
            // Cards of type 2 get no HP, attack or power numbers, and the power panel also loses
            // its icon. The offset is still shown.
            if (currentItem.owner.getType() != 2) {
                RichText.drawRichText(g, card.getHp() + "", minPanel.right, minPanel.centerY,
                        65535, 1 << 3 | 1 << 1);
            }
            cardSprite.drawAt(g, minPanel.x + 10, minPanel.centerY);
        }
        Rect highPanel = new Rect(x + 180, rowY, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, highPanel.x, highPanel.y, highPanel.width, panelImage);
        if (cardSprite != null) {
            cardSprite.setAnimIndex(8);
            if (currentItem.owner.getType() != 2) {
                RichText.drawRichText(g, card.getAtk() + "", highPanel.right, highPanel.centerY,
                        65535, 1 << 3 | 1 << 1);
            }
            cardSprite.drawAt(g, highPanel.x + 10, highPanel.centerY);

        }
        Rect lowPanel = new Rect(x + 260, rowY, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, lowPanel.x, lowPanel.y, lowPanel.width, panelImage);
        if (cardSprite != null) {
            if (currentItem.owner.getType() != 2) {
                cardSprite.setAnimIndex(9);
                cardSprite.drawAt(g, lowPanel.x + 10, lowPanel.centerY);
                RichText.drawRichText(g, card.getPow() + "", lowPanel.right, lowPanel.centerY,
                        65535, 1 << 3 | 1 << 1);
            }
        }
        Rect offsetPanel = new Rect(x + 340, rowY, 60, panelImage.getHeight(), "xywh");
        UiDrawing.drawHorizontalBar(g, offsetPanel.x, offsetPanel.y, offsetPanel.width, panelImage);
        if (cardSprite != null) {
            cardSprite.setAnimIndex(10);
            cardSprite.drawAt(g, offsetPanel.x + 10, offsetPanel.centerY);
        }
        // The offset text is drawn even when cardSprite is null, unlike the three stat numbers
        // above.
        RichText.drawRichText(g, card.getOffset() + "", offsetPanel.right, offsetPanel.centerY,
                65535, 1 << 3 | 1 << 1);
    }

    @Override
    public void onTouch(int x, int y) {
        // Every touch is logged with its coordinates before any check.
        BattleLog.logText("x : " + x + "  y: " + y);
        // Nothing happens until a row with a card has been drawn into this cell.
        if (hitArea == null) return;

        // Details open only for touches inside hitArea while the storage screen has no parent
        // page. All other touches fall to the branches below.
        if (hitArea.containsPoint(x, y) && currentItem != null
                && manager.getParent() == null) {
            manager.showCardDetail(currentItem.owner);
        } else if (showCount) {
            checked = !checked;
            if (currentItem != null) {
                int count = manager.getSelectedCount();

                // Example: with a total of 15 and a count of 30, checking gives 45, and unchecking
                // brings it back to 30.
                count += checked ? total : -total;
                manager.setSelectedCount(count);
            }
        } else if (manager != null && manager.getParent() != null
                && manager.getParent() instanceof CardCombinePage) {
            ((CardCombinePage) manager.getParent()).setSourceCard(currentItem.owner);
            // After the combine page receives this card as its source, the screen switches back to
            // that parent page.
            manager.switchTo(manager.getParent(), -1);
        }
    }
}
