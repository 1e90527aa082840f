/*
 * Lists the islands of the current story in a scrolling list and lets the player pick a reachable
 * one, then either leave to page 72 or go on to the battle plan at 74. onEnter builds the list
 * model from the story map and sets the shared GameState.currentIslandIndex to the last island
 * whose cursor is not negative. handleClick keeps that index and the list's selection in step and
 * refuses unreachable islands, and paint shows the info of the island at that index. update
 * advances pageCounter, which the drag calls receive.
 */
package com.game.page;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.page.FloatTipBar;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.StoryCellRenderer;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameState;
import com.game.battle.GameText;
import com.game.battle.IslandData;
import com.game.battle.Page;
import com.game.battle.StoryMap;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.RichText;

/**
 * 关卡选择界面: the islands of the current chapter. An island with a cursor of -1 cannot be
 * reached; 准备战斗 needs enough vigor for the island's score and the island's level, then goes
 * to the battle plan 74. 离开岛屿 goes back to 72.
 */
public class StageSelectPage extends Page {

	BlockSelectPage skin;
	/** 关卡列表 */
	PageListView islandBar;
	StoryMap storyMap;

	public StageSelectPage(int parentPage, int defaultPage, int param) {
	}

	/**
	 * Skin block 1 is 离开岛屿, block 2 准备战斗, rect 3 the list and rect 4 the island info. The
	 * last reachable island starts selected.
	 */
	protected void onEnter() {
		skin = new BlockSelectPage("/Images/PageUI/Skin/", "Page_73.sprite");
		skin.open();
		storyMap = GameState.getStory(GameState.currentStoryId);
		StoryCellRenderer.clear();
		StoryCellRenderer.loadImages(GameState.currentStoryId);
		Vector islands = new Vector();
		PageBuffer pageBuffer = new PageBuffer();
		// Reset first so that the first island is chosen when no island has a cursor of 0 or more;
		// with cursors 3, 3, 0, -1 the loop ends at 2.
		GameState.currentIslandIndex = 0;
		for (int i = 0; i < storyMap.getIslandCount(); i++) {
			islands.addElement(storyMap.getIsland(i));
			pageBuffer.pages.addElement(new StoryCellRenderer());
			if (storyMap.getIsland(i).getCursor() >= 0) {
				GameState.currentIslandIndex = i;
			}
		}
		// The whole island Vector goes in as a single element of selected, next to one renderer
		// per island in pages.
		pageBuffer.selected.addElement(islands);
		islandBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_73");
		// skin.rects is only filled once skin.open() has run, so this must stay after it.
		islandBar.setBounds(skin.rects[3]);
		islandBar.setListModel(pageBuffer);
		islandBar.setSelected(GameState.currentIslandIndex);
		TriggerManager.register(skin);
	}

	private void showTip(String text) {
		FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>" + text + "</Info>");
	}

	protected int handleClick(int phase, int keyCode, Point pt) {
		int result = 0;
		if (keyCode == 3 && phase == 2) {
			result = skin.findClickedBlock(pt.x, pt.y, 0);
			IslandData island = storyMap.getIsland(GameState.currentIslandIndex);
			switch (result) {
			case 1:
				switchTo(null, 72);
				break;
			case 2:
				if (GameState.getPlayer().getActivity() < island.getScore()) {
					showTip(GameText.TEXT_VIGOR_NOT_ENOUGH);
				} else if (island.level > GameState.getPlayer().level) {
					showTip(GameText.TEXT_LEVEL_NOT_ENOUGH);
				} else {
					switchTo(null, 74);
				}
				break;
			case 3:
				// The list takes the touch first, and its new selection is checked afterwards.
				islandBar.handleTouch(pt.x, pt.y);
				if (storyMap.getIsland(islandBar.getSelected()).getCursor() < 0) {
					// Restoring the previous selection keeps the list and currentIslandIndex
					// pointing at the same island.
					islandBar.setSelected(GameState.currentIslandIndex);
					showTip(GameText.TEXT_UNREACHABLE);
				} else {
					GameState.currentIslandIndex = islandBar.getSelected();
				}
				break;
			}
		}
		// These drag steps run for every event, whatever block was hit: key 1 with phase 2 starts
		// a drag, key 1 with phase 1 moves it, key 3 with phase 1 ends it.
		if (keyCode == 1 && phase == 2) {
			islandBar.startDrag(pt, pageCounter);
		}
		if (keyCode == 1 && phase == 1) {
			islandBar.dragTo(pt, pageCounter);
		}
		if (keyCode == 3 && phase == 1) {
			islandBar.endDrag(pt, pageCounter);
		}
		return result;
	}

	protected void onExit() {
		// Frees the images that onEnter loaded for this story.
		StoryCellRenderer.clear();
	}

	protected void paint(Graphics g) {
		skin.drawAt(g, 0, 0);
		islandBar.draw(g);
		Rect[] rects = skin.getRects();
		g.setColor(GameState.colors[0]);
		// Anchor 17 is HCENTER | TOP, so raising the text by half the font height centres it
		// vertically on the rect.
		g.drawString(GameText.TEXT_LEAVE_ISLAND_BUTTON, rects[1].centerX, rects[1].centerY - g.getFont().getHeight() / 2, 17);
		g.drawString(GameText.TEXT_PREPARE_BATTLE, rects[2].centerX, rects[2].centerY - g.getFont().getHeight() / 2, 17);
		RichText.drawRichText(g, storyMap.getIsland(GameState.currentIslandIndex).getInfo(), rects[4].x, rects[4].y, rects[4].width, 20);
	}

	protected void start() {
	}

	protected void update() {
		pageCounter++;
	}
}
