/*
 * Mutable integer x, y pair; copy returns a new Point while copyFrom overwrites this one from
 * another.
 */
package com.a.a.layout;

public class Point {
    public int x, y;

    public Point() {
        this.x = 0;
        this.y = 0;
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point copy() {
        return new Point( x, y );
    }

    public void copyFrom(Point other) {
        this.x = other.x;
        this.y = other.y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
