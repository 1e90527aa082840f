/*
 * Checks that MimePart reads a stream to its end, and that the array constructor takes offset 1
 * and length 3 from the source.
 */
package com.a.a.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.jupiter.api.Test;

class MimePartTest {

	@Test
	void readsAStreamToItsEnd() throws Exception {
		MimePart part = new MimePart(new ByteArrayInputStream("P001,1".getBytes("UTF-8")), "text/plain", "id1", "order.txt", "UTF-8");
		assertEquals("P001,1", new String(part.getData(), "UTF-8"));
		assertEquals(6, part.openStream().available());
	}

	@Test
	void copiesOnlyItsByteRange() {
		byte[] source = {1, 2, 3, 4, 5};
		MimePart part = new MimePart(source, 1, 3, "application/octet-stream", "id2", null, null);
		// The source changes after construction, and {2, 3, 4} shows that the part holds its own
		// copy.
		source[2] = 9;
		assertArrayEquals(new byte[] {2, 3, 4}, part.getData());
	}
}
