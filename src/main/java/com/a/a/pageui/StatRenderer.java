/*
 * Draws a player's stat card in a ranking list: a kind icon with the player's tag, then two
 * icon-and-number lines for action count and score. The numbers come from two digit-strip images
 * supplied at construction, each read as ten glyphs of equal width, hence getWidth()/10.
 */
package com.a.a.pageui;

import com.game.battle.GameState;
import com.game.battle.UiDrawing;
import com.a.a.player.Player2;
import com.game.engine.util.RichText;

import java.util.Vector;

public class StatRenderer
implements PageElement {
    com.a.a.layout.Sprite iconSprite;
    com.a.a.page.PlayerRankScreen listModel;
    javax.microedition.lcdui.Image numberImageA;
    javax.microedition.lcdui.Image numberImageB;

    public StatRenderer(com.a.a.page.PlayerRankScreen listModel, javax.microedition.lcdui.Image image2, javax.microedition.lcdui.Image numberImage, com.a.a.layout.Sprite iconSprite) {
        this.numberImageA = image2;
        this.numberImageB = numberImage;
        this.iconSprite = iconSprite;
        this.listModel = listModel;
    }

    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int palletteIndex, int flags) {
        int top = y - height / 2;
        // data holds Player2 objects indexed by rowIndex; kind selects icon frame 4 plus kind, so
        // kind 0 uses frame 4.
        Player2 rowStatElement = (Player2)data.elementAt(rowIndex);
        this.iconSprite.setAnimIndex(4 + rowStatElement.kind);
        this.iconSprite.drawAt(g, x + 122, top + 104);
        RichText.drawRichText(g, rowStatElement.displayTag, x + 141, top + 104, 65535, 6);
        this.iconSprite.setAnimIndex(12);
        this.iconSprite.drawAt(g, x + 122, top + 172);
        Player2 p = rowStatElement;
        // rank is the default score, and whether the row counts as the current player depends on
        // how Player2 defines equals.
        int nScoreToDisplay = rowStatElement.rank;
        // the current player's value is computed from the live data
        if (p.equals(GameState.getPlayer())) {
            nScoreToDisplay = p.sumCardValue();
        }
        UiDrawing.drawText(g, this.numberImageA, nScoreToDisplay + "", x + 141, top + 171, this.numberImageA.getWidth() / 10, this.numberImageA.getHeight(), 0, 6);
        // On screen the lines are ordered by y rather than by code order: tag at 104, action count
        // at 138, score at 172.
        this.iconSprite.setAnimIndex(11);
        this.iconSprite.drawAt(g, x + 122, top + 138);
        UiDrawing.drawText(g, this.numberImageB, rowStatElement.actionCount + "", x + 141, top + 138, this.numberImageB.getWidth() / 10, this.numberImageB.getHeight(), 0, 6);
    }

}
