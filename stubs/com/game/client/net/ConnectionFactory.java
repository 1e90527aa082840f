/*
 * Stand-in for the handset's SMS channel (not served by any registry). Every message sent here
 * is a paid order, so nothing is ever sent: a send fails unless a test has called
 * setDelivering(true), and then the message is only kept in the sent list.
 */
package com.game.client.net;

import com.a.a.mail.Addressable;
import com.a.a.mail.Mailbox;
import com.a.a.mail.MessageListener;
import com.a.a.mail.MessageService;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Vector;

public class ConnectionFactory {

	private static boolean delivering;

	/** The bodies of the messages delivered, "address body" each. */
	public static final Vector sent = new Vector();

	/** For tests only: whether sends are delivered. */
	public static void setDelivering(boolean deliver) {
		delivering = deliver;
	}

	public static javax.microedition.io.Connection create(String url) throws IOException {
		if (!url.startsWith("sms://")) {
			throw new IOException("no channel for " + url);
		}
		return new SmsChannel(url);
	}

	private static class TextMessage implements Mailbox {
		private String address;
		private String text;

		TextMessage(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public Date getTimestamp() {
			return null;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setFolderName(String name) {
			text = name;
		}

		public String getFolderName() {
			return text;
		}
	}

	private static class SmsChannel implements MessageService {
		private final String url;

		SmsChannel(String url) {
			this.url = url;
		}

		public Addressable createMessage(String type, String address) {
			return TEXT_MESSAGE.equals(type) ? new TextMessage(address) : null;
		}

		public Addressable loadMessage(String key) {
			return createMessage(key, url);
		}

		public void send(Addressable message) throws InterruptedIOException {
			if (!delivering) {
				throw new InterruptedIOException("SMS not sent: no paid channel on this device");
			}
			sent.addElement(message.getAddress() + " " + ((Mailbox) message).getFolderName());
		}

		public void addListener(MessageListener listener) {
		}

		public int indexOf(Addressable message) {
			return 0;
		}

		public Addressable receive() throws InterruptedIOException {
			throw new InterruptedIOException("nothing to receive");
		}

		public void close() {
		}
	}
}
