/*
 * Stand-in for the verdandi vendor SDK (not served by any registry): the device's identity and
 * its About screen.
 */
package me.gall.verdandi;

import javax.microedition.lcdui.Display;

public interface IDevice {

	String getDeviceIMEI();

	void showAbout(Display display);
}
