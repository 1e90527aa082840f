/*
 * List cell for the card combine page that draws one required material: its rarity frame and icon,
 * a '*' and the total quantity needed. The quantity is the material's per-unit count times the
 * panel's select bar index. Its digits use the panel's enough or shortage image, depending on how
 * many the player holds. Every sprite and image is borrowed from the CardCombinePage passed in.
 */
package com.a.a.page;

import com.game.battle.GameState;
import com.game.battle.PageItem;
import com.game.battle.Payload;
import com.game.battle.UiDrawing;
import com.a.a.player.ItemData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.pageui.PageElement;
import java.util.Vector;

public final class RewardCell implements PageElement {
    Image barImage;
    int cellWidth;
    int cellHeight;
    /**
     * Either a PageItem (card) or an ItemData (item); any other Payload draws nothing.
     */
    Payload reward;
    private final CardCombinePage panel;

    public RewardCell(CardCombinePage cardCombineUI, Payload rewardData) {
        this.panel = cardCombineUI;
        this.reward = rewardData;
        if (rewardData instanceof PageItem) {
            PageItem itemData = (PageItem) rewardData;
        } else if (rewardData instanceof ItemData) {
            ItemData itemData2 = (ItemData) rewardData;
        }
    }

    @Override
    public void draw(Graphics g, int startX, int startY, int lineWidth, int lineHeight, Vector boundList, int columnIndex, int rowIndex, int cellIndex) {
        Image numberImage = this.panel.numberEnough;
        int needCount;
        Image tempImage;
        if (this.reward instanceof PageItem) {
            PageItem itemData = (PageItem) this.reward;
            // Example: a per-unit count of 2 with a select bar index of 3 needs 6, and the digits
            // use numberEnough when 6 or more are owned.
            needCount = itemData.getCount() * this.panel.selectPanel.getSelectBar().getIndex();
            int iconX = startX + 45;
            // Rarities C, B, A and S select frames 0 to 3 of both background and border. Any other
            // rarity gets no frame, only the face.
            if (itemData.getRarity().equals("C")) {
                this.panel.itemBackground.setAnimIndex(0);
                this.panel.itemBackground.drawAt(g, iconX, startY);
                this.panel.itemBorder.setAnimIndex(0);
                this.panel.itemBorder.drawAt(g, iconX, startY);
            } else if (itemData.getRarity().equals("B")) {
                this.panel.itemBackground.setAnimIndex(1);
                this.panel.itemBackground.drawAt(g, iconX, startY);
                this.panel.itemBorder.setAnimIndex(1);
                this.panel.itemBorder.drawAt(g, iconX, startY);
            } else if (itemData.getRarity().equals("A")) {
                this.panel.itemBackground.setAnimIndex(2);
                this.panel.itemBackground.drawAt(g, iconX, startY);
                this.panel.itemBorder.setAnimIndex(2);
                this.panel.itemBorder.drawAt(g, iconX, startY);
            } else if (itemData.getRarity().equals("S")) {
                this.panel.itemBackground.setAnimIndex(3);
                this.panel.itemBackground.drawAt(g, iconX, startY);
                this.panel.itemBorder.setAnimIndex(3);
                this.panel.itemBorder.drawAt(g, iconX, startY);
            }
            // Image ids start at 1 while sprite frames start at 0.
            this.panel.faceSprite.setAnimIndex(itemData.getImageId() - 1);
            this.panel.faceSprite.drawAt(g, iconX, startY);
            tempImage = GameState.findCard(itemData.getId()).getCount() >= needCount ? this.panel.numberEnough : this.panel.numberShortage;
            // The digit image is treated as a strip of 14 equal glyphs. The '*' sits 25 px into
            // the cell and is centred vertically, and the number is 26 px further right and 2 px
            // higher.
            UiDrawing.drawText(g, tempImage, "*", startX + 25, (lineHeight / 2) + startY, tempImage.getWidth() / 14, tempImage.getHeight(), 0, 33);
            UiDrawing.drawText(g, tempImage, new StringBuilder().append(needCount).append("").toString(), startX + 25 + 26, (lineHeight / 2) + startY - 2, tempImage.getWidth() / 14, tempImage.getHeight(), 0, 33);
        } else if (this.reward instanceof ItemData) {
            ItemData itemData2 = (ItemData) this.reward;
            needCount = itemData2.getCount() * this.panel.selectPanel.getSelectBar().getIndex();
            // Items get only a border, with no background, drawn at startX + 30, which is 15 px
            // left of card icons; the icon frame is the item's icon field as stored.
            if (itemData2.rank.equals("C")) {
                this.panel.itemBorder.setAnimIndex(0);
                this.panel.itemBorder.drawAt(g, startX + 30, startY);
            } else if (itemData2.rank.equals("B")) {
                this.panel.itemBorder.setAnimIndex(1);
                this.panel.itemBorder.drawAt(g, startX + 30, startY);
            } else if (itemData2.rank.equals("A")) {
                this.panel.itemBorder.setAnimIndex(2);
                this.panel.itemBorder.drawAt(g, startX + 30, startY);
            } else if (itemData2.rank.equals("S")) {
                this.panel.itemBorder.setAnimIndex(3);
                this.panel.itemBorder.drawAt(g, startX + 30, startY);
            }
            this.panel.itemIcon.setAnimIndex(itemData2.icon);
            this.panel.itemIcon.drawAt(g, startX + 30, startY);
            // Same enough-or-shortage choice, here decided by the player's stored count of this
            // item id.
            tempImage = GameState.getItemCount(itemData2.getId()) >= needCount ? this.panel.numberEnough : this.panel.numberShortage;
            UiDrawing.drawText(g, tempImage, "*", startX + 25, (lineHeight / 2) + startY, tempImage.getWidth() / 14, tempImage.getHeight(), 0, 33);
            UiDrawing.drawText(g, tempImage, new StringBuilder().append(needCount).append("").toString(), startX + 25 + 26, (lineHeight / 2) + startY - 2, tempImage.getWidth() / 14, tempImage.getHeight(), 0, 33);
        }
    }

    @Override
    public void onTouch(int state, int type) {
    }
}
