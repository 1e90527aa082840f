/*
 * Shows one PageItem as a dimmed full-page overlay: its icon, then name, rarity, HP, attack and
 * count stacked below it. setCard supplies the item, and until it is set paint draws only the dark
 * background; a release returns to parentPage.
 */
package com.a.a.page;

import com.game.battle.Page;
import com.game.battle.PageItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.Point;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

/**
 * One card's details, shown as a child over the card storage page. A release anywhere closes it.
 */
public class CardDetailPage extends Page {

    int width;
    int height;
    Image background;
    PageItem card;

    public CardDetailPage(int width, int height, int counter) {
        this.width = width;
        this.height = height;
    }

    public void setCard(PageItem card) {
        this.card = card;
    }

    @Override
    protected void onEnter() {
        // A dark, partly transparent image the size of the page. It is made on each entry and
        // released in onExit.
        background = ImageUtils.createMutableImage(width, height, 0x101010, 180);
    }

    @Override
    protected void start() {
    }

    @Override
    protected void update() {
    }

    @Override
    protected int handleClick(int button, int event, Point pos) {
        // Event 3 with button 2 is the release test the other pages use as a tap; switchTo with
        // parentPage goes back to the page underneath.
        if (event == 3 && button == 2) {
            switchTo(parentPage, -1);
        }
        return 1;
    }

    @Override
    protected void paint(Graphics g) {
        g.drawImage(background, 0, 0, 0);
        if (card == null) {
            return;
        }
        // The icon is centred (anchor 3) at mid-width, one third of the way down, and the text
        // lines start 100 px lower, 30 px apart. For example, with height 600 the icon sits at y
        // 200, the name at 300 and the count at 420.
        int x = width / 2;
        int y = height / 3;
        if (card.getIcon() != null) {
            g.drawImage(card.getIcon(), x, y, 3);
        }
        y += 100;
        RichText.drawRichText(g, card.getDisplayName(), x, y, 0xFFFF, 3);
        RichText.drawRichText(g, "品质: " + card.getRarity(), x, y + 30, 0xFFFF, 3);
        RichText.drawRichText(g, "生命: " + card.getHp(), x, y + 60, 0xFFFF, 3);
        RichText.drawRichText(g, "攻击: " + card.getAtk(), x, y + 90, 0xFFFF, 3);
        RichText.drawRichText(g, "数量: " + card.getCount(), x, y + 120, 0xFFFF, 3);
    }

    @Override
    protected void onExit() {
        background = null;
    }
}
