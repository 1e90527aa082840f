/*
 * Draws one stage row of a story map: a difficulty plug, the stage name, a second plug, the stage
 * score in bitmap digits and a star rating. All the images are static and shared. draw uses them
 * without null checks, so loadImages must run first. clear resets them all so that the next
 * loadImages reloads every one.
 */
package com.a.a.pageui;

import com.game.battle.IslandData;
import com.game.battle.UiDrawing;

import java.util.Vector;

public class StoryCellRenderer
implements PageElement {
    public static com.a.a.layout.Sprite storySprite;
    public static com.a.a.layout.Sprite plugSprite1;
    public static com.a.a.layout.Sprite plugSprite2 = null;
    public static com.a.a.layout.Sprite starSprite = null;
    static javax.microedition.lcdui.Image numberFont;
    static int counter;

    public static void clear() {
        storySprite = null;
        starSprite = null;
        numberFont = null;
        plugSprite2 = null;
        plugSprite1 = null;
    }

    /**
     * Sprites load only while they are null, so the name sprite for a new nStoryIndex appears only
     * after clear; numberFont, by contrast, is reloaded on every call.
     */
    public static void loadImages(int nStoryIndex) {
        if (plugSprite1 == null) {
            plugSprite1 = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "Page_73_plug1.sprite");
            plugSprite1.open();
        }
        if (storySprite == null) {
            storySprite = new com.a.a.layout.Sprite("/Images/StoryName/", "StoryName_" + nStoryIndex + ".sprite");
            storySprite.open();
        }
        if (plugSprite2 == null) {
            plugSprite2 = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "Page_73_plug2.sprite");
            plugSprite2.open();
        }
        if (starSprite == null) {
            starSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "LevelStar.sprite");
            starSprite.open();
        }
        numberFont = com.game.engine.util.ImageUtils.loadImage("/Images/PageUI/Skin/num7.png");
    }

    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int orMask, int nFlags) {
        IslandData islandData = (IslandData)((Vector)data.elementAt(0)).elementAt(rowIndex);
        // difficulty and rowIndex pick frames directly, so the first plug sprite needs a frame for
        // every difficulty and the name sprite one for every row.
        StoryCellRenderer.plugSprite1.setAnimIndex(islandData.difficulty);
        StoryCellRenderer.plugSprite1.drawAt(g, x + 12, y - height / 2 + 27);
        StoryCellRenderer.storySprite.setAnimIndex(rowIndex);
        StoryCellRenderer.storySprite.drawAt(g, x + 12 + 75, y - height / 2 + 37);
        StoryCellRenderer.plugSprite2.drawAt(g, x + 225, y - height / 2 + 42);
        UiDrawing.drawText(g, numberFont, islandData.getScore() + "", x + 334, y - height / 2 + 63, numberFont.getWidth() / 10, numberFont.getHeight(), 0, 33);
        // A cursor of 0 or less draws no stars, and cursor 3 shows star frame 2.
        if (islandData.getCursor() > 0) {
            StoryCellRenderer.starSprite.setAnimIndex(islandData.getCursor() - 1);
            StoryCellRenderer.starSprite.drawAt(g, x + 350, y - height / 2 + 40);
        }
    }
}
