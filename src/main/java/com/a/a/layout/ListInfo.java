/*
 * Holds the data for one list: skin image, visibility, type code, column x positions, rectangles,
 * points, labels and a bounding rect, with small accessors for the rect and arrays.
 */
package com.a.a.layout;

import javax.microedition.lcdui.Image;

public class ListInfo {
	public Image skin;

	public boolean visible = true;

	public int type;

	public int[] xs;

	public Rect[] rects;

	public Point[] points;

	public String[] labels;

	public Rect rect;

	public ListInfo() {
	}

	public ListInfo(int type, Rect[] rects, int[] xs, Point[] points,
			String[] labels, Rect rect) {
		this.type = type;
		this.xs = xs;
		this.rects = rects;
		this.points = points;

		// The full constructor leaves the list hidden, while the no-argument one keeps the default
		// true.
		visible = false;

		this.labels = labels;

		this.rect = rect;
	}


	public void setPoint(int index, Point point) {
		points[index] = point;
	}

	public Rect getBounds() {
		return rect;
	}

	public int getRectWidth() {
		return rect.width;
	}

	public int getRectHeight() {
		return rect.height;
	}

	public int getHalfWidth() {
		return rect.width / 2;
	}

	public void setXs(int[] xs) {
		this.xs = xs;
	}

	public void setX(int index, int x) {
		this.xs[index] = x;
	}

}
