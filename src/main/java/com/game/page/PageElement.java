/*
 * Wraps a sprite placed at a position, together with an integer value whose meaning depends on
 * type. With type 1 the value picks what paintModule draws; with type 2 the value is pushed into
 * the sprite's animation index and update advances the sprite. Any other type draws and updates
 * nothing. reset restores initialValue and makes the element visible again.
 */
package com.game.page;

import com.a.a.layout.Point;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Sprite;

public class PageElement {
	public static final int TYPE_ANIMATED = 1;
	public static final int TYPE_FRAME = 2;

	private int spriteId;
	private Sprite sprite;
	private int id;
	private int value;
	private int initialValue;
	private String path = "";
	private String desc = "";
	private boolean visible = true;
	private String script = "";
	private Object userData;
	private Point position;
	
	public static int getTypeAnimated()
	{
		return 1;
	}
	
	public static int getTypeFrame()
	{
		return 2;
	}
	
	public int type;
	
	/**
	 * The sprite must be non-null, since its path and id are read here and, for type 2, its
	 * animation index is set.
	 */
	public PageElement(int id, Sprite sprite, int x, int y, int initialValue, int type)
	{
		this.sprite = sprite;
		path = sprite.dirPath+"/"+sprite.fileName;
		this.spriteId = sprite.id;
		this.position = new Point(x, y);
		this.type = type;
		this.id = id;
		this.value = initialValue;
		this.initialValue = initialValue;
		
		switch (this.type)
		{
			case 2:
				sprite.setAnimIndex(this.value);
				break;
		}
	}
	
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}



	public void setUserData(Object userData) {
		this.userData = userData;
	}


	public void setType(int type) {
		this.type = type;
	}




	/**
	 * spriteId and path stay as they were; set them separately if they should follow the new
	 * sprite.
	 */
	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}




	public void setId(int id) {
		this.id = id;
	}




	public void setValue(int value) {
		this.value = value;
	}




	public void setSpriteId(int spriteId) {
		this.spriteId = spriteId;
	}


	/**
	 * Unlike setValue, which only stores the number, this also sends it to the sprite for type 2
	 * elements.
	 */
	public void setFrame(int newFrame)
	{
		value = newFrame;
		switch (type)
		{
			case 2:
				sprite.setAnimIndex(value);
				break;
		}
	}
	
	
	public void paint(Graphics g, int x, int y)
	{
		if (visible)
		{
			switch (type)
			{
				case 1:
					sprite.paintModule(g, x, y, getCurrentValue(), null);
					break;
				case 2:
					sprite.drawAt(g, x, y);
					break;
			}
		}
	}


	public void setScript(String script) {
		this.script = script;
	}


	public void setPath(String path) {
		this.path = path;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	public void setPosition(Point position) {
		this.position = position;
	}


	public int getElementId() {
		return id;
	}


	public String getScript() {
		return script;
	}


	public int getId() {
		return id;
	}


	public Sprite getSprite() {
		return sprite;
	}


	public int getInitialValue() {
		return initialValue;
	}



	public int getValue() {
		return value;
	}


	public String getPath() {
		return path;
	}


	public boolean isVisible() {
		return visible;
	}


	public Object getUserData() {
		return userData;
	}


	public Sprite getSpriteObject() {
		return sprite;
	}


	public Point getPosition() {
		return position;
	}


	/**
	 * Returns the same field as getValue; getSourcePath, getSpriteObject and getElementId likewise
	 * alias getPath, getSprite and getId.
	 */
	public int getCurrentValue() {
		return value;
	}


	public String getSourcePath() {
		return path;
	}


	public String getDesc() {
		return desc;
	}


	public int getSpriteId() {
		return spriteId;
	}


	public int getType() {
		return type;
	}

	public int getX()
	{
		return position.x;
	}
	
	public int getY()
	{
		return position.y;
	}
	
	/**
	 * Type 2 also turns the sprite's loop flag back on; for every type the element becomes
	 * visible.
	 */
	public void reset()
	{
		switch (type)
		{
			case 1:
				this.value = initialValue;
				break;
			case 2:
				this.value = initialValue;
				this.sprite.setAnimIndex(this.value);
				this.sprite.loop = true;
				break;
		}
		setVisible(true);
	}
	
	/**
	 * Hidden elements keep their animation where it is, and type 1 elements have nothing to
	 * advance.
	 */
	public void update()
	{
		if (visible)
		{
			switch (type)
			{
				case 2:
					sprite.update();
					break;
			}
		}
	}
	
}
