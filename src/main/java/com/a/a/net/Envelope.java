/*
 * Pairs a head and a body byte array, which are stored as given without copying and returned as
 * the same arrays.
 */
package com.a.a.net;

public class Envelope {
	private byte[] head;
	private byte[] body;

	public Envelope(byte[] head, byte[] body) {
		this.head = head;
		this.body = body;
	}

	public byte[] getHead() {
		return this.head;
	}

	public byte[] getBody() {
		return this.body;
	}
}
