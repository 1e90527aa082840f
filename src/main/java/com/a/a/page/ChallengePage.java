/*
 * Shows a scrolling ladder of Player2 entries around the current player. initEntries fills 41
 * entries with the player in the middle, random higher actionCounts above and lower ones below.
 * startScroll sets a target number of row steps and a speed of ±15. update moves the offsets and,
 * each time a row height is crossed, shifts the window one row through shiftEntries, slowing on
 * the last step and stopping at the target. paint draws visibleCount rows from currentIndex, then
 * the link tiles, then the player's own frame at the y that drawItem recorded for the focus row.
 */
package com.a.a.page;

import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.client.guide.TriggerManager;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.player.Player2;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.UiDrawing;

public class ChallengePage extends Page {

	public final static byte STATE_ONE = 1;
	public final static byte STATE_TWO = 2;

	Sprite toothedLeft;
	Sprite toothedRight;
	BlockSelectPage skin;

	Player2[] entries;
	Rect[] regions;
	Sprite systemIcon;
	Image linkImage;// 背后的连线
	Image meImage;// 自己的框

	Image otherImage;
	Image num3Image;// 小数字
	Image num4Image;
	Image plugImage;

	// 滚动状态变量
	int scrollOffset;
	/**
	 * Kept separately from scrollOffset because it wraps at the link image's height rather than at
	 * the row height.
	 */
	int scrollOffsetY;
	static int scrollSpeed;
	/**
	 * Read by onEnter as the first scroll of each visit, so other code can set it before switching
	 * here; its sign gives the direction and its size the number of rows.
	 */
	public static int scrollTarget = -5;
	public static int stepCount = 0; // 已滚动的行数

	int itemSpacing = 168; // 每行高度
	int currentIndex; // 可见区域第一行的索引
	int centerIndex; // 停在中间的行索引
	/**
	 * Never read anywhere in the code.
	 */
	int spareIndex;

	int visibleCount = 9; // 显示的行数
	int focusIndex = 4; // 可见行中居中的行号
	int selectedY;

	int offsetX, offsetY;

	public ChallengePage(int cx, int cy, int dy) {
	}

	public static void setScrollTarget(int i) {
		scrollTarget = i;
	}

	// 两侧的连线图块，随滚动循环平铺
	private void drawScrollTiles(Graphics g) {
		Image img = linkImage;
		int tileH = img.getHeight();
		int tileW = img.getWidth();

		// Draws tilesNeeded + 1 tiles starting one tile above the top, shifted by scrollOffsetY.
		// For example, an 800 px screen with 100 px tiles gives 10 tiles from y -100 down, and
		// that covers the screen for any offset between -100 and 100.
		int tilesNeeded = (GameConfig.screenHeight / tileH) + 1;

		for (int i = 0; i < tilesNeeded + 1; i++) {
			int tileY = (i * tileH) - tileH + scrollOffsetY;

			// Anchor 24 (RIGHT|TOP) puts one column just inside the right edge of the player
			// frame; anchor 20 (LEFT|TOP) below does the same on the left.
			g.drawImage(img, GameConfig.screenWidth / 2 + meImage.getWidth() / 2 - 12, tileY, 24);

			g.drawImage(img, GameConfig.screenWidth / 2 - meImage.getWidth() / 2 + 13, tileY, 20);
		}
	}

	// drawScrollTiles结束

	@Override
	public void onEnter() {
		regions = new Rect[visibleCount];
		skin = new BlockSelectPage("/Images/PageUI/Skin/", "Page_14.sprite");
		skin.open();

		toothedLeft = new Sprite("/Images/PageUI/Skin/", "Rank_Toothed.sprite");
		toothedLeft.open();
		toothedLeft.setLoop(true);

		toothedRight = new Sprite("/Images/PageUI/Skin/", "Rank_Toothed.sprite");
		toothedRight.open();
		toothedRight.setLoop(true);

		systemIcon = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
		systemIcon.open();

		linkImage = ImageUtils.loadImage("/Images/PageUI/Skin/Rank_Link.png");
		meImage = ImageUtils.loadImage("/Images/PageUI/Skin/Rank_Me.png");
		otherImage = ImageUtils.loadImage("/Images/PageUI/Skin/Rank_Other.png");
		num3Image = ImageUtils.loadImage("/Images/PageUI/Skin/num3.png");
		num4Image = ImageUtils.loadImage("/Images/PageUI/Skin/num4.png");
		plugImage = ImageUtils.loadImage("/Images/PageUI/Skin/Page_14_plug0.png");

		// The first call runs while entries is still null, so the ladder is always built here,
		// even when the target is 0.
		startScroll(scrollTarget);

		TriggerManager.register(skin);
	}

	@Override
	public void update() {
		toothedLeft.update();
		toothedRight.update();

		// The speed is positive, negative or 0 as set by startScroll; at 0 neither branch below
		// runs and the ladder stays still.
		scrollOffset += scrollSpeed;
		scrollOffsetY += scrollSpeed;

		if (scrollSpeed > 0) {
			if (scrollOffset >= itemSpacing) {
				scrollOffset = 0;
				stepCount++;
				shiftEntries(1);
			}
			if (scrollOffsetY >= linkImage.getHeight()) {
				scrollOffsetY = 0;

			}
			// 最后一行前减速
			if (Math.abs(scrollTarget) - stepCount == 1) {
				// Slows to nine tenths per update on the last step, never below 10. With integer
				// maths the speed goes 15, 13, 11, then 10.
				scrollSpeed = Math.max(10, scrollSpeed * 18 / 20);
			}

			if (stepCount == Math.abs(scrollTarget)) {
				startScroll(0);
			}
		} else if (scrollSpeed < 0) {
			// Negative scrolling counts a step only once the offset has passed -itemSpacing.
			if (scrollOffset < -itemSpacing) {
				scrollOffset = 0;
				stepCount++;
				shiftEntries(-1);
			}
			if (scrollOffsetY <= -linkImage.getHeight()) {
				scrollOffsetY = 0;

			}
			if (Math.abs(scrollTarget) - stepCount == 1) {
				// Division truncates toward zero, so -15 becomes -13, -11, then -10 once min caps
				// it.
				scrollSpeed = Math.min(-10, scrollSpeed * 18 / 20);
			}

			if (stepCount == Math.abs(scrollTarget)) {
				// startScroll(0) stops the scroll without rebuilding the entries, because its
				// argument is 0 and entries already exists.
				startScroll(0);
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		// This page advances pageCounter in paint rather than in update.
		pageCounter++;
		skin.drawAt(g, offsetX, offsetY);

		toothedLeft.drawAt(g, GameConfig.screenWidth / 2 + meImage.getWidth() / 2 - 20,
				GameConfig.screenHeight);
		toothedRight.drawAt(g, GameConfig.screenWidth / 2 - meImage.getWidth() / 2 + 20,
				GameConfig.screenHeight);

		for (int i = 0; i < visibleCount; i++) {
			int index = currentIndex + i;
			Player2 e = entries[index];
			// Row i sits at 140 - 336 + 168·i plus the scroll offset. Row 0 starts at y -196, and
			// focus row 4 at 476, before scrolling.
			int drawY = 140 - 2 * itemSpacing + 1 * i * itemSpacing + scrollOffset;
			// Each row's rect is kept for hit testing in handleClick; the focus row's rect uses
			// the size of meImage.
			regions[i] = drawItem(g, drawY, i, e);
		}
		drawScrollTiles(g);
		drawSelected(g, selectedY);
		Rect plugRect = skin.rects[2];
		g.drawImage(plugImage, plugRect.centerX, plugRect.y, 17);
	}

	@Override
	public void onExit() {

	}

	@Override
	public int handleClick(int extraEvent, int event, Point point) {
		int action = skin.findClickedBlock(point.x, point.y, 0);
		if (event == 3) {
			if (extraEvent == 2) {
				switch (action) {
				case 1:
					switchTo(null, 1);
					break;

				default:
					// Any tap off the back block rebuilds the ladder and starts a random scroll
					// between -10 and 10; a target of 0 leaves the ladder still.
					startScroll(NumberUtils.randomInRange(-10, 10));
					if (regions != null) {
						for (int i = 0; i < regions.length; i++) {
							Rect r = regions[i];
							// A tap inside any drawn row, including the focus row, leaves for page
							// 81.
							if (r != null && r.containsPoint(point.x, point.y)) {
								switchTo(null, 81);
								break;
							}
						}
					}
					break;

				}
			}
		}
		return action;
	}

	// handleClick结束

	public void start() {

	}

	public void drawSelected(Graphics g, int ty) {
		int cx = GameConfig.screenWidth / 2;
		int imgWidth = meImage.getWidth();
		int imgHeight = meImage.getHeight();
		int imgX = cx - imgWidth / 2;
		int imgY = ty - imgHeight / 2;

		// Always draws entries[centerIndex], whatever row the window shows at focusIndex; drawItem
		// leaves that row empty for this frame.
		Player2 player = entries[centerIndex];

		g.drawImage(meImage, GameConfig.screenWidth / 2, ty, 3);
		// 图标
		systemIcon.setAnimIndex(player.kind + 4);
		systemIcon.drawAt(g, imgX + 122, imgY + 43);
		// 名字
		RichText.drawRichText(g, player.displayTag, imgX + 141, imgY + 43, 0xFFFF, 6);
		systemIcon.setAnimIndex(12);
		systemIcon.drawAt(g, imgX + 122, imgY + 129);
		UiDrawing.drawText(g, num3Image, player.rank + "", imgX + 141, imgY + 125,
				num3Image.getWidth() / 10, num3Image.getHeight(), 0, 6);
		systemIcon.setAnimIndex(11);
		systemIcon.drawAt(g, imgX + 122, imgY + 90);
		UiDrawing.drawText(g, num4Image, player.actionCount + "", imgX + 141, imgY + 85,
				num4Image.getWidth() / 10, num4Image.getHeight(), 0, 6);
	} // drawSelected结束

	public void shiftEntries(int direction) {
		// Swaps the entry at currentIndex with its neighbour in the scroll direction, then moves
		// currentIndex that way. The window moves one row, and the entry in its first row travels
		// with it.
		if (direction == 1) {
			Player2 swap = entries[currentIndex];
			Player2 swap2 = entries[currentIndex - 1];
			entries[currentIndex] = swap2;
			entries[currentIndex - 1] = swap;
			currentIndex -= 1;
		} else if (direction == -1) {
			Player2 swap = entries[currentIndex];
			Player2 swap2 = entries[currentIndex + 1];
			entries[currentIndex] = swap2;
			entries[currentIndex + 1] = swap;
			currentIndex += 1;
		}
	}

	public void startScroll(int i) {
		// A non-zero target draws a fresh ladder; a stop keeps the current one.
		if (i != 0 || entries == null) {
			initEntries();
		}
		setScrollTarget(i);
		stepCount = 0;
		if (scrollTarget > 0) {
			scrollSpeed = 15;

			toothedLeft.setAnimIndex(0);
			toothedRight.setAnimIndex(2);
		} else if (scrollTarget < 0) {
			scrollSpeed = -15;

			toothedLeft.setAnimIndex(4);
			toothedRight.setAnimIndex(6);
		} else if (scrollTarget == 0) {
			scrollSpeed = 0;

			toothedLeft.setAnimIndex(1);
			toothedRight.setAnimIndex(3);
		}
	}

	public void initEntries() {
		// Index 20 is the player's slot, and currentIndex starts 4 rows above it, so the focus row
		// (4) lands on the player.
		entries = new Player2[41]; // 大数组的尺寸
		centerIndex = entries.length / 2;
		int initValue = GameState.getPlayer().actionCount;
		for (int i = centerIndex - 1; i >= 0; i--) {
			entries[i] = new Player2();
			// Going up, each entry is drawn between the count below it and that count plus 100, so
			// counts never fall. With 500, entry 19 might get 550 and entry 18 a value in 550–650.
			entries[i].actionCount = NumberUtils.randomInRange(initValue, initValue + 100);
			initValue = entries[i].actionCount;
		}
		entries[centerIndex] = GameState.getPlayer();
		int initValue2 = GameState.getPlayer().actionCount;
		for (int i = centerIndex + 1; i < entries.length; i++) {
			entries[i] = new Player2();
			// Going down mirrors this, staying between the count above and that count minus 100.
			entries[i].actionCount = NumberUtils.randomInRange(initValue2 - 100, initValue2);
			initValue2 = entries[i].actionCount;
		}
		currentIndex = centerIndex - visibleCount / 2;
	}

	public Rect drawItem(Graphics g, int cy, int index, Player2 player) {
		int cx = GameConfig.screenWidth / 2;
		int imgWidth;
		int imgHeight;
		int imgX;
		int imgY;
		if (index == focusIndex) {
			// The focus row only records its y here; drawSelected draws the framed player there
			// after the other rows and the tiles.
			selectedY = cy;
			imgWidth = meImage.getWidth();
			imgHeight = meImage.getHeight();
			imgX = cx - imgWidth / 2;
			imgY = cy - imgHeight / 2;
		} else {
			g.drawImage(otherImage, cx, cy, 3);
			imgWidth = otherImage.getWidth();
			imgHeight = otherImage.getHeight();
			imgX = cx - imgWidth / 2;
			imgY = cy - imgHeight / 2;
			// 图标
			systemIcon.setAnimIndex(player.kind + 4);
			systemIcon.drawAt(g, imgX + 99, imgY + 31);
			// 名字
			RichText.drawRichText(g, player.displayTag, imgX + 120, imgY + 31, 0xFFFF, 6);
			systemIcon.setAnimIndex(12);
			systemIcon.drawAt(g, imgX + 99, imgY + 102);
			UiDrawing.drawText(g, num3Image, player.rank + "", imgX + 120, imgY + 102,
					num3Image.getWidth() / 10, num3Image.getHeight(), -1, 6);
			systemIcon.setAnimIndex(11);
			systemIcon.drawAt(g, imgX + 99, imgY + 68);
			UiDrawing.drawText(g, num4Image, player.actionCount + "", imgX + 120, imgY + 68,
					num4Image.getWidth() / 10, num4Image.getHeight(), 0, 6);
		}
		return new Rect(imgX, imgY, imgWidth, imgHeight, "xywh");

	}// drawItem结束

}
