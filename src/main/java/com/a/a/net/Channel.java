/*
 * Holds a single long offset that is written by setOffset and read by getOffset. The comparison,
 * check and diff methods return 0, getCurrent returns null and is final, and splice and fill have
 * no effect.
 */
package com.a.a.net;

public class Channel {
	private long offset;

	/**
	 * Protected, so only subclasses or code in this package can create instances.
	 */
	protected Channel() {}

	public void setOffset(long nowtime) {
		this.offset = nowtime;
	}

	public int compareChunks(Chunk other, Chunk opcode) {
		return 0;
	}

	public int compareChunksWith(Chunk other, Chunk opcode, boolean firstFlag, boolean secondFlag) {
		return 0;
	}

	public int checkRequest(Request request) {
		return 0;
	}

	public int checkResponse(Request request) {
		return 0;
	}

	public void splice(Chunk chunk, Chunk other) {}

	public int diff(Chunk chunk, Chunk other) {
		return 0;
	}

	/**
	 * Final, so subclasses cannot replace this null result.
	 */
	public final Chunk getCurrent() {
		return null;
	}

	public long getOffset() {
		return this.offset;
	}

	public void fill(byte[] content) {}
}
