/*
 * Rectangle in page coordinates with an id, type and desc; Page hit-tests only those whose type
 * equals TYPE_TOUCH.
 */
package com.game.page;

import com.a.a.layout.Rect;

public class TouchRect {
	private Rect rect;
	
	private int id;
	
	public static int TYPE_TOUCH = 0;
	
	public static int TYPE_PASSIVE = 1;
	
	private int type;
	
	private String desc = "";
	
	public TouchRect(int x, int y, int width, int height, int id, int type)
	{
		this.rect = new Rect(x, y, width, height, "xywh");
		this.id = id;
		this.type = type;
	}
	
	/**
	 * Copies the coordinates into a new Rect and leaves type at 0, which equals TYPE_TOUCH's
	 * initial value, so the rect is hit-tested.
	 */
	public TouchRect(Rect rect, int id)
	{
		this.rect = new Rect(rect.x, rect.y, rect.width, rect.height, "xywh");
		this.id = id;
	}


	public void setType(int type) {
		this.type = type;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	public int getType() {
		return type;
	}


	public int getId()
	{
		return id;
	}
	
	public String getDesc()
	{
		return desc;
	}
	
	
	public Rect getRect()
	{
		return rect;
	}
}
