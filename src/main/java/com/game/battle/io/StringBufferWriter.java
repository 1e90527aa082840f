/*
 * Collects every written character into an in-memory StringBuffer that toString returns; close and
 * flush do nothing, so writing after close still appends.
 */
package com.game.battle.io;

import java.io.Writer;

public class StringBufferWriter extends Writer {
	private StringBuffer buffer = new StringBuffer();

	public void close() {

	}

	public void flush() {

	}

	public String toString() {
		return buffer.toString();
	}

	public void write(int c) {
		buffer.append((char) c);
	}

	public void write(String s) {
		buffer.append(s);
	}

	public void write(char[] cbuf, int off, int len) {
		buffer.append(cbuf, off, len);
	}
}
