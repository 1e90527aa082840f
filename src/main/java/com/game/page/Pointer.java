/*
 * Mutable screen position and state code for one pointer event, with the STATE_ constants giving
 * the codes. Page.handlePointer reads only x and y, so the state does not affect hit testing.
 */
package com.game.page;

public class Pointer {

	public static final int STATE_DRAGGED = 2;
	public static final int STATE_RELEASED = 4;
	public static final int STATE_CANCELLED = 5;
	public static final int STATE_NONE = 0;
	public static final int STATE_PRESSED = 1;
	public static final int STATE_MOVED = 3;

	
	private int x;
	private int y;
	private int state;
	
	public Pointer(int x, int y, int state)
	{
		this.x = x;
		this.y = y;
		this.state = state;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getState() {
		return state;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
}
