/*
 * Checks ConnectHelper's HTTP requests and its network status under Robolectric's Android shadows.
 * Before each test a JDK HttpServer starts on a free loopback port; its handler records the
 * method, headers and body of the request it gets and answers 200 with no body. send posts fixed
 * custom headers and a fixed body through ConnectHelper.getConnect, and the tests compare what
 * arrived. state builds the Wi-Fi and mobile NetworkInfo pair, the active network and the
 * telephony data state that isConnect and getNetworkInfo read.
 */
package io.tb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectHelperTest {

	/**
	 * The server's handler thread writes these and the test reads them once getResponseCode
	 * returns, which is after the handler has stored them and replied.
	 */
	private HttpServer server;
	private URL url;
	private String method;
	private Headers headers;
	private String body;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			headers = exchange.getRequestHeaders();
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of -1 sends the 200 status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private int send(String method, String contentType) throws Exception {
		// The number 42 arrives as the header value "42", so JSON values of any type are sent as
		// text.
		JSONObject custom = new JSONObject("{\"X-Token\":\"abc\",\"X-Num\":42}");
		return ConnectHelper.getConnect(url, custom, "{\"a\":1}", method, contentType).getResponseCode();
	}

	@Test
	public void postSendsTheHeadersAndTheBody() throws Exception {
		assertEquals(200, send(ConnectHelper.POST, ConnectHelper.APPLICATION_JSON));
		assertEquals("POST", method);
		assertEquals("application/json", headers.getFirst("Content-Type"));
		assertEquals("abc", headers.getFirst("X-Token"));
		assertEquals("42", headers.getFirst("X-Num"));
		assertEquals("{\"a\":1}", body);
	}

	@Test
	public void getSendsOnlyTheContentType() throws Exception {
		assertEquals(200, send(ConnectHelper.GET, ConnectHelper.TEXT_PLAIN));
		assertEquals("GET", method);
		assertEquals("text/plain", headers.getFirst("Content-Type"));
		// GET drops the custom headers and the body, though send passes the same ones as for POST.
		assertNull(headers.getFirst("X-Token"));
		assertEquals("", body);
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		// The state argument follows connected, and the last argument makes isConnected match it.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The type name is set into mTypeName by reflection, so that getTypeName returns the
		// "WIFI" that getNetworkInfo gives back for Wi-Fi.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** Sets Wi-Fi and mobile (with its APN) and makes the connected one, if any, the active network. */
	private static Context state(boolean wifi, boolean mobile, int dataState) {
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifiInfo = network(ConnectivityManager.TYPE_WIFI, "WIFI", wifi);
		NetworkInfo mobileInfo = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobile);
		// The mobile network's extra info holds the APN; getNetworkInfo returns "cmnet" when
		// mobile is the active network.
		shadowOf(mobileInfo).setExtraInfo("cmnet");
		// Wi-Fi wins when both are connected; with neither connected there is no active network.
		connectivity.setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(dataState);
		return context;
	}

	@Test
	public void namesTheConnectedNetwork() {
		Context context = state(true, false, TelephonyManager.DATA_DISCONNECTED);
		assertTrue(ConnectHelper.isConnect(context));
		assertEquals("WIFI", ConnectHelper.getNetworkInfo(context));

		context = state(false, true, TelephonyManager.DATA_DISCONNECTED);
		assertTrue(ConnectHelper.isConnect(context));
		assertEquals("cmnet", ConnectHelper.getNetworkInfo(context));

		// Neither network connected and telephony data disconnected: isConnect is false and
		// getNetworkInfo gives "NONETWORK".
		context = state(false, false, TelephonyManager.DATA_DISCONNECTED);
		assertFalse(ConnectHelper.isConnect(context));
		assertEquals("NONETWORK", ConnectHelper.getNetworkInfo(context));
	}

	@Test
	public void telephonyDataStateCountsAsConnected() {
		// With no active network, a telephony data state of DATA_CONNECTED alone is enough for
		// isConnect to be true.
		assertTrue(ConnectHelper.isConnect(state(false, false, TelephonyManager.DATA_CONNECTED)));
	}
}
