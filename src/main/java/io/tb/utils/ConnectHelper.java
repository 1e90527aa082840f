/*
 * Opens HTTP connections set up for GET or POST and reports whether the device has a Wi-Fi or
 * mobile data link. getConnect prepares the request and, for POST, sends the headers and body
 * before returning the connection, from which the caller reads the response. getNetworkInfo and
 * isConnect both rely on the two private link checks.
 */
package io.tb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectHelper {

	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String TEXT_PLAIN = "text/plain";
	public static final String APPLICATION_JSON = "application/json";

	public static HttpURLConnection getConnect(URL url, JSONObject headers,
			String body, String method, String contentType) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Connect timeout of 10000 ms, that is 10 seconds.
		connection.setConnectTimeout(10000);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		// This is set before the custom headers, so a "Content-Type" key in headers replaces this
		// value.
		connection.setRequestProperty("Content-Type", contentType);

		connection.setRequestMethod(method);
		// Headers and body are applied only for POST. A GET returns a connection that is not yet
		// opened, for the caller to use.
		if (POST.equals(method)) {
			connection.setDoOutput(true);

			if (headers != null) {
				Iterator<String> iterator = headers.keys();
				while(iterator.hasNext()) {
					String key = iterator.next();
					// Any JSON value is sent as its string form, so 5 becomes "5".
					String value = String.valueOf(headers.get(key));
					connection.setRequestProperty(key.toString(), value);
				}
			}

			// The headers must already be set at this point, because getOutputStream connects, and
			// request properties cannot be changed after that.
			if (body != null && !"".equals(body)) {
				OutputStream ops = connection.getOutputStream();
				try {
					ops.write(body.getBytes("utf-8"));
					ops.flush();
				} finally {
					ops.close();
				}
			}
		}

		return connection;
	}

	@SuppressLint("DefaultLocale")
	public static String getNetworkInfo(Context context) {
		String netType = null;
		if (isWifiConnect(context) || isMobileConnect(context)) {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
			// Mobile yields the network's extra info and Wi-Fi yields "WIFI". Any other active
			// type leaves null.
			netType = networkInfo.getTypeName().toUpperCase().indexOf("MOBILE") != -1 ? networkInfo.getExtraInfo()
					: networkInfo.getTypeName().toUpperCase().indexOf("WIFI") != -1 ? "WIFI" : netType;
		} else {
			netType = "NONETWORK";
		}
		return netType;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm;
	}

	public final static boolean isConnect(Context context) {
		return isWifiConnect(context) || isMobileConnect(context);
	}

	private static boolean isWifiConnect(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	}

	private static boolean isMobileConnect(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile counts as up while still connecting, or when the telephony data state alone
		// reports connected.
		return connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()
				|| getTelephonyManager(context).getDataState() == TelephonyManager.DATA_CONNECTED;
	}

}
