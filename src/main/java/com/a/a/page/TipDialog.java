/*
 * Shows one or more help messages in a framed box beside an animated helper sprite, attached as a
 * child over the page that is current when createTip is called. countdown is set to 10 on start
 * and after each accepted release, and it counts down once per update. While it is above 0,
 * nothing is painted, releases are ignored and the sprite does not animate.
 */
package com.a.a.page;

import java.util.Vector;

import com.game.battle.BattleLog;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.UiDrawing;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import javax.microedition.lcdui.Graphics;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

public class TipDialog extends Page {

	ModuleLoader background;
	int countdown;
	Vector messages = new Vector();
	Sprite helpSprite;
	boolean finished;

	public TipDialog(int width, int height, int color) {
	}

	public static TipDialog createTip(String string) {
		// createTip runs onEnter and start itself, so the returned dialog already has its frame,
		// sprite, countdown and first message.
		GameCanvas.getInstance();
		Page current = GameCanvas.currentPage;
		TipDialog window = new TipDialog(480, 800, pageCounter);
		window.onEnter();
		window.start();
		window.setParent(current);
		window.addMessage(string);
		current.setChild(window);
		return window;
	}

	private void paintMessage(Graphics g) {
		if (messages.size() > 0) {
			// Uses a 150-pixel band across the bottom of the screen, with the helper sprite drawn
			// at its right edge.
			int height = 150;
			Rect clientRect = new Rect(0, GameConfig.screenHeight - height,
					GameConfig.screenWidth, height, "xywh");
			if (helpSprite != null){
					helpSprite.drawAt(g, clientRect.right, clientRect.y + 5);
			}
			drawMessage(g, clientRect, (String) messages.elementAt(0));
		}
	}

	private void drawMessage(Graphics g, Rect clientRect, String message) {
		int topPadding = 20;
		int leftPadding = 20;
		UiDrawing.drawFrame(g, background, GameState.colors[1], clientRect.x,
				clientRect.y, clientRect.width, clientRect.height);
		RichText.drawRichText(g, message, clientRect.x + leftPadding,
				clientRect.y + topPadding, clientRect.width - leftPadding * 2,
				20);
	}

	@Override
	public void onEnter() {		
		finished = false;
		background = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"),"/Images/PageUI/Skin/","AutoWindow.sprite");
		helpSprite = new Sprite("/Images/PageUI/Skin/","HelpGril.sprite");
		helpSprite.open();
		helpSprite.setAnimIndex(1);
		helpSprite.loop=true;
	}

	@Override
	public int handleClick(int button, int event, Point pos) {
		if (event == 3 && button == 2) {
			if (countdown <= 0) {
				countdown=10;
				// Resetting countdown hides the next message for 10 updates and blocks a second
				// release in that time; an empty queue sends the page back to parentPage.
				messages.removeElementAt(0);
				if (messages.size() == 0){
					switchTo(parentPage, -1);
					finished=true;
				}
			}
		}
		return 1;
	}
	public void addMessage(String msg){
		messages.addElement(msg);
	}

	@Override
	public void onExit() {
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void paint(Graphics g) {
		if (countdown <= 0) {				
			paintMessage(g);						
		} 
	}

	@Override
	public void start() {
		countdown=10;
	}

	@Override
	public void update() {
		BattleLog.logInt(countdown);
		if (countdown>0)
			countdown--;
		else {
			if (helpSprite!=null)
				helpSprite.update();
		}
	}

}
