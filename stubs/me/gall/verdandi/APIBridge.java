/*
 * Stand-in for the verdandi vendor SDK (not served by any registry). It plays the device on the
 * emulator: fonts mapped to MIDP's three sizes, mutable images as MIDP makes them, an analytics
 * logger that prints its events, a fixed emulator IMEI and a native About alert.
 */
package me.gall.verdandi;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class APIBridge {

	private static final IGraphics GRAPHICS = new IGraphics() {
		public Font getCustomSizeFont(int face, int style, int size) {
			int midpSize = size <= 14 ? Font.SIZE_SMALL : size <= 20 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE;
			return Font.getFont(face, style, midpSize);
		}

		public Image createMutableAlphaImage(int width, int height, int argb) {
			// MIDP's mutable images are opaque: only a fully transparent request gets one
			return (argb >>> 24) == 0 ? Image.createImage(width, height) : null;
		}
	};

	private static final ILogger LOGGER = new ILogger() {
		public void setProperty(String appId, String channelId, String version) {
			System.out.println("[analytics] app " + appId + " channel " + channelId + " version " + version);
		}

		public void send(String event) {
			System.out.println("[analytics] " + event);
		}

		public void send(String event, String key, String value) {
			System.out.println("[analytics] " + event + " " + key + "=" + value);
		}

		public void send(String event, String[] keys, String[] values) {
			StringBuffer line = new StringBuffer("[analytics] ").append(event);
			for (int i = 0; i < keys.length; i++) {
				line.append(' ').append(keys[i]).append('=').append(values[i]);
			}
			System.out.println(line);
		}
	};

	private static final IDevice DEVICE = new IDevice() {
		public String getDeviceIMEI() {
			return "000000000000000";
		}

		public void showAbout(Display display) {
			Alert about = new Alert("关于游戏", "一款卡牌与城建的触屏游戏", null, AlertType.INFO);
			about.setTimeout(Alert.FOREVER);
			// its one command, in place of the emulator's OK, dismisses it as OK does
			about.addCommand(new Command("确定", Command.OK, 0));
			// hides the game screen as a device does; dismissed, the alert returns to it
			display.setCurrent(about);
		}
	};

	public static IGraphics getGraphicsUtil() throws APINotAvailableException {
		return GRAPHICS;
	}

	public static IDevice getDeviceUtil() throws APINotAvailableException {
		return DEVICE;
	}

	public static ILogger getLoggerUtil() throws APINotAvailableException {
		return LOGGER;
	}
}
