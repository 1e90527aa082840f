/*
 * Message connection contract built on the Java ME Connection. Messages are built with
 * createMessage from one of the three type strings and an address, then sent with send. Incoming
 * messages come from receive, and listeners are attached with addListener.
 */
package com.a.a.mail;

import javax.microedition.io.Connection;
import java.io.InterruptedIOException;

public interface MessageService extends Connection {
	String BINARY_MESSAGE = "binary";
	String TEXT_MESSAGE = "text";
	String MULTIPART_MESSAGE = "multipart";

	Addressable createMessage(String type, String address);

	void send(Addressable message) throws InterruptedIOException;

	void addListener(MessageListener listener);

	int indexOf(Addressable message);

	Addressable loadMessage(String key);

	Addressable receive() throws InterruptedIOException;
}
