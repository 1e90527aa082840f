/*
 * Static drawing and geometry helpers for MIDP Graphics. Bars are drawn from one image split into
 * 5 px end caps and a tiled middle. Frames and boxes are tiled from border modules 1 to 5 of a
 * ModuleLoader, and short strings of digits and symbols are drawn from a strip image. Numeric
 * anchors are the standard Graphics constants: 20 TOP|LEFT, 24 TOP|RIGHT, 36 BOTTOM|LEFT, 40
 * BOTTOM|RIGHT, 17 TOP|HCENTER, 33 BOTTOM|HCENTER, 3 VCENTER|HCENTER, 6 VCENTER|LEFT and 10
 * VCENTER|RIGHT. A rectangle overlap test also backs the on-screen check.
 */
package com.game.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.ImageUtils;
import com.a.a.layout.Rect;
import com.a.a.layout.ModuleLoader;

public class UiDrawing
{
	// Draws the 5px end caps of the image and tiles its middle part across the width
	public static void drawHorizontalBar(Graphics g, int x, int y, int width, Image image)
	{
		// The clip is saved because clipRect below narrows it for the tiles, and it is restored at
		// the end.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int height = image.getHeight();
		int middleWidth = width - 5 - 5;
		
		g.drawRegion(image, 0, 0, 5, height, 0, x, y, 20);
		// The right cap is right-anchored at x + width, so the bar spans exactly x to x + width.
		g.drawRegion(image, image.getWidth() - 5, 0, 5, height, 0, x + width, y, 24);
		
		g.clipRect(x + 5, y, middleWidth, height);
		
		// The image must be wider than 10 px, otherwise tileWidth is 0 and the division throws
		// ArithmeticException.
		int tileWidth = image.getWidth() - 5 - 5;
		// One extra tile covers the remainder, and the clip trims its overhang. Example: width 100
		// and image width 30 give middleWidth 90, tileWidth 20 and 5 tiles, 100 px of tiles cut to
		// 90.
		int tileCount = middleWidth / tileWidth + 1;
		
		for(int i = 0; i < tileCount; i++)
		{
			g.drawRegion(image, 5, 0, tileWidth, height, 0, x + 5 + tileWidth * i, y, 20);
		}
		
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	// Frames 1 and 2 are the top and bottom corners, 3 the sides, 4 the top and 5 the bottom edge
	public static void drawFrame(Graphics g, ModuleLoader border, int color, int x, int y, int width, int height)
	{
		g.setColor(color);
		// The fill is inset 5 px on each side so that it sits under the border pieces.
		g.fillRect(x + 5, y + 5, width - 10, height - 10);
		
		// Integer division, so any leftover height below the last whole side piece stays unfilled.
		// Example: height 100, corners 10 px tall and sides 16 px tall give 80 / 16 = 5 rows.
		int rows = (height - border.modules[1].getHeight() - border.modules[2].getHeight()) / border.modules[3].getHeight();
		
		for(int i = 0; i < rows; i++)
		{
			border.drawModule(g, x, border.modules[1].getHeight() + y + border.modules[3].getHeight() * i, 3, 0, 20);
			border.drawModule(g, x + width, border.modules[1].getHeight() + y + border.modules[3].getHeight() * i, 3, 2, 24);
		}
		
		int columns = (width - border.modules[1].getWidth() - border.modules[2].getWidth()) / border.modules[4].getWidth();
		
		for(int i = 0; i < columns; i++)
		{
			border.drawModule(g, border.modules[1].getWidth() + x + border.modules[4].getWidth() * i, y, 4, 0, 20);
			border.drawModule(g, border.modules[1].getWidth() + x + border.modules[5].getWidth() * i, y + height, 5, 0, 36);
		}
		
		// Corners are drawn after the edges so that they cover the ends of the edge runs. The
		// right-hand pieces pass 2 where the left-hand pieces pass 0.
		border.drawModule(g, x, y, 1, 0, 20);
		border.drawModule(g, x + width, y, 1, 2, 24);
		border.drawModule(g, x, y + height, 2, 0, 36);
		border.drawModule(g, x + width, y + height, 2, 2, 40);
	}
	
	// index is the character minus '0'; '/', '-', '+' and '*' use the cells after the ten digits
	private static void drawDigit(Graphics g, Image digits, int index, int x, int y, int width, int height)
	{
		// With index = c - '0': '/' gives -1 and cell 13, '-' gives -3 and cell 11, '+' gives -5
		// and cell 10, and '*' gives -6 and cell 12. Digits keep cells 0 to 9.
		if(index == -1)
		{
			index = 13;
		}
		else if(index == -3)
		{
			index = 11;
		}
		else if(index == -5)
		{
			index = 10;
		}
		else if(index == -6)
		{
			index = 12;
		}
		
		// Cells lie side by side in one row, so cell n starts at n * width.
		g.drawRegion(digits, index * width, 0, width, height, 0, x, y, 20);
	}
	
	public static void drawText(Graphics g, Image digits, String text, int x, int y, int digitWidth, int digitHeight, int spacing, int anchor)
	{
		char[] chars = text.toCharArray();
		int length = chars.length;
		int drawn = 0;
		// Half of the total advance, where each glyph takes digitWidth + spacing; centred anchors
		// shift left by it.
		int halfWidth = (digitWidth + spacing) * length / 2;
		int drawY = y;
		
		for(int i = 0; i < length; i++)
		{
			int drawX = 0;
			int charIndex = 0;
			
			if(anchor == 20)
			{
				drawX = x + (digitWidth + spacing) * drawn;
				drawn++;
				charIndex = i;
			}
			else if(anchor == 24)
			{
				// Right-anchored text walks the string backwards so that the last character sits
				// nearest x. Example: "12" with width 8, spacing 1 and x 100 draws '2' at 92 and
				// '1' at 83.
				drawX = x - (digitWidth + spacing) * drawn - digitWidth;
				charIndex = length - 1 - i;
				drawn++;
			}
			else if(anchor == 17)
			{
				// Example: "12" with width 8, spacing 1 and x 50 gives halfWidth 9, so glyphs are
				// drawn at 41 and 50.
				drawX = (digitWidth + spacing) * drawn + x - halfWidth;
				drawn++;
				charIndex = i;
			}
			else if(anchor == 33)
			{
				drawX = (digitWidth + spacing) * drawn + x - halfWidth;
				drawY = y - digitHeight;
				drawn++;
				charIndex = i;
			}
			else if(anchor == 3)
			{
				drawX = (digitWidth + spacing) * drawn + x - halfWidth;
				drawY = y - digitHeight / 2;
				drawn++;
				charIndex = i;
			}
			else if(anchor == 6)
			{
				drawX = x + (digitWidth + spacing) * drawn;
				drawY = y - digitHeight / 2;
				drawn++;
				charIndex = i;
			}
			else if(anchor == 10)
			{
				drawX = x - (digitWidth + spacing) * drawn - digitWidth;
				drawY = y - digitHeight / 2;
				charIndex = length - 1 - i;
				drawn++;
			}
			
			drawDigit(g, digits, chars[charIndex] - 48, drawX, drawY, digitWidth, digitHeight);
		}
	}
	
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Empty rectangles never overlap. The <= tests count touching edges, so (0,0,10,10) and
		// (10,0,5,5) do intersect.
		return w1 != 0 && h1 != 0 && w2 != 0 && h2 != 0 && x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2
				&& y2 <= y1 + h1;
	}
	
	public static boolean intersects(Rect first, Rect second)
	{
		return intersects(first.x, first.y, first.width, first.height, second.x, second.y, second.width, second.height);
	}
	
	// Like drawPanel, but the border is placed outside the given area; color -1 skips the fill
	public static void drawBox(Graphics g, ModuleLoader border, int color, int x, int y, int width, int height)
	{
		if(color != -1)
		{
			g.setColor(color);
			g.fillRect(x - 5, y - 3, width + 8, height + 3);
		}
		
		// The border sits outside the given area: the origin moves out by the side width and the
		// top-edge height, and the outer size adds two side widths plus the top and bottom edge
		// heights.
		int left = x - border.modules[3].getWidth();
		int top = y - border.modules[4].getHeight();
		int outerWidth = width + border.modules[3].getWidth() * 2;
		int outerHeight = height + (border.modules[4].getHeight() + border.modules[5].getHeight());
		
		int rows = (outerHeight - border.modules[1].getHeight() - border.modules[2].getHeight()) / border.modules[3].getHeight();
		
		for(int i = 0; i < rows; i++)
		{
			border.drawModule(g, left, border.modules[1].getHeight() + top + border.modules[3].getHeight() * i, 3, 0, 20);
			border.drawModule(g, left + outerWidth, border.modules[1].getHeight() + top + border.modules[3].getHeight() * i, 3, 2, 24);
		}
		
		int columns = (outerWidth - border.modules[1].getWidth() - border.modules[2].getWidth()) / border.modules[4].getWidth();
		
		for(int i = 0; i < columns; i++)
		{
			border.drawModule(g, border.modules[1].getWidth() + left + border.modules[4].getWidth() * i, top, 4, 0, 20);
			border.drawModule(g, border.modules[1].getWidth() + left + border.modules[5].getWidth() * i, top + outerHeight, 5, 0, 36);
		}
		
		border.drawModule(g, left, top, 1, 0, 20);
		border.drawModule(g, left + outerWidth, top, 1, 2, 24);
		border.drawModule(g, left, top + outerHeight, 2, 0, 36);
		border.drawModule(g, left + outerWidth, top + outerHeight, 2, 2, 40);
	}
	
	public static Image loadNumberImage(int index)
	{
		// Example: index 2 loads "/Images/PageUI/Skin/num2.png".
		return ImageUtils.loadImage("/Images/PageUI/Skin/num" + index + ".png");
	}
	
	/**
	 * Each entry is trimmed before parsing. A non-numeric entry throws NumberFormatException, and
	 * an empty input gives an empty array.
	 */
	public static int[] parseIntArray(String[] values)
	{
		int[] result = new int[values.length];
		
		for(int i = 0; i < values.length; i++)
		{
			result[i] = Integer.parseInt(values[i].trim());
		}
		
		return result;
	}
	
	public static boolean isOnScreen(int x, int y, int width, int height)
	{
		// Tests against the rectangle (0, 0, screenWidth, screenHeight). Because edges count, a
		// rectangle that only touches the screen border counts as on screen.
		return intersects(x, y, width, height, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}
}
