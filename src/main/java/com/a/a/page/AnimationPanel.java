/*
 * Shows a sprite page over a filled rectangle and animates it on its own thread. start() clears
 * stopped and launches a thread whose run() loop sleeps frameDelay milliseconds and then calls
 * update(), which bumps pageCounter and advances the sprite. onExit() sets stopped so that loop
 * ends. paint() draws the fill, the sprite and the counter, and handleClick() hit-tests the
 * sprite's blocks.
 */
package com.a.a.page;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.Point;
import com.game.battle.BlockSelectPage;
import com.game.battle.Page;

public class AnimationPanel extends Page implements Runnable {
	int width;
	int height;
	int frameDelay;
	int color;
	int markX = -1;
	int markY = -1;
	int gap = 9;
	BlockSelectPage spriteHolder;
	BlockSelectPage pageSprite;
	/**
	 * Volatile so the loop in run() sees the value onExit() writes from another thread.
	 */
	volatile boolean stopped;
	int originX = 0;
	int originY = 0;
	Thread thread;
	private final int stateIdle = 1;
	private final int stateBusy = 2;
	Image surface;

	public AnimationPanel(int width, int height, int frameDelay) {
		this.width = width;
		this.height = height;
		this.frameDelay = frameDelay;
		pageCounter = 0;
		color = 0x00000fff;
		pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_4.sprite");
	}

	private void reset() {

	}

	@Override
	public void onEnter() {
		pageSprite.open();
		init();
	}

	@Override
	public int handleClick(int eventType, int eventCode, Point point) {
		int resultCode = 0;
		if (eventCode == 3 && eventType == 2) {
			resultCode = pageSprite.findClickedBlock(point.x, point.y, 0);
			switch (resultCode) {
			case 1:
				// Block 1 stores 1 in the inherited resultCode field and turns off further clicks.
				this.resultCode = 1;
				setClickable(false);
				break;
			case 2:
				System.out.println("准备占卜");
				break;
			}
		}
		return resultCode;
	}

	public void init() {
	}

	@Override
	public void onExit() {
		this.thread = null;
		this.stopped = true;
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(this.color);
		g.fillRect(this.originX, this.originY, width, height);
		pageSprite.drawAt(g, originX, originY);
		g.setColor(0);
		// Anchor 65 is BASELINE | HCENTER, so the counter is centred on x = originX + 400.
		g.drawString("" + this.pageCounter, this.originX + 400, this.originY + 720, 65);
	}

	@Override
	public void run() {
		// An interrupted sleep is only printed and update() still runs; stopped is checked once
		// per pass.
		while (!stopped) {
			try {
				Thread current = thread;
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.update();
		}
	}

	@Override
	public void start() {
		stopped = false;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void update() {
		pageCounter++;
		pageSprite.update();
	}

}
