/*
 * Draws the level-name image for a row from a shared sprite that loadImages opens once.
 */
package com.a.a.pageui;

import java.util.Vector;

public class LevelNameRenderer
implements PageElement {
    public static com.a.a.layout.Sprite levelNameSprite = null;

    public static void loadImages() {
        if (levelNameSprite == null) {
            levelNameSprite = new com.a.a.layout.Sprite("/Images/StoryName/", "LevelName.sprite");
            levelNameSprite.open();
        }
    }

    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int orMask, int nFlags) {
        if (levelNameSprite != null) {
            // The frame index is the row index, so frame n must hold row n's name; nothing is
            // drawn before loadImages has run.
            levelNameSprite.setAnimIndex(rowIndex);
            levelNameSprite.drawAt(g, x + 110, y - 5);
        }
    }
}
