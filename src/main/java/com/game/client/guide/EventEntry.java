package com.game.client.guide;

import com.a.a.layout.Rect;

import java.util.Vector;

class EventEntry
{

	byte index;

	byte type;

	Rect area;

	short collide;

	/**
	 * 要绘制的图像
	 */
	String sprite;
	Vector strings;

	byte mark;

	String[] todo;

	public EventEntry()
	{
		// Created empty so loadEvents can append strings directly.
		strings = new Vector();
	}

}
