/*
 * Shares layout numbers, a main color, a page skin folder path and system fonts as interface
 * constants for classes that implement or reference it.
 */
package com.game.battle;

import javax.microedition.lcdui.Font;

public interface UiConstants
{
    boolean flagOn = true;
    int colorMain = 0xB2B1B0;
    int sizeR = 17;
    int sizeU = 20;
    int sizeV = 24;
    int sizeW = 10;
    int sizeX = 36;
    int sizeY = 6;
    int sizeZ = 40;
    int indexA2 = 2;
    int indexB3 = 3;
    int offsetH = -20;
    int offsetI = -50;
    int indexA = 3;
    int sizeB = 17;
    int sizeC = 33;
    int sizeD = 65;
    int sizeE = 68;
    boolean flagOff = false;
    int sizeH = 24;
    int indexI = 1;
    int indexJ = 6;
    String PAGE_SKIN_DIR = "/Images/PageUI/Skin/";
    int kindNone = 0;
    int kindOne = 1;
    int typeZero = 0;
    int typeOne = 1;
    int typeTwo = 2;
    int typeThree = 3;
    int typeFour = 4;
    int typeFive = 5;
    int typeSix = 6;
    Font badgeImage = Font.getFont(0, 0, 4);
    /**
     * Face 0 and style 0 are system and plain; in MIDP, size 16 is large and size 8 is small.
     */
    Font frameImage = Font.getFont(0, 0, 16);
    Font shadowImage = Font.getFont(0, 0, 8);
    /**
     * Measured once, when the interface is initialised, from the fonts above.
     */
    int shadowHeight = shadowImage.getHeight();
    int frameHeight = frameImage.getHeight();
}
