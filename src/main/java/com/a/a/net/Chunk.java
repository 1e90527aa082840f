package com.a.a.net;

/**
 * A set of headers handed to and returned by the handlers; nothing in the package reads one.
 */
public interface Chunk {
}
