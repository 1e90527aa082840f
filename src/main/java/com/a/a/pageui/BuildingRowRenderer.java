/*
 * Draws one row of a building list: an icon from a shared sprite, then the building's name and its
 * level as colored rich text. Run loadImages before draw for the icon to appear. While the sprite
 * is null, which is also the state releaseImages leaves, draw skips the icon but still draws both
 * texts.
 */
package com.a.a.pageui;

import com.game.battle.GameState;
import com.a.a.player.BuildData;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

import java.util.Vector;

public class BuildingRowRenderer
implements PageElement {
    public static com.a.a.layout.Sprite buildingSprite = null;

    public static void loadImages() {
        if (buildingSprite == null) {
            buildingSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "BuildingIcon.sprite");
            buildingSprite.open();
        }
    }

    public static void releaseImages() {
        buildingSprite = null;
    }

    @Override
    public void onTouch(int screenWidth, int screenHeight) {
    }

    @Override
    public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int width, int height, Vector data, int rowIndex, int orMask, int nFlags) {
        // data holds, at index 0, a Vector of BuildData, and rowIndex picks this row's entry.
        BuildData buildingInfo = (BuildData)((Vector)data.elementAt(0)).elementAt(rowIndex);
        if (buildingSprite != null) {
            // Any exception from setting the frame, such as an iconIndex the sprite lacks, falls
            // back to frame 0, so the row still shows an icon.
            try {
                buildingSprite.setAnimIndex(buildingInfo.iconIndex);
            }
            catch (Exception e) {
                buildingSprite.setAnimIndex(0);
            }
            buildingSprite.drawAt(g, x + 14, y - height / 2 + 14);
        }
        int rowHeight = g.getFont().getHeight();
        // substring(2) drops the first two hex characters of each color before it goes into the
        // outline and color tags, so an eight-digit hex string keeps its last six.
        RichText.drawRichText(g, "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + buildingInfo.name + "</C></O>", x + 200, y - rowHeight / 2, width, 20);
        javax.microedition.lcdui.Graphics graphics = g;
        String string = "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + buildingInfo.level + "</C></O>";
        RichText.drawRichText(graphics, string, x + width - 80, y - rowHeight / 2, width, 20);
    }
}
