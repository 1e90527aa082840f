/*
 * Encodes raw bytes and opens an Envelope for a URL with two boolean options.
 */
package com.a.a.net;

public interface RequestFactory {

	byte[] encode(byte[] rawdata);

	Envelope open(String url, boolean firstFlag, boolean secondFlag);

}
