package com.game.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A small XML element tree for the UI skin files: element names, attributes and child elements.
 * Text, comments, declarations and CDATA are skipped.
 */
public class XmlNode {
	private String name;
	private Hashtable properties = new Hashtable();
	private Vector children = new Vector();

	private Reader reader;
	private int next;

	public XmlNode() {
	}

	private XmlNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the attribute's value, or null when the element has no such attribute.
	 */
	public String getProperty(String key) {
		return (String) properties.get(key);
	}

	/**
	 * Returns the child elements in document order (a Vector of XmlNode).
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * Reads a whole document into this node. A document with one top-level element makes this node
	 * that element; several top-level elements become the children of this unnamed node.
	 */
	public void parse(Reader in) throws IOException {
		reader = in;
		next = reader.read();
		parseContent(this);
		reader = null;
		if (name == null && children.size() == 1) {
			XmlNode root = (XmlNode) children.elementAt(0);
			name = root.name;
			properties = root.properties;
			children = root.children;
		}
	}

	// Reads children into parent up to its end tag (or the end of the input).
	private void parseContent(XmlNode parent) throws IOException {
		while (next != -1) {
			if (next != '<') {
				next = reader.read();
				continue;
			}
			next = reader.read();
			if (next == '/') {
				skipPast(">");
				return;
			} else if (next == '?') {
				skipPast("?>");
			} else if (next == '!') {
				next = reader.read();
				if (next == '-') {
					skipPast("-->");
				} else if (next == '[') {
					skipPast("]]>");
				} else {
					skipPast(">");
				}
			} else {
				XmlNode node = new XmlNode(readName());
				parent.children.addElement(node);
				if (parseAttributes(node)) {
					parseContent(node);
				}
			}
		}
	}

	// Reads attributes up to the end of the start tag; false for an empty element ("/>").
	private boolean parseAttributes(XmlNode node) throws IOException {
		while (true) {
			skipSpace();
			if (next == -1) {
				return false;
			}
			if (next == '/') {
				skipPast(">");
				return false;
			}
			if (next == '>') {
				next = reader.read();
				return true;
			}
			String key = readName();
			skipSpace();
			if (next != '=') {
				continue;
			}
			next = reader.read();
			skipSpace();
			int quote = next;
			StringBuffer value = new StringBuffer();
			next = reader.read();
			while (next != -1 && next != quote) {
				value.append((char) next);
				next = reader.read();
			}
			next = reader.read();
			node.properties.put(key, decode(value.toString()));
		}
	}

	private String readName() throws IOException {
		StringBuffer sb = new StringBuffer();
		while (next != -1 && next != '>' && next != '/' && next != '=' && next > ' ') {
			sb.append((char) next);
			next = reader.read();
		}
		if (sb.length() == 0) {
			// a stray character: skip it so the caller makes progress
			next = reader.read();
		}
		return sb.toString();
	}

	private void skipSpace() throws IOException {
		while (next != -1 && next <= ' ') {
			next = reader.read();
		}
	}

	private void skipPast(String end) throws IOException {
		StringBuffer seen = new StringBuffer();
		while (next != -1) {
			seen.append((char) next);
			next = reader.read();
			if (seen.length() > end.length()) {
				seen.deleteCharAt(0);
			}
			if (seen.toString().equals(end)) {
				return;
			}
		}
	}

	private static String decode(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int end = s.indexOf(';', i);
			if (c != '&' || end < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String entity = s.substring(i + 1, end);
			if (entity.equals("lt")) {
				sb.append('<');
			} else if (entity.equals("gt")) {
				sb.append('>');
			} else if (entity.equals("amp")) {
				sb.append('&');
			} else if (entity.equals("quot")) {
				sb.append('"');
			} else if (entity.equals("apos")) {
				sb.append('\'');
			} else if (entity.startsWith("#x")) {
				sb.append((char) Integer.parseInt(entity.substring(2), 16));
			} else if (entity.startsWith("#")) {
				sb.append((char) Integer.parseInt(entity.substring(1)));
			} else {
				sb.append('&').append(entity).append(';');
			}
			i = end + 1;
		}
		return sb.toString();
	}
}
