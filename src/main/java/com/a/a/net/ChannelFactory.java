/*
 * Opens a Java ME Connection for a given Channel, with a variant that also takes a RequestFactory.
 */
package com.a.a.net;


public interface ChannelFactory {

	javax.microedition.io.Connection openChannel(Channel channel);

	javax.microedition.io.Connection openChannelWith(Channel channel, RequestFactory factory);
}
