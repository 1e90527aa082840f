/*
 * Contract for anything that carries a replaceable destination address and a timestamp.
 */
package com.a.a.mail;

import java.util.Date;

public interface Addressable {

	String getAddress();

	Date getTimestamp();

	void setAddress(String address);
}
