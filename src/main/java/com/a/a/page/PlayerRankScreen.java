/*
 * Player ranking page. onEnter loads the frame sprite and images, inserts the player into
 * GameState.rankings, sorts the list, finds the player's row and builds a list view with one
 * StatRenderer per entry. handleClick sends frame clicks to navigation or to the list, and sends
 * press, drag and release phases to the list's drag methods along with pageCounter, which update
 * increments. onExit removes the player again, so the shared rankings hold the player only while
 * this page is open.
 */
package com.a.a.page;

import com.game.engine.util.ImageUtils;
import com.game.client.event.TouchListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Sprite;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.SpriteRenderer;
import com.a.a.pageui.StatRenderer;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameState;
import com.game.battle.MusicTrack;
import com.game.battle.Page;
import com.game.battle.PropertyBag;

import java.util.Vector;

/**
 * 玩家排行榜页面
 */
public class PlayerRankScreen extends Page implements TouchListener {

	public static final byte TOUCH_PRESS = 1;
	public static final byte TOUCH_DRAG = 2;
	public static final byte OK = 3;
	BlockSelectPage pageFrame;
	Image rankNum3Image;
	Image rankNum4Image;
	Image plugImage;

	/** 排行榜 */
	PageListView rankBar;
	/** 系统Icon */
	Sprite systemIcon;
	/** 排行榜数据 */
	Vector rankList;
	/** 玩家自己在排行榜中的位置 */
	int selfIndex;
	

	public PlayerRankScreen(int parentPage, int defaultPage, int param) {

	}

	/**
	 * Must run after initRankList and after rankBar is created. Each entry gets its own
	 * StatRenderer, paired by index with the items vector. The list is configured while hidden,
	 * selects the player's row, and then flingToEnd(-490, 0) is called.
	 */
	private void buildRankBar() {
		// 创建页面缓存
		PageBuffer pageBuffer = new PageBuffer();

		// 创建items列表
		Vector items = new Vector();
		for (int i = 0; i < rankList.size(); i++) {
			items.addElement(rankList.elementAt(i));
		}

		// 创建pages列表
		Vector pages = new Vector();
		for (int i = 0; i < items.size(); i++) {
			pages.addElement(new StatRenderer(this, rankNum3Image,
					rankNum4Image, systemIcon));
		}

		// 填入缓存
		pageBuffer.pages = pages;
		pageBuffer.selected = items;

		// 填入页头
		SpriteRenderer pageHeader = new SpriteRenderer(new Sprite(
				"/Images/PageUI/Skin/", "PlayerRankTop.sprite"));

		// 创建排行榜
		rankBar.setVisible(false);
		rankBar.setHeader(pageHeader);
		rankBar.setListModel(pageBuffer);
		rankBar.setSelected(selfIndex);
		rankBar.flingToEnd(-490, 0);
	}

	@Override
	public void onEnter() {
		// 播放排行榜音乐
		MusicTrack.findByName("playerRank").play();
		pageFrame = new BlockSelectPage("/Images/PageUI/Skin/", "Page_14.sprite");
		pageFrame.open();

		systemIcon = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
		systemIcon.open();
		// load the resources here
		rankNum3Image = ImageUtils.loadImage("/Images/PageUI/Skin/num3.png");
		rankNum4Image = ImageUtils.loadImage("/Images/PageUI/Skin/num4.png");
		plugImage = ImageUtils.loadImage("/Images/PageUI/Skin/Page_14_plug0.png");
		rankBar = new PageListView();

		rankBar = new PageListView("/Images/PageUI/Skin/", "PlayerRankBar");
		// The list fills frame block 3, which is the same block handleClick treats as a list tap.
		rankBar.setBounds(pageFrame.rects[3]);
		this.initRankList();
		buildRankBar();
	}

	@Override
	public int handleClick(int phase, int keyCode, Point pt) {
		int result = 0;
		// keyCode 3 with phase 2 is a click. Frame block 1 navigates back, and block 3 passes the
		// tap to the list and then switches to page 81.
		if (keyCode == 3 && phase == 2) {
			result = pageFrame.findClickedBlock(pt.x, pt.y, 0);
			switch (result) {
			case 1:
				// Opened as a page of its own (no parent): back to the town, as ChallengePage does.
				if (parentPage == null) { switchTo(null, 1); break; }
				switchTo(parentPage, -1);
				break;
			}
			switch (result) {
			case 3:
				rankBar.handleTouch(pt.x, pt.y);
				switchTo(null, 81);
				break;
			}
		}
		// keyCode 1 with phase 2 starts a drag, keyCode 1 with phase 1 continues it, and keyCode 3
		// with phase 1 ends it.
		if (keyCode == 1 && phase == 2) {
			rankBar.startDrag(pt, pageCounter);
		}
		if (keyCode == 1 && phase == 1) {
			rankBar.dragTo(pt, pageCounter);
		}
		if (keyCode == 3 && phase == 1) {
			rankBar.endDrag(pt, pageCounter);
			System.out.println("拖拽结束了");
		}

		// The result is the clicked frame block for a click and 0 for every other event.
		return result;
	}

	public void initRankList() {
		// The player goes in at the middle index before sorting, so nine rankings put the player
		// at index 4. The loop below then finds the player's sorted row with equals(); if nothing
		// matches, that middle index remains.
		selfIndex = GameState.rankings.size()/2;
		GameState.rankings.insertElementAt(GameState.getPlayer(),selfIndex);
		rankList = GameState.rankings;
		rankList = GameState.sortRanks(rankList);
		
		for(int i = 0; i < rankList.size(); i++) {
			if(rankList.elementAt(i).equals(GameState.getPlayer())) {
				selfIndex = i;
				break;
			}
		}
	}

	@Override
	public void onExit() {
		// This undoes initRankList's insertion so the player is not added twice on the next visit.
		// Vector.removeElement drops only the first match.
		GameState.rankings.removeElement(GameState.getPlayer());

		
	}

	@Override
	public void paint(Graphics g) {
		// The frame is drawn first so the list appears on top of it.
		pageFrame.drawAt(g, 0, 0);
		rankBar.draw(g);

	}

	@Override
	public void start() {

	}

	@Override
	public void update() {

		// pageCounter counts update calls and is passed to the list's drag methods in handleClick.
		pageCounter++;
		if (rankBar != null) {
			if (rankBar.selectedY >= 276) {
				if (rankBar.selectedY > 276) {
				}
			}
		}
	}

	@Override
	public void onDialogResult(int msg, PropertyBag bundle) {

	}

}
