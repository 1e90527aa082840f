/*
 * Stand-in for the verdandi vendor SDK (not served by any registry): the analytics logger.
 */
package me.gall.verdandi;

public interface ILogger {

	void setProperty(String appId, String channelId, String version);

	void send(String event);

	void send(String event, String key, String value);

	void send(String event, String[] keys, String[] values);
}
