/*
 * Addressable item that also carries a folder name, which can be set and read.
 */
package com.a.a.mail;

public interface Mailbox extends Addressable {

	void setFolderName(String name);

	String getFolderName();
}
