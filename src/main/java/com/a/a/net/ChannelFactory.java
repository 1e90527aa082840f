package com.a.a.net;

import com.game.io.Endpoint;

public interface ChannelFactory {

	Endpoint openChannel(Channel channel);

	/**
	 * Variant of openChannel that also receives a RequestFactory.
	 */
	Endpoint openChannelWith(Channel channel, RequestFactory factory);
}
