/*
 * Plays a story conversation as a queue of messages shown one at a time in a framed box at the
 * bottom of the screen, beside a character sprite. The sprite file is chosen from
 * Dialogue.characterIds at the current index, and its animation frame comes from frames. The
 * caller must enter the page, then call setFrames, which needs the sprite that onEnter loaded, and
 * then addMessages. Each release advances both the character and the message; when the queue
 * empties, the page returns to its parent and reports finished.
 */
package com.a.a.page;

import java.util.Vector;

import com.game.battle.Dialogue;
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

public class StoryDialog extends Page {

	ModuleLoader background;
	Vector messages = new Vector();
	Sprite characterSprite;
	boolean finished;
	/**
	 * Animation index for each message step, read in step with Dialogue.characterIds through
	 * index.
	 */
	public int[] frames;
	/**
	 * Position in frames and in Dialogue.characterIds; it stops at the last entry instead of
	 * running past it.
	 */
	int index=0;

	public StoryDialog(int width, int height, int color) {
	}

	private void paintMessage(Graphics g) {
		if (messages.size() > 0) {
			int height = 150;
			// A 150-pixel band across the full width at the bottom of the screen; only the head
			// message is shown.
			Rect clientRect = new Rect(0, GameConfig.screenHeight - height,
					GameConfig.screenWidth, height, "xywh");
			if (characterSprite != null){
					characterSprite.drawAt(g, clientRect.right, clientRect.y + 5);
			}
			drawMessage(g, clientRect, (String) messages.elementAt(0));
		}
	}

	private void drawMessage(Graphics g, Rect clientRect, String message) {
		int topPadding = 20;
		int leftPadding = 20;
		UiDrawing.drawFrame(g, background, GameState.colors[1], clientRect.x,
				clientRect.y, clientRect.width, clientRect.height);
		// Text is inset 20 pixels from the left and top, with a wrap width of the box width minus
		// both side paddings.
		RichText.drawRichText(g, message, clientRect.x + leftPadding,
				clientRect.y + topPadding, clientRect.width - leftPadding * 2,
				20);
	}

	@Override
	public void onEnter() {	
		finished = false;
		background = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"),"/Images/PageUI/Skin/","AutoWindow.sprite");
		// Id 0 loads HelpGril.sprite and ids 1 to 10 load StoryCharacter_0 to StoryCharacter_9;
		// any other id loads nothing and leaves characterSprite as it was.
		switch (Dialogue.characterIds[index]){
				case 0:
					characterSprite= new Sprite("/Images/PageUI/Skin/","HelpGril.sprite");
					characterSprite.open();
				break;
				case 1:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_0.sprite");
					characterSprite.open();
				break;
				case 2:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_1.sprite");
					characterSprite.open();
				break;
				case 3:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_2.sprite");
					characterSprite.open();
				break;
				case 4:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_3.sprite");
					characterSprite.open();
				break;
				case 5:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_4.sprite");
					characterSprite.open();
				break;
				case 6:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_5.sprite");
					characterSprite.open();
				break;
				case 7:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_6.sprite");
					characterSprite.open();
				break;
				case 8:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_7.sprite");
					characterSprite.open();
				break;
				case 9:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_8.sprite");
					characterSprite.open();
				break;
				case 10:
					characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_9.sprite");
					characterSprite.open();
				break;
			}
	}

	@Override
	public int handleClick(int button, int event, Point pos) {
		if (event == 3 && button == 2) {
			switch (Dialogue.characterIds[index]){
			case 0:
				characterSprite= new Sprite("/Images/PageUI/Skin/","HelpGril.sprite");
				characterSprite.open();
			break;
			case 1:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_0.sprite");
				characterSprite.open();
			break;
			case 2:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_1.sprite");
				characterSprite.open();
			break;
			case 3:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_2.sprite");
				characterSprite.open();
			break;
			case 4:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_3.sprite");
				characterSprite.open();
			break;
			case 5:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_4.sprite");
				characterSprite.open();
			break;
			case 6:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_5.sprite");
				characterSprite.open();
			break;
			case 7:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_6.sprite");
				characterSprite.open();
			break;
			case 8:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_7.sprite");
				characterSprite.open();
			break;
			case 9:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_8.sprite");
				characterSprite.open();
			break;
			case 10:
				characterSprite= new Sprite("/Images/PageUI/Skin/","StoryCharacter_9.sprite");
				characterSprite.open();
			break;
		}
			// With frames {4, 7, 2}, setFrames shows 4 and sets index to 1; the first release
			// shows 7 and moves to 2; later releases keep showing 2, since index stays on the last
			// entry.
			if (index==frames.length-1){
				characterSprite.setAnimIndex(frames[index]);
			}else{
				characterSprite.setAnimIndex(frames[index]);
				index++;
			}
			// One message is consumed per release, and the page returns to parentPage with
			// finished set as soon as none remain.
			messages.removeElementAt(0);
			if (messages.size() == 0){
				switchTo(parentPage, -1);
				finished=true;
			}
		}
		return 1;
	}
	
	public void setFrames(int[] frames){
		this.frames=frames;
		index=0;
		// Shows the first frame at once and starts index at 1, so the first release shows
		// frames[1].
		characterSprite.setAnimIndex(frames[index]);
		index++;
	}
	
	public void addMessages(String[] message){
		for (int i=0;i<message.length;i++)
			messages.addElement(message[i]);
	}

	@Override
	public void onExit() {
		characterSprite=null;
		background=null;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void paint(Graphics g) {
		paintMessage(g);
	}

	@Override
	public void start() {
		
	}

	@Override
	public void update() {
		if (characterSprite!=null)
		characterSprite.update();
	}

}
