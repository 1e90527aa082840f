/*
 * Chunk-level connection contract, separate from the Java ME Connection type. Chunks are wrapped,
 * unwrapped and copied, requests are opened on a chunk, and data is sent to another connection at
 * a destination chunk.
 */
package com.a.a.net;

public interface Connection {
	
	Chunk copy(Chunk chunk);
	Chunk unwrap(Chunk chunk);
	
	Request openRequest(Chunk chunk);
	Request openStream(Chunk chunk);
	
	Chunk wrapWith(Chunk chunk, boolean firstFlag, boolean secondFlag);
	Chunk wrap(Chunk chunk);

	void setFactory(RequestFactory factory);
	void sendTo(Connection conn, Chunk dest, byte[] data);
	
	void setOffset(long nowtime);

	Chunk getCurrent();

	long getOffset();
}
