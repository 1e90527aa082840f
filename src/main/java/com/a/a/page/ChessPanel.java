/*
 * Holds a 10-by-10 board of 32-pixel cells with board and overlay sprites, but paints only a
 * background fill and mainSprite. The constructor opens the board sprites. onEnter() creates
 * mainSprite, so it must run before paint() or update(), which both use it. update() advances all
 * three sprites each tick, and handleClick() copies a matching event's point into dragPoint.
 */
package com.a.a.page;

import com.game.engine.util.ImageUtils;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.battle.BattleLog;
import com.game.battle.Page;

public class ChessPanel extends Page {
    int width;
 
    int height;
 
    int frameDelay;
    
    Sprite boardSprite;
    Sprite mainSprite;
    Sprite overlaySprite;
    short cellWidth;
    short cellHeight;
    short boardWidth;
    short boardHeight;
    short rows;
    Rect boardRect;
    Image highlightCell;
    Image validCell;
    boolean stopped;
    int color;
   Point dragPoint ;
	int dragState;
    public ChessPanel(int width, int height, int frameDelay) {
        this.width = width;
        this.height = height;
        this.frameDelay = frameDelay;
        pageCounter = 0;
        rows = 10;
        cellWidth = 32;
        cellHeight = 32;
        // 10 rows times 32 pixels gives 320 for both width and height.
        boardWidth = (short) (rows * cellWidth);
        boardHeight = (short) (rows * cellHeight);
        boardRect = new Rect(0, 0, boardWidth, boardHeight, "xywh");
        highlightCell = ImageUtils.createMutableImage(cellWidth, cellHeight, 0x00ff00ff, 127);
        validCell = ImageUtils.createMutableImage(cellWidth, cellHeight, 0x0000ff00, 127);
        color = 0x00000fff;
        // Starts off-screen at (-100, -100) until a click is copied in.
        dragPoint = new Point(-100,-100);
        boardSprite = new Sprite("/Images/PageUI/Skin/", "ChessBoard.sprite");
        boardSprite.open();
        // Same sprite file as boardSprite, but set to loop animation 1.
        overlaySprite = new Sprite("/Images/PageUI/Skin/", "ChessBoard.sprite");
        overlaySprite.open();
        overlaySprite.setLoop(true);
        overlaySprite.setAnimIndex(1);
    }

    @Override
    public void onEnter() {
        mainSprite = new Sprite("/Images/PageUI/Skin/", "Sprite1.sprite");
        mainSprite.open();
        mainSprite.setAnimIndex(3);
        mainSprite.update();
    }

 @Override
 public int handleClick(int event, int type, Point point) {
	 int resultCode=0;
	 // Both values must be 1, so the swapped parameter names make no difference here; the method
	 // always returns 0.
	 if((type == 1) &&(event == 1)){
		 dragState = 4;
		 dragPoint.copyFrom(point);
	 }
	 return resultCode;
 }
    @Override
    public void onExit() {
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        mainSprite.drawAt(g, 100, 100);
        // Logs the current animation index on every paint.
        BattleLog.logText(("----: " + mainSprite.getAnimIndex()));
        BattleLog.logText("----: " + mainSprite.getAnimIndex());
    }

    @Override
    public void start() {

    }

    @Override
    public void update() {
    	mainSprite.update();
    	boardSprite.update();
    	overlaySprite.update();

    }
}
