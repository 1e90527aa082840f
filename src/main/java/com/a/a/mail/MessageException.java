/*
 * Checked IOException subtype for message failures; it carries only a text message.
 */
package com.a.a.mail;

import java.io.IOException;

public class MessageException extends IOException {
	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}
}
