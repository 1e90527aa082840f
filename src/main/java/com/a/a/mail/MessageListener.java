/*
 * Callback whose single method is handed a MessageService; instances are registered through
 * MessageService.addListener.
 */
package com.a.a.mail;

public interface MessageListener {

	void onMessage(MessageService service);
}
