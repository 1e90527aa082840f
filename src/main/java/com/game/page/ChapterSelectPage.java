/*
 * Lists chapters in a PageListView inside skin rect 3. A PageBuffer pairs one LevelNameRenderer
 * with each story, and the saved currentStoryId starts selected. A tap on block 3 passes the point
 * to the list, then opens the selected chapter (saving its id, page 73) if its storyFlag is set,
 * or shows a locked tip. Block 1 goes to page 1. The other key and phase pairs drive list
 * dragging, timed by the pageCounter that update advances.
 */
package com.game.page;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.page.FloatTipBar;
import com.a.a.pageui.LevelNameRenderer;
import com.a.a.pageui.PageBuffer;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameState;
import com.game.battle.GameText;
import com.game.battle.Page;
import com.game.battle.StoryMap;
import com.game.client.guide.TriggerManager;

/**
 * 章节选择界面: one row per chapter of GameState.stories. A chapter is open once its storyFlag is
 * set (chapter 0 always is, a cleared last island opens the next); picking one goes to 73.
 */
public class ChapterSelectPage extends Page {

	BlockSelectPage skin;
	/** 章节列表 */
	PageListView chapterBar;

	public ChapterSelectPage(int parentPage, int defaultPage, int param) {
	}

	/**
	 * Skin rect 3 holds the list, block 1 is back.
	 */
	protected void onEnter() {
		skin = new BlockSelectPage("/Images/PageUI/Skin/", "Page_72.sprite");
		skin.open();
		GameState.loadStoryMapId();
		LevelNameRenderer.loadImages();
		PageBuffer pageBuffer = new PageBuffer();
		// The two vectors grow in step, so list row i belongs to story i and the list index can be
		// used straight in stories.
		for (int i = 0; i < GameState.stories.size(); i++) {
			pageBuffer.pages.addElement(new LevelNameRenderer());
			pageBuffer.selected.addElement(GameState.stories.elementAt(i));
		}
		chapterBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_72");
		chapterBar.setBounds(skin.rects[3]);
		chapterBar.setListModel(pageBuffer);
		chapterBar.setSelected(GameState.currentStoryId);
		TriggerManager.register(skin);
	}

	protected int handleClick(int phase, int keyCode, Point pt) {
		int result = 0;
		// keyCode 3 with phase 2 is the tap; keyCode 1 with phase 2, keyCode 1 with phase 1 and
		// keyCode 3 with phase 1 below start, move and end a drag.
		if (keyCode == 3 && phase == 2) {
			result = skin.findClickedBlock(pt.x, pt.y, 0);
			switch (result) {
			case 1:
				switchTo(null, 1);
				break;
			case 3:
				chapterBar.handleTouch(pt.x, pt.y);
				// Read after handleTouch, so a tap on a row selects it first and is then checked
				// in the same click.
				int index = chapterBar.getSelected();
				if (((StoryMap) GameState.stories.elementAt(index)).storyFlag) {
					GameState.currentStoryId = index;
					GameState.saveStoryIdTo();
					switchTo(null, 73);
				} else {
					FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>" + GameText.TEXT_LOCKED + "</Info>");
				}
				break;
			}
		}
		if (keyCode == 1 && phase == 2) {
			chapterBar.startDrag(pt, pageCounter);
		}
		if (keyCode == 1 && phase == 1) {
			chapterBar.dragTo(pt, pageCounter);
		}
		if (keyCode == 3 && phase == 1) {
			chapterBar.endDrag(pt, pageCounter);
		}
		return result;
	}

	protected void onExit() {
		// Drops the static sprite held on LevelNameRenderer when the page closes.
		LevelNameRenderer.levelNameSprite = null;
	}

	protected void paint(Graphics g) {
		skin.drawAt(g, 0, 0);
		chapterBar.draw(g);
	}

	protected void start() {
	}

	protected void update() {
		pageCounter++;
	}
}
