/*
 * Drives a sprite through three phases. First it plays its current animation until the last frame.
 * Then it switches to animation 1 while the eased x and y values slide it to the target. On
 * arrival it plays animation 2 until the last frame and ends in STATE_FINISH. delayFrames
 * postpones both drawing and stepping.
 */
package com.game.battle;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.layout.Sprite;
import com.game.engine.util.GuardedValue;

public class SlideActor {
	/*
	 * 行为：首先在当前点播放动画，然后移动到目标点，然后播放到达动画
	 */
	public static final byte STATE_START = 0;
	public static final byte STATE_MOVE = 1;
	public static final byte STATE_ARRIVE = 2;
	public static final byte STATE_FINISH = 3;

	public Object tag;
	public Sprite owner;

	GuardedValue xAnim;
	GuardedValue yAnim;

	/**
	 * 有初始和目标，就要move. 到目标后，进入arrive状态.
	 */
	Point targetPos;
	Point currentPos;
	int frameCount;
	public byte state;
	
	/**
	 * Frames to wait before the actor is drawn and updated
	 */
	public int delayFrames;
	
	public SlideActor(int startX, int startY, Object tag, Point targetPos,
			Sprite sprite) {
		super();
		this.owner = sprite;

		// The target is copied, so later changes to the caller's Point do not move it.
		this.targetPos = new Point(targetPos.x, targetPos.y);
		this.tag = tag;
		this.currentPos = new Point(startX, startY);

		xAnim = new GuardedValue(startX);
		xAnim.configureEasing(10, 1);
		// Each axis starts at the start coordinate and is then given the target as its new value.
		// getSmoothValue later yields the steps between the two.
		xAnim.setValue(this.targetPos.x);
		yAnim = new GuardedValue(startY);
		yAnim.configureEasing(10, -1);
		yAnim.setValue(this.targetPos.y);
		state = STATE_START;

	}
	public void clear() {
		this.owner = null;
	}

	public void draw(Graphics g) {
		if (delayFrames <= 0) {
			owner.drawAt(g, currentPos.x, currentPos.y);
		}
	}
	

	public void step(Point slidePos) {
		// The counter keeps dropping after it reaches zero. With a delay of 3, the third call is
		// the first to update the sprite, and draw shows it from then on.
		delayFrames--;
		if (delayFrames <= 0) {
			owner.update();

			switch (state) {
			case STATE_START:
				if (owner.isLastFrame()) {
					state = STATE_MOVE;
					owner.setAnimIndex(1);
				}
				break;
			case STATE_MOVE:
				// move
				currentPos.x = xAnim.getSmoothValue();
				currentPos.y = yAnim.getSmoothValue();

				// Both eased coordinates must equal the target exactly, or the actor stays in
				// STATE_MOVE.
				if (currentPos.x == targetPos.x
						&& currentPos.y == targetPos.y) {
					state = STATE_ARRIVE;
					owner.setAnimIndex(2);
				}
				break;
			case STATE_ARRIVE:
				if (owner.isLastFrame()) {
					state = STATE_FINISH;
				}
				break;
			}

			if (owner.getAnimIndex() == 2) {
			}
			frameCount++;
		}
	}

}
