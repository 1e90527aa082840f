/*
 * Checks that an anonymous Channel with no overrides keeps an offset beyond the int range, answers
 * 0 from each compare and check method, and has no current value.
 */
package com.a.a.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ChannelTest {

	@Test
	void defaultHandlerAnswersZeroAndKeepsItsOffset() {
		Channel channel = new Channel() {};
		channel.setOffset(1234567890123L);
		assertEquals(1234567890123L, channel.getOffset());
		assertEquals(0, channel.compareChunks(null, null));
		assertEquals(0, channel.compareChunksWith(null, null, true, false));
		assertEquals(0, channel.checkRequest(null));
		assertEquals(0, channel.checkResponse(null));
		assertEquals(0, channel.diff(null, null));
		assertNull(channel.getCurrent());
	}
}
