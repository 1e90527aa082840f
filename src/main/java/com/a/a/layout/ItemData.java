/*
 * Plain holder that groups a type code with coordinate arrays, points and labels; the constructors
 * only store the references they are given.
 */
package com.a.a.layout;

public class ItemData {
	public int type;
	public int[] xs;
	public int[] ys;
	public Point[] points;
	public String[] labels;

	public ItemData() {

	}

	public ItemData(int type, int[] xs, int[] ys, Point[] points,
			String[] labels) {
		this.type = type;
		this.xs = xs;
		this.ys = ys;
		this.points = points;
		this.labels = labels;
	}
}
