/*
 * Addressable message whose content is held as raw bytes, set and read as one byte array.
 */
package com.a.a.mail;

public interface MessageBody extends Addressable {

	void setBody(byte[] text);

	byte[] getBody();
}
