/*
 * Stand-in for the verdandi vendor SDK (not served by any registry): thrown when a device API is
 * missing.
 */
package me.gall.verdandi;

public class APINotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public APINotAvailableException(String api) {
		super(api);
	}
}
