/*
 * Contract for a message with named headers, MIME parts looked up by key, a subject, a text body
 * and a reply-to address. getHeader returns one string for a name while getHeaders returns an
 * array, and parts can be added, removed, tested for or fetched by key.
 */
package com.a.a.mail;

public interface Mail extends Addressable {

	boolean hasHeaderValue(String header, String value);

	boolean containsHeader(String header, String value);

	boolean addPart(MimePart part);

	void removePart(MimePart part);

	String[] getHeaders(String name);

	boolean hasHeader(String name);

	boolean hasPart(String key);

	String getHeader(String name);

	MimePart getPart(String key);

	void clearHeader(String name);

	void setReplyTo(String address);

	@Override
	String getAddress();

	String getSubject();

	MimePart[] getParts();

	String getBody();

	void clearBody();

	@Override
	void setAddress(String address);

	void setHeader(String name, String value);

	void setSubject(String value);
}
