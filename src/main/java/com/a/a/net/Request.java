/*
 * Contract for one exchange: send data, receive into a chunk, abort, then read the response code
 * and response chunk.
 */
package com.a.a.net;

public interface Request {
	
	void send(Connection conn, Chunk dest, byte[] data);
	void receive(Chunk dest);
	void abort();
	
	int getResponseCode();
	Chunk getResponse();
}
