/*
 * Holds one screen's drawable elements and touch rectangles, and ties drawing to hit testing.
 * paint draws elements in list order at the given origin, wraps each one in listener callbacks,
 * and records that origin in offsetX and offsetY. handlePointer then shifts every touch rectangle
 * by the same origin before testing the pointer, so rectangles match what was last drawn. Until
 * the first paint the origin is 0,0. reset and update are passed on to each element.
 */
package com.game.page;

import javax.microedition.lcdui.Graphics;
import com.game.battle.BattleLog;

import java.util.Vector;

public class Page {
	public Vector elements = new Vector();
	public Vector touchRects = new Vector();
	public int id;
	public int focusId;
	PageListener listener;
	
	/**
	 * Worked example on the x axis: a 1x1 pointer at x=10 hits a rectangle starting at x=11 with
	 * width 5, because 10 <= 16 and 11 <= 10+1.
	 */
	public static boolean intersects(int x, int y, int width, int height, int anotherX, int anotherY, int anotherWidth, int anotherHeight) {
		int tw = width;
		int th = height;
		int rw = anotherWidth;
		int rh = anotherHeight;
		// touching edges count as overlap; empty rectangles never intersect
		return tw != 0 && th != 0 && rw != 0 && rh != 0
				&& x <= anotherX + rw && anotherX <= x + tw
				&& y <= anotherY + rh && anotherY <= y + th;
	}
	
	/**
	 * The pointer is treated as a 1x1 rectangle and rects whose type is not TYPE_TOUCH are
	 * skipped. The loop stops at the first hit in list order, so an earlier rect shadows any
	 * overlapping later ones, and it stops on a hit even when no listener is set.
	 */
	public void handlePointer(Pointer pointer)
	{
		for(int i = 0; i < touchRects.size(); i++)
		{
			TouchRect touchRect = (TouchRect)touchRects.elementAt(i);
			if (touchRect.getType() == TouchRect.TYPE_TOUCH)
			{
				if (intersects(pointer.getX(), pointer.getY(),
						1, 1, offsetX+touchRect.getRect().x, offsetY+touchRect.getRect().y, 
						touchRect.getRect().width, touchRect.getRect().height))
				{
					if (listener != null)
						listener.onRectTouched(touchRect, id, pointer);
					
					break;
				}	
			}
		}
	}
	
	public void setListener(PageListener listener)
	{
		this.listener = listener;
	}
	
	public void removeElement(PageElement element)
	{
		elements.removeElement(element);
	}
	
	public void removeTouchRect(TouchRect touchRect)
	{
		touchRects.removeElement(touchRect);
	}

	public Page(int id)
	{
		this.id = id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void addElement(PageElement element)
	{
		elements.addElement(element);
	}
	
	public void addTouchRect(TouchRect touchRect)
	{
		touchRects.addElement(touchRect);
	}

	public void removeElementAt(int index)
	{
		elements.removeElementAt(index);
	}
	
	public PageElement getElementById(int id)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			PageElement element = (PageElement)elements.elementAt(i);
			if (element.getElementId() == id)
				return element;
		}
		
		return null;
	}
	
	public void removeTouchRectAt(int index)
	{
		touchRects.removeElementAt(index);
	}
	
	public TouchRect getTouchRectById(int id)
	{
		for (int i = 0; i < touchRects.size(); i++)
		{
			TouchRect element = (TouchRect)touchRects.elementAt(i);
			if (element.getId() == id)
				return element;
		}
		
		return null;
	}

	/**
	 * Origin of the last paint call, used by handlePointer; zero before any paint.
	 */
	int offsetX;
	int offsetY;
	
	public void paint(Graphics g, int x, int y)
	{
		offsetX = x;
		offsetY = y;
		
		for (int i = 0; i < elements.size(); i++)
		{
			PageElement element = (PageElement)elements.elementAt(i);
		
			int pX = x + element.getX();
			int pY = y + element.getY();
			// Each element gets a before-paint and an after-paint callback even when it is
			// invisible, because visibility is checked inside PageElement.paint.
			if (listener != null)
				listener.onElementPaint(g, element, true, id, this, false);
			element.paint(g, pX, pY);
			if (listener != null)
				listener.onElementPaint(g, element, false, id, this, false);
		}
		// One final callback with a null element and pageEnd true marks that every element has
		// been drawn.
		if (listener != null)
			listener.onElementPaint(g, null, false, id, this, true);
		// Debug outlines use the same origin as the hit test, so they show where touches land.
		if(BattleLog.traceEnabled)
		{	
			g.setColor(0xFF0000);
			for(int i = 0; i < touchRects.size(); i++)
			{
				TouchRect touchRect = (TouchRect)touchRects.elementAt(i);
				g.drawRect(x + touchRect.getRect().x, y + touchRect.getRect().y,  
						touchRect.getRect().width, touchRect.getRect().height);
			}
		}
		
		
	}
	

	public void setElementVisible(String elementDesc, boolean visible)
	{
		PageElement element =  getElementByDesc(elementDesc);
		element.setVisible(visible);
	}

	public PageElement getElementByDesc(String elementDesc)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			PageElement element = (PageElement)elements.elementAt(i);
			// Both sides are trimmed, so a stored desc of " ok " matches a query of "ok"; the
			// first match wins and null means none.
			if (element.getDesc().trim().equals(elementDesc.trim()))
				return element;
		}
		
		return null;
	}

	public TouchRect getTouchRectByDesc(String desc)
	{
		for (int i = 0; i < touchRects.size(); i++)
		{
			TouchRect element = (TouchRect)touchRects.elementAt(i);
			
			if (element.getDesc().trim().equals(desc.trim()))
				return element;
		}
		
		return null;
	}
	
	public int getId()
	{
		return id;
	}
	

	public void reset()
	{
		for (int i =0 ; i < elements.size(); i++)
		{
			PageElement element = (PageElement)elements.elementAt(i);
			element.reset();
		}
	}
	
	public void update()
	{
		for (int i =0 ; i < elements.size(); i++)
		{
			PageElement element = (PageElement)elements.elementAt(i);
			element.update();
		}
	}
}
