/*
 * Holds two Vectors, pages and selected, which start empty in each instance.
 */
package com.a.a.pageui;

import java.util.Vector;

public class PageBuffer {
    public Vector pages = new Vector();
    public Vector selected = new Vector();
}
