/*
 * Presents one RMS record store as a seekable byte stream with big-endian primitive reads and
 * writes and modified UTF-8 strings, in the manner of DataInputStream and DataOutputStream. open()
 * closes any earlier stream, then loads record 1 of the store named by name plus pathSuffix into
 * buf. The read and write methods move pos through buf, growing it as needed, while size marks the
 * furthest byte written. flush() writes the first size bytes back to record 1, and close()
 * flushes, closes the store and resets all state. openCached() instead works on a byte array kept
 * in the static bufferCache, which close() puts back under the same name.
 */
package com.game.battle;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordDataStream 
{	
	// Appended to every store name
	protected static int pathSuffix;
	
	/**
	 * Capacity of a fresh buffer and the smallest step by which write() grows it.
	 */
	public static final short BUFFER_SIZE = 1024;
		
	/**
	 * Origins for seek(): the start, the current position, and the end of the data (size).
	 */
	public static final byte SEEK_SET = 0;
	public static final byte SEEK_CUR = 1;
	public static final byte SEEK_END = 2;
	
	/**
	 * Bit flags combined with OR, e.g. MODE_READ | MODE_WRITE = 3. Reads test MODE_READ and writes
	 * test MODE_WRITE. MODE_CREATE makes open() create the store if it is missing.
	 */
	public static final byte MODE_READ = 1;
	public static final byte MODE_WRITE = 2;
	public static final byte MODE_CREATE = 4;
	
	/**
	 * Maps a stream name to its byte array. It is static, so every instance shares it, and entries
	 * outlive the stream that stored them until they are removed.
	 */
	private static Hashtable bufferCache = new Hashtable();	
	
	protected String name;
	
	protected RecordStore file;
	/**
	 * Holds the whole stream contents. Its length can exceed size, and the bytes past size are
	 * spare capacity.
	 */
	protected byte[] buf;
	protected int mode;
	/**
	 * Next byte to read or write; seek() keeps it within 0..size.
	 */
	protected int pos;
	/**
	 * Count of valid bytes in buf; it grows only when a write goes past the current end.
	 */
	protected int size;
	// Stream is kept in bufferCache instead of a record store
	protected boolean memoryOnly;
	
	public RecordDataStream()
	{
		
	}
	
	/**
	 * The boolean result of open() is dropped here, so a failed open leaves file null and later
	 * reads and writes throw IOException.
	 */
	public RecordDataStream(String name, int mode)
	{
		open(name, mode);
	}
		
	/**
	 * Returns false if deleting or creating the store throws any RecordStoreException other than
	 * the store not being found. The new store holds no records.
	 */
	public static boolean createStore(String name)
	{
		boolean success = true;
		
		try
		{
			// A store made anew starts empty: the old one goes first (a missing one is no error).
			try
			{
				RecordStore.deleteRecordStore(name + pathSuffix);
			}
			catch(RecordStoreNotFoundException e)
			{
			}
			RecordStore.openRecordStore(name + pathSuffix, true).closeRecordStore();
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Tests for the store by opening it without the create flag. A missing store throws, its trace
	 * is printed, and the result is false.
	 */
	public static boolean exists(String name)
	{
		boolean exists = false;
		
		try
		{
			RecordStore.openRecordStore(name + pathSuffix, false).closeRecordStore();
			exists = true;
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
		}	

		return exists;
	}
	
	public static void removeCachedBuffer(String name)
	{
		bufferCache.remove(name);
	}
	
	/**
	 * Replaces any earlier entry under name with the current buf.
	 */
	private void saveToCache()
	{
		if(bufferCache.containsKey(name))
		{
			bufferCache.remove(name);
		}
		
		bufferCache.put(name, buf);
	}
	
	/**
	 * Sets pos relative to the chosen origin, then clamps it to 0..size. Example with size 10:
	 * seek(-3, SEEK_END) gives 7; seek(5, SEEK_CUR) from 7 gives 12, clamped to 10. An unknown
	 * mode leaves pos as it was, but it is still clamped.
	 */
	public int seek(int pos, int mode)
	{
		if(mode == SEEK_SET)
		{
			this.pos = pos;
		}
		else if(mode == SEEK_CUR)
		{
			this.pos += pos;
		}
		else if(mode == SEEK_END)
		{
			this.pos = size + pos;
		}
		
		if(this.pos < 0)
		{
			this.pos = 0;
		}
		else if(this.pos > size)
		{
			this.pos = size;
		}
		
		return this.pos;
	}
	
	/**
	 * Keeps buf but empties the stream, so the next flush() writes zero bytes to record 1.
	 */
	public void clear()
	{
		pos = 0;
		size = 0;
	}
	
	public void close()
	{
		if(file != null)
		{
			// The buffer is written back before the store is closed, because flush() does nothing
			// once file is null.
			flush();
			
			try {
				file.closeRecordStore();
				file = null;
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		
		// A memory-only stream keeps its bytes only in the cache, so the whole buf is stored there
		// before the fields are reset.
		if(memoryOnly)
		{
			saveToCache();
			memoryOnly = false;
		}
		
		name = null;
		mode = 0;
		buf = null;
		
		pos = 0;
		size = 0;
	}
	
	/**
	 * Reuses the cached array for name if there is one, else starts a fresh 1024-byte buffer. The
	 * record store is not touched.
	 */
	public void openCached(String name)
	{
		this.memoryOnly = true;
		this.name = name;
		
		if(bufferCache.containsKey(name))
		{
			buf = (byte[])bufferCache.get(name);				
		}
		else
		{
			buf = new byte[BUFFER_SIZE];
		}
		
		// size is the full array length, so a reopened cached stream spans its whole array, spare
		// capacity included. A fresh buffer reads as 1024 zero bytes.
		size = buf.length;
	}
	
	/**
	 * Does nothing for memory-only streams. Failures are printed and swallowed, so callers get no
	 * signal that data was not saved.
	 */
	public void flush()
	{
		if(file != null)
		{
			try {
				// Only the first size bytes are stored, so the unused tail of buf is never
				// written.
				file.setRecord(1, buf, 0, size);
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the static suffix for every stream and for the static helpers. A stream already open
	 * keeps the name it built in open().
	 */
	public void setPathSuffix(int suffix)
	{
		pathSuffix = suffix;
	}
	
	public int getSize()
	{
		return size;
	}
	
	/**
	 * Returns the next byte as 0..255, or -1 at the end without moving pos.
	 */
	public int read() throws IOException
	{
		// Reading is allowed from an open store with MODE_READ, or from a memory-only stream
		// whatever mode holds.
		if((file == null || (mode & MODE_READ) == 0) && !memoryOnly)
		{
			throw new IOException();
		}
		
		return pos >= size ? -1 : buf[pos++] & 0xff;
	}
	
	/**
	 * Returns the number of bytes copied, which is min(len, size - pos). It returns 0 when len is
	 * 0 and -1 when pos is already at the end. Example: with size 10 and pos 8, a request for 5
	 * copies 2 and returns 2.
	 */
	public int read(byte b[], int off, int len) throws IOException
	{
		if((file == null || (mode & MODE_READ) == 0) && !memoryOnly)
		{
			throw new IOException();
		}
		
		if(b == null)
		{
			throw new NullPointerException();
		}
		else if(off < 0 ||
                off > b.length ||
			    len < 0 ||
			    (off + len) > b.length ||
			    (off + len) < 0)
		{
			// The (off + len) < 0 test catches int overflow from a large off and len.
			throw new IndexOutOfBoundsException();
		}

		if(len != 0)
		{
			if(pos >= size)
			{
				len = -1;
			}
			else
			{
				int available = size - pos;
				
				if(len > available)
				{
					len = available;
				}
				
				System.arraycopy(buf, pos, b, off, len);
				pos += len;
			}
		}
		
		return len;
	}
	
	public boolean readBoolean() throws IOException
	{
		int ch = read();
	    
	    if (ch < 0)
	    {
	        throw new EOFException();
	    }
	    
	    return (ch != 0);
	}
	
	public byte readByte() throws IOException
	{
		int ch = read();

	    if (ch < 0)
	    {
	        throw new EOFException();
	    }
	    
	    return (byte)ch;
	}
	
	public char readChar() throws IOException
	{
		return (char)readUnsignedShort();
	}	
	
	public void readFully(byte []b) throws IOException
	{
	   readFully(b, 0, b.length);
	}
	
	/**
	 * Unlike read(byte[], int, int), this either copies exactly len bytes or throws EOFException
	 * without moving pos.
	 */
	public void readFully(byte b[], int off, int len) throws IOException
	{
		if((file == null || (mode & MODE_READ) == 0) && !memoryOnly)
		{
			throw new IOException();
		}
			
		if(b == null)
		{
			throw new NullPointerException();
		}
		else if(off < 0 ||
                off > b.length ||
			    len < 0 ||
			    (off + len) > b.length ||
			    (off + len) < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		else if(len != 0)
		{
			if((size - pos) < len)
			{
				throw new EOFException();
			}
			else
			{
				System.arraycopy(buf, pos, b, off, len);
				pos += len;
			}
		}
	}
	
	/**
	 * Reads four bytes big-endian. A read at the end returns -1, which makes the OR negative.
	 * Example: bytes 00 00 01 02 give 258.
	 */
	public int readInt() throws IOException
	{
		int ch1 = read();
	    int ch2 = read();
	    int ch3 = read();
	    int ch4 = read();
	    
	    if((ch1 | ch2 | ch3 | ch4) < 0)
	    {
	        throw new EOFException();
	    }
	    
	    return (ch1<<24) + (ch2<<16) + (ch3<<8) + (ch4<<0);
	}
	
	public long readLong() throws IOException
	{
	    // The high half is read first, because Java evaluates the left operand first. The low half
	    // is masked so its sign bit does not spread into the upper 32 bits.
	    return ((long)readInt() << 32) + (readInt() & 0xFFFFFFFFL);
	}
	
	public short readShort() throws IOException
	{
		return (short)readUnsignedShort();
	}
	
	/**
	 * Decodes a 2-byte unsigned length followed by that many bytes of modified UTF-8. Each
	 * character takes at least one byte, so a char array of utf_length entries always fits. Only
	 * the first charr_index entries are filled.
	 */
	public String readUTF() throws IOException
	{		
		int utf_length = readUnsignedShort();	    

	    char[] chararr = new char[utf_length];
	    byte[] byte_arr = new byte[utf_length];
	    
	    readFully(byte_arr, 0, utf_length);

	    int byte_index = 0;
	    int charr_index = 0;
	    
	    while(byte_index < utf_length)
	    {
	        int c, char2, char3;
	        c = (int)byte_arr[byte_index] & 0xff;
	        
	        // The top four bits pick the sequence length. 0 to 7 is one byte, 12 and 13 start two
	        // bytes (110xxxxx), and 14 starts three bytes (1110xxxx). The rest, 8 to 11
	        // (continuation bytes) and 15, are rejected.
	        switch(c >> 4)
	        {
	            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
	                byte_index++;
	                chararr[charr_index++] = (char)c;
	                break;
	                
	            case 12: case 13:
	                // Example: bytes C3 A9 give ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 192 | 41 =
	                // 0xE9. C0 80 decodes to the character 0, which is how writeUTF encodes it.
	                byte_index += 2;
	                if (byte_index > utf_length)
	                {
	                    throw new UTFDataFormatException();
	                }
	                char2 = byte_arr[byte_index - 1];
	                if ((char2 & 0xC0) != 0x80)
	                {
	                    throw new UTFDataFormatException();
	                }
	                chararr[charr_index++] = (char)(((c & 0x1F) << 6) | (char2 & 0x3F));
	                break;
	                
	            case 14:
	                byte_index += 3;
	                if (byte_index > utf_length)
	                {
	                    throw new UTFDataFormatException();
	                }
	                char2 = byte_arr[byte_index - 2];
	                char3 = byte_arr[byte_index - 1];
	                if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
	                {
	                    throw new UTFDataFormatException();
	                }
	                chararr[charr_index++] = (char)
	                                         (((c & 0x0F) << 12) | 
	                                          ((char2 & 0x3F) << 6) | 
	                                          ((char3 & 0x3F) << 0));
	                break;
	                
	            default:
	                throw new UTFDataFormatException();
	        }
	    }
	    
	    return new String(chararr, 0, charr_index);
	}
	
	public int readUnsignedByte() throws IOException
	{
		int ch = read();
		
		if(ch < 0)
		{
			throw new EOFException();
		}
		
		return ch;
	}
	
	public int readUnsignedShort() throws IOException
	{
		int ch1 = read();
	    int ch2 = read();
	   
	    if((ch1 | ch2) < 0)
	    {
	        throw new EOFException();
	    }
	    
	    // Big-endian: bytes 01 02 give 258. readShort and readChar reuse this and cast the result.
	    return (ch1<<8) + (ch2<<0);
	}
	
	/**
	 * Loads record 1 into buf. An empty record reads as an empty stream over a fresh buffer.
	 */
	private void readFirstRecord() throws RecordStoreException
	{
		buf = file.getRecord(1);
		size = buf == null ? 0 : buf.length;
		if(buf == null)
		{
			buf = new byte[BUFFER_SIZE];
		}
	}

	// The whole stream is kept in record 1 of the store
	public boolean open(String name, int mode)
	{
		boolean success = true;				
		
		// Flushes and releases any store or cached buffer this object already holds, and resets
		// pos and size to 0.
		close();
		
		this.name = name + pathSuffix;
		this.mode = mode;
		
		try
		{
			if((mode & MODE_CREATE) != 0)
			{
				file = RecordStore.openRecordStore(this.name, true);
				
				// An existing store is read from record 1. A new, empty store gets a 1-byte record
				// so that record 1 exists for later setRecord calls. size stays 0 either way.
				if(file.getNumRecords() > 0)
				{
					readFirstRecord();
				}
				else
				{
					buf = new byte[BUFFER_SIZE];
					file.addRecord(buf, 0, 1);
				}				
			}
			else
			{
				// Without MODE_CREATE, a missing store throws RecordStoreNotFoundException, and a
				// store with no record 1 fails in readFirstRecord. Both make open() return false.
				file = RecordStore.openRecordStore(this.name, false);
				readFirstRecord();
			}
		}
		catch(RecordStoreException e)
		{
			success = false;
			e.printStackTrace();
			// A store without record 1 (as createStore leaves it) is let go, so close() flushes no empty buffer into it.
			if(file != null)
			{
				try {
					file.closeRecordStore();
				} catch (RecordStoreException e2) {
				}
				file = null;
			}
		}
		
		return success;
	}
	
	/**
	 * Writing is allowed on an open store with MODE_WRITE, or on a memory-only stream. Nothing
	 * reaches the store until flush() or close().
	 */
	public void write(int b) throws IOException
	{
		if((file == null || (mode & MODE_WRITE) == 0) && !memoryOnly)
		{
			throw new IOException();
		}
		
		// When pos reaches the end of the array, it is enlarged to pos + 1024 and the first size
		// bytes are copied. Example: a full 1024-byte buffer grows to 2048.
		if(pos >= buf.length)
		{
			byte p[] = new byte[pos + BUFFER_SIZE];
			System.arraycopy(buf, 0, p, 0, size);
			buf = p;
		}
		
		buf[pos++] = (byte)b;
		
		// Writing before the end overwrites bytes and leaves size alone; only writes past the end
		// extend it.
		if(pos > size)
		{
			size = pos;
		}
	}
	
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}
	
	public void write(byte b[], int off, int len) throws IOException
	{
		if((file == null || (mode & MODE_WRITE) == 0) && !memoryOnly)
		{
			throw new IOException();
		}
			
		if(b == null)
		{
			throw new NullPointerException();
		}
		else if(off < 0 ||
                off > b.length ||
			    len < 0 ||
			    (off + len) > b.length ||
			    (off + len) < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		else if(len != 0)
		{
			// Grows to pos + max(1024, len) so that the whole write fits. Example: pos 1000 and
			// len 100 on a 1024-byte buffer gives a 2024-byte array.
			if((pos + len) >= buf.length)
			{
				byte p[] = new byte[pos + (BUFFER_SIZE > len ? BUFFER_SIZE : len)];
				System.arraycopy(buf, 0, p, 0, size);
				buf = p;
			}
			
			System.arraycopy(b, off, buf, pos, len);
			pos += len;
			
			if(pos > size)
			{
				size = pos;
			}
		}
	}
	
	public void writeBoolean(boolean v) throws IOException
	{
		write(v ? 1 : 0);
	}
	
	public void writeByte(int v) throws IOException
	{
		write(v);
	}
	
	/**
	 * writeChar and writeShort write the high byte first, matching readUnsignedShort.
	 */
	public void writeChar(int v) throws IOException
	{
		write((v >>> 8) & 0xff);
		write((v >>> 0) & 0xff);
	}
	
	public void writeInt(int v) throws IOException
	{
		write((v >>> 24) & 0xff);
		write((v >>> 16) & 0xff);
		write((v >>>  8) & 0xff);
		write((v >>>  0) & 0xff);
	}
	
	public void writeLong(long v) throws IOException
	{
		write((int)(v >>> 56) & 0xff);
		write((int)(v >>> 48) & 0xff);
		write((int)(v >>> 40) & 0xff);
		write((int)(v >>> 32) & 0xff);
		write((int)(v >>> 24) & 0xff);
		write((int)(v >>> 16) & 0xff);
		write((int)(v >>>  8) & 0xff);
		write((int)(v >>>  0) & 0xff);
	}
	
	public void writeShort(int v) throws IOException
	{
		write((v >>> 8) & 0xff);
		write((v >>> 0) & 0xff);
	}
	
	/**
	 * Counts the encoded length first, then fills one array with the 2-byte length and the bytes,
	 * and writes it in a single call. Example: "é" (0xE9) becomes 00 02 C3 A9.
	 */
	public void writeUTF(String s) throws IOException
	{		
		int strlen = s.length();
		int utflen = 0;
		int c = 0;

		char []chararr = new char[strlen];
		
		s.getChars(0, strlen, chararr, 0);

		for(c = 0 ; c < strlen; c++)
		{
			char ch = chararr[c];
			
			// Character 0 falls through to the two-byte branch and becomes C0 80, so the encoded
			// bytes never hold a zero byte.
			if((ch >= 0x0001) && (ch <= 0x007F))
			{
				utflen++;
			}
			else if(ch > 0x07FF)
			{
				utflen += 3;
			}
			else
			{
				utflen += 2;
			}
		}
		
		// The length prefix is an unsigned 16-bit value, so longer encodings cannot be
		// represented.
		if(utflen > 65535)
		{
			throw new UTFDataFormatException();
		}
		
		byte[] byteArray = new byte[utflen + 2];
		
		int i = 0;
		byteArray[i++] = (byte)((utflen >>> 8) & 0xFF);
		byteArray[i++] = (byte)((utflen >>> 0) & 0xFF);
		
		c = 0;
		while(c < strlen)
		{
			char ch = chararr[c];
			
			if((ch >= 0x0001) && (ch <= 0x007F))
			{
				byteArray[i++] = (byte)ch;
			}
			else if(ch > 0x07FF)
			{
				byteArray[i++] = (byte)(0xE0 | ((ch >> 12) & 0x0F));
				byteArray[i++] = (byte)(0x80 | ((ch >>  6) & 0x3F));
				byteArray[i++] = (byte)(0x80 | ((ch >>  0) & 0x3F));
			}
			else
			{
				byteArray[i++] = (byte)(0xC0 | ((ch >>  6) & 0x1F));
				byteArray[i++] = (byte)(0x80 | ((ch >>  0) & 0x3F));
			}
			
			c++;
		}
		
		write(byteArray);
	}

	public int getPathSuffix() {
		return pathSuffix;
	}

	/**
	 * Removes the entry for the current name. Once close() has run, name is null.
	 */
	public void removeCurrentFromCache() {
		bufferCache.remove(name);
	}

	public int getPosition() {
		return pos;
	}
}
