/*
 * Holds one MIME attachment as an in-memory byte array, together with its content id, MIME type,
 * file name and transfer encoding. Every constructor copies the content into a new array. The
 * stream constructor first drains its source to end of stream, and the array constructors copy a
 * slice given by offset and length. The metadata has no setters, so it is fixed once built. The
 * bytes can be read back directly with getData or as a fresh stream from openStream.
 */
package com.a.a.mail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MimePart {
	/**
	 * Owned copy of the content; its length is the part's length.
	 */
	private byte[] data;
	private String contentId;
	private String mimeType;
	private String filename;
	private String encoding;

	public MimePart(InputStream stream, String mimeType, String contentId, String filename,
			String encoding) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		// Reads one byte at a time until read returns -1. The stream is not closed here, so
		// closing it stays with the caller.
		for (int read = stream.read(); read != -1; read = stream.read()) {
			buffer.write(read);
		}

		buffer.flush();
		byte[] bytes = buffer.toByteArray();
		this.copyData(bytes, 0, bytes.length);
		this.contentId = contentId;
		this.mimeType = mimeType;
		this.filename = filename;
		this.encoding = encoding;
	}

	public MimePart(byte[] data, int offset, int length, String mimeType, String contentId, String filename,
			String encoding) {
		this.copyData(data, offset, length);
		this.contentId = contentId;
		this.mimeType = mimeType;
		this.filename = filename;
		this.encoding = encoding;
	}

	public MimePart(byte[] data, String mimeType, String contentId, String filename, String encoding) {
		this(data, 0, data.length, mimeType, contentId, filename, encoding);
	}

	/**
	 * Always allocates a new array of exactly length bytes, so later changes to the source array
	 * don't reach this part. An offset or length outside the source makes System.arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	private void copyData(byte[] data, int offset, int length) {
		this.data = new byte[length];
		System.arraycopy(data, offset, this.data, 0, length);
	}

	public String getEncoding() {
		return this.encoding;
	}

	public int getLength() {
		return this.data.length;
	}

	/**
	 * Returns the internal array itself, not a copy, so writes to it change this part.
	 */
	public byte[] getData() {
		return this.data;
	}

	/**
	 * Each call gives an independent stream starting at byte 0 over the same array.
	 */
	public InputStream openStream() {
		return new ByteArrayInputStream(this.data);
	}

	public String getContentId() {
		return this.contentId;
	}

	public String getFilename() {
		return this.filename;
	}

	public String getMimeType() {
		return this.mimeType;
	}
}
