/*
 * Lays out and draws simple tagged rich text on a MIDP Graphics and offers string and resource
 * helpers used around it. Tags take the form <name=hex> to open and </name> to close, and
 * measureWidth, drawRichText and countRows all step over them the same way: they collect
 * characters up to '>' and then resume at the next visible character. drawRichText uses
 * measureGraphicsWidth to shift x for its anchor before it draws, and countRows follows the same
 * wrapping rule to count lines. The two resource readers share the lazily set static classType.
 */
package com.game.engine.util;

import com.game.battle.BattleLog;
import com.game.battle.GameState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

/**
 * The Class RichText.
 */
public class RichText {

	/**
	 * Sub string between startS and endS, trimmed.
	 * 
	 * @param startS
	 *            the start s
	 * @param str
	 *            the str
	 * @param fromIndex
	 *            the index to start searching startS from
	 * @param endS
	 *            the end s
	 * @return the string
	 */
	public static String subString(String startS, String str, int fromIndex, String endS) {
		// The search for startS begins at fromIndex, and endS is looked up only after startS. For
		// example, subString("<", "x< a >", 0, ">") takes " a " and returns "a".
		int start = str.indexOf(startS, fromIndex) + startS.length();
		int end = str.indexOf(endS, start);
		return str.substring(start, end).trim();
	}

	/**
	 * Gets the str between startS and endS.
	 * 
	 * @param str
	 *            the str
	 * @param startS
	 *            the start s
	 * @param endS
	 *            the end s
	 * @param PRE_TAG
	 *            "010", "110", "111" or "011": the first digit includes startS,
	 *            the last digit includes endS
	 * @return the str, or "" for any other PRE_TAG
	 */
	public static String extractSegment(String str, String startS, String endS, String PRE_TAG) {
		// Every branch uses the first occurrence of startS and the first endS after it. With str
		// "[ab]", "[" and "]", the tags 010, 110, 111 and 011 give "ab", "[ab", "[ab]" and "ab]".
		String result = "";
		if (PRE_TAG.equals("010")) {
			result = str.substring(str.indexOf(startS) + startS.length(),
					str.indexOf(endS, str.indexOf(startS) + startS.length()));
		} else if (PRE_TAG.equals("110")) {
			result = str.substring(str.indexOf(startS),
					str.indexOf(endS, str.indexOf(startS) + startS.length()));
		} else if (PRE_TAG.equals("111")) {
			result = str.substring(str.indexOf(startS),
					str.indexOf(endS, str.indexOf(startS) + startS.length()) + endS.length());
		} else if (PRE_TAG.equals("011")) {
			result = str.substring(str.indexOf(startS) + startS.length(),
					str.indexOf(endS, str.indexOf(startS) + startS.length()) + endS.length());
		}
		return result;
	}
	
    /**
     * 计算文字的像素宽度
     * @param f 文字的字体
     * @param str 文字
     * @param maxWidth 约束宽度
     * @return 像素宽度
     */
    public static int measureWidth(Font f, char[] str, int maxWidth) {
         int width = 0;
         for (int i = 0; i < str.length; ++i) {
             // This consumes the whole tag and leaves i on the character just after '>', which is
             // then measured in this same pass.
             if (str[i] == '<') {
                 // 跳过标签
                 String tag = "";
                 while (true) {
                     tag = new StringBuffer().append(tag).append(str[i]).toString();
                     if (str[i++] != '>') continue;
                     break;
                 }
             }
             if (i >= str.length) break;
             // When a second tag follows right away, i is stepped back one so that the loop's ++i
             // lands on that '<' again.
             if (str[i] == '<') {
                 i = i - 1;
                 continue;
             }
             if (i >= str.length) continue;
             width += f.charWidth(str[i]);
         }
         // The result is capped, so a text wider than maxWidth reports exactly maxWidth.
         return width < maxWidth ? width : maxWidth;
	}
    
	/**
	 * 富文本解析
	 * @param graphics 画笔
	 * @param str 要解析的文本
	 * @param x 文字的x坐标
	 * @param y 文字的y坐标
	 * @param maxWidth 约束范围（宽度）
	 * @param anchor 文字的锚点
	 */
	public static void drawRichText(Graphics graphics, String str, int x, int y, int maxWidth, int anchor) {
		char[] string = new String(str).toCharArray();
		// This is the width of one wide glyph. Half of it is added back after centring or
		// right-aligning.
		int fontWidth = graphics.getFont().charWidth('宽');
		int lineHeight = graphics.getFont().getHeight();
		int defaultColor = GameState.colors[0];
		graphics.setColor(defaultColor);
		// 0：无特效 1：粗体 2：描边 3：下划线
		int effect = 0;

    	// These are MIDP anchor values. 17, 33 and 3 include HCENTER, and 40 and 10 include RIGHT,
    	// so x moves left by the whole or half of the measured width. Anchors 3, 6 and 10 include
    	// VCENTER, which drawChar does not accept, so y moves up half a line and the anchor
    	// becomes the TOP form (17, 20 or 24).
    	if (anchor == 17) {
    		x = x - RichText.measureGraphicsWidth(graphics,string,maxWidth) / 2 + fontWidth / 2;
    	} else if (anchor == 40) {
    		x = x - RichText.measureGraphicsWidth(graphics,string,maxWidth) + fontWidth / 2;
    	} else if (anchor == 33) {
    		x = x - RichText.measureGraphicsWidth(graphics,string,maxWidth) / 2 + fontWidth / 2;
    	} else if (anchor == 3) {
    		x = x - RichText.measureGraphicsWidth(graphics,string,maxWidth) / 2 + fontWidth / 2;
    		y -= graphics.getFont().getHeight() / 2;
    		anchor = 17;
    	} else if (anchor == 6) {
    		y -= graphics.getFont().getHeight() / 2;
    		anchor = 20;
    	} else if (anchor == 10) {
    		anchor = 24;
    		y -= graphics.getFont().getHeight() / 2;
    		x = x - RichText.measureGraphicsWidth(graphics,string,maxWidth) + fontWidth / 2;
    	}

		// 相对于 x, y 的当前位置
		int offsetX = 0;
		int offsetY = 0;
		//粗体
		int boldColor = 0;
		//下划线
		int underlineColor = 0;
		//描边
		int outlineColor = 0;
		int curColor = defaultColor;

		// One pass over the text does the parsing and the drawing. Only one effect is active at a
		// time, so opening a new effect tag replaces the current one. A colour tag changes
		// curColor and leaves the effect alone.
		for (int n = 0; n < string.length; n++) {
			if (string[n] == '<') {
				String tag = "";
                while (true) {
					tag = new StringBuffer().append(tag).append(string[n]).toString();
					if (string[n++] == '>') {
						break;
					}
				}
				// A tag is a closing tag (tc = 2) when its text after '<' starts with '/'.
				int tc = 1;
				if (tag.substring(tag.indexOf("<") + 1,
						tag.indexOf(">")).startsWith("/")) {
					tc = 2;
				}
				if (tc == 1) {
					// Opening tags must contain '='. The text after '=' is parsed as base-16, so
					// <C=ff0000> sets curColor to 0xff0000.
					String pre = tag.substring(tag.indexOf("<") + 1,
							tag.indexOf("="));
					if (!(pre.equals("color") || pre.equals("C"))) {
						if (pre.equals("shadow") || pre.equals("S")) {
							boldColor = Integer.parseInt(tag.substring(
									tag.indexOf("=") + 1,
									tag.indexOf(">")).trim(), 16);
							effect = 1;
						} else if (pre.equals("bold") || pre.equals("B")) {
							boldColor = Integer.parseInt(tag.substring(
									tag.indexOf("=") + 1,
									tag.indexOf(">")).trim(), 16);
							effect = 1;
						} else if (pre.equals("underline") || pre.equals("U")) {
							underlineColor = Integer.parseInt(tag.substring(
									tag.indexOf("=") + 1,
									tag.indexOf(">")).trim(), 16);
							effect = 3;
						} else if (pre.equals("outlined") || pre.equals("O")) {
							outlineColor = Integer.parseInt(tag.substring(
									tag.indexOf("=") + 1,
									tag.indexOf(">")).trim(), 16);
							effect = 2;
						}
					} else {
						curColor = Integer.parseInt(tag.substring(
								tag.indexOf("=") + 1,
								tag.indexOf(">")).trim(), 16);
					}
				}
				if (tc == 2) {
					String pre = tag.substring(tag.indexOf("/") + 1,
							tag.indexOf(">"));
					// </color> returns to GameState.colors[0]. </enter> and </N> break the line
					// and leave the colour and effect as they are. Any other closing tag clears
					// the effect.
					if (pre.equals("color") || pre.equals("C")) {
						curColor = defaultColor;
					} else if (!pre.equals("shadow") && !pre.equals("S")) {
						if (!pre.equals("bold") && !pre.equals("B")) {
							if (pre.equals("underline") || pre.equals("U")) {
								effect = 0;
							} else if (pre.equals("outlined")
									|| pre.equals("O")) {
								effect = 0;
							} else if (pre.equals("enter") || pre.equals("N")) {
								offsetY += lineHeight;
								offsetX = 0;
							}
						} else {
							effect = 0;
						}
					} else {
						effect = 0;
					}
				}
			}

			if (n >= string.length) {
				break;
			}
			// A tag that follows another tag straight away is handled by stepping back, the same
			// way measureWidth does.
			if (string[n] == '<') {
				n -= 1;
				continue;
			}

			int fontW = graphics.getFont().charWidth(string[n]);
			// A line wraps before the character that would push offsetX past maxWidth. Each new
			// line starts lineHeight lower.
			if ((offsetX + fontW) > maxWidth) {
				offsetY += lineHeight;
				offsetX = 0;
			}
			//描边
			if (effect == 2) {
				// The outline draws four copies one pixel to the right, above, below and left in
				// outlineColor, under the main glyph.
				int bcolor = graphics.getColor();
				graphics.setColor(outlineColor);
				graphics.drawChar(string[n], x + offsetX + 1, y + offsetY, anchor);
				graphics.drawChar(string[n], x + offsetX, y + offsetY - 1, anchor);
				graphics.drawChar(string[n], x + offsetX, y + offsetY + 1, anchor);
				graphics.drawChar(string[n], x + offsetX - 1, y + offsetY, anchor);
				graphics.setColor(bcolor);
			}
			//粗体
			if (effect == 1) {
				int bcolor = graphics.getColor();
				graphics.setColor(boldColor);
				// Bold draws one copy shifted right and one shifted down in boldColor before the
				// main glyph goes on top.
				graphics.drawChar(string[n], x + offsetX + 1, y + offsetY, anchor);
				graphics.drawChar(string[n], x + offsetX, y + offsetY + 1, anchor);
				graphics.setColor(bcolor);
			}
			//下划线
			if (effect == 3) {
				int bcolor = graphics.getColor();
				graphics.setColor(underlineColor);
				graphics.drawLine(x + offsetX, y + offsetY + lineHeight - 1, x + offsetX + fontW, y + offsetY + lineHeight - 1);
				graphics.setColor(bcolor);
			}
			// The main glyph is always drawn last in curColor, so any effect stays behind it.
			graphics.setColor(curColor);
			graphics.drawChar(string[n], x + offsetX, y + offsetY, anchor);
			
			offsetX += fontW;
			
		}
	}
	
	/**
	 * 字符串分割方法
	 * @param s 传入要分割的字符串
	 * @param c 分割依据
	 * @return 分割完毕的字符串数组，没有内容时为 null
	 */
    public static String[] split(String s, char c) {
    	// Empty pieces from repeated, leading or trailing separators are dropped. Splitting
    	// "a,,b," on ',' gives {"a","b"}. A null s, or a string with no pieces, returns null and
    	// not an empty array.
    	String[] result = null;
        if (s != null) {
            Vector vector = new Vector();
            int n = s.length();
            int start = 0;
            for (int i = 0; i < n; i++) {
                if (s.charAt(i) == c) {
                    if (i - start >= 1) {
                        vector.addElement(s.substring(start, i));
                    }
                    start = i + 1;
                } else if (i == n - 1) {
                    vector.addElement(s.substring(start, n));
                }
            }
            int size = vector.size();
            if (size != 0) {
                result = new String[size];
                for (int i = 0; i < size; i++) {
                    result[i] = (String) vector.elementAt(i);
                }
            }
        }
        return result;
    }

	/**
	 * 计算文字所需的行数
	 * @param graphics 画笔
	 * @param msg 文字
	 * @param w 文字的约束宽度
	 * @return 文字的行数
	 */
	public static int countRows(Graphics graphics, String msg, int w) {
		char[] cArray = msg.toCharArray();
    	int fontW = graphics.getFont().charWidth('国');
    	int curWidth = 0;
		
		// Counting starts at one row. Each </enter> or </N> adds a row, and so does each character
		// that would go past w. This follows the same wrap test as drawRichText.
		int rows = 1;

		for (int n = 0; n < cArray.length; n++) {
			if (cArray[n] == '<') {
				String tag = "";
				while (true) {
					tag = new StringBuffer().append(tag).append(cArray[n]).toString();
					if (cArray[n++] == '>') {
						break;
					}
				}
				int tc = tag.substring(tag.indexOf("<") + 1, tag.indexOf(">")).startsWith("/") ? 2 : 1;
				if (tc == 2) {
					String name = tag.substring(tag.indexOf("/") + 1,
							tag.indexOf(">"));
					if (name.equals("enter") || name.equals("N")) {
						rows++;
						curWidth = 0;
					}
				}
			}

			if (n >= cArray.length) {
				break;
			}
			if (cArray[n] == '<') {
				n -= 1;
				continue;
			}

			int fontWidth = graphics.getFont().charWidth(cArray[n]);

			// 如果要排版的字超出了规定的长度就转行
			if (curWidth + fontWidth > w) {
				rows++;
				curWidth = 0;
			}
			
			// 累加长度
			curWidth += fontWidth;
		}
		BattleLog.logText(new StringBuffer().append("row : ").append(rows).toString());
		
		return rows;
	}

    public static int measureGraphicsWidth(Graphics graphics, char[] str, int maxWidth) {
    	return RichText.measureWidth(graphics.getFont(), str, maxWidth);
    }

	static Class classType;

    /**
     * A missing class is thrown again as the unchecked NoClassDefFoundError, so callers need not
     * catch ClassNotFoundException.
     */
    static Class classForName(String s)
    {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

	/**
	 * 读取UTF-8编码的资源文件，去掉其中的回车符
	 * @param f 文件路径
	 * @return 文件字符串，读取失败时为 ""
	 */
	public static String readUtf8Resource(String f){
		String ret = "";
		InputStream is = null;
		try {
			// classType is static and is set on the first call to either reader. Both readers pass
			// classType.getClass() to MIDPHelper.d along with f.
			if(classType == null)
				classType = classForName("java.lang.Class");
			is = MIDPHelper.d(classType.getClass(), f);
			InputStreamReader dis = new InputStreamReader(is, "UTF-8");
			int ch,count = 0;
			StringBuffer outSb = new StringBuffer();
			// Each '\r' is skipped, so CRLF line ends come out as '\n' alone.
			while((ch = dis.read()) != -1){
				if(ch == '\r'){
					count++;
					continue;
				}
				outSb.append((char)ch);
			}
			ret = outSb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * 读取UTF-16（低字节在前）编码的资源文件，以 0xFD 0xFB 开头的文件按异或 5 解码
	 * @param f 文件路径
	 * @return 文件字符串，读取失败时为 null
	 */
	public static String readUtf16Resource(String f){
		String ret = null;
		try {
			if(classType == null)
				classType = classForName("java.lang.Class");
			InputStream is = MIDPHelper.d(classType.getClass(), f);
			int n;
			// The buffer size comes from available(), so the stream must report its full length
			// here.
			byte aByte[] = new byte[is.available()];
	        new DataInputStream(is).readFully(aByte);
	        is.close();
	        int j = 2;
	        boolean flag = false;
	        // Byte 0 and byte 1 are always skipped. When they are 0xFD 0xFB (-3 and -5 as signed
	        // bytes), four header bytes are skipped and every later byte is XORed with 5 before
	        // decoding.
	        if(aByte[0] == -3 && aByte[1] == -5)
	        {
	            j = 4;
	            flag = true;
	        }
	        StringBuffer stringbuffer = new StringBuffer("");
	        // Each step reads two bytes. The data after the header must therefore have an even
	        // length.
	        for(int i = j; i < aByte.length;)
	        {
	            byte byte0 = aByte[i++];
	            byte byte1 = aByte[i++];
	            if(flag)
	            {
	                byte0 ^= 5;
	                byte1 ^= 5;
	            }
	            // The code unit is low byte first. Bytes 0x41 0x00 give 0x0041, which is 'A'. The
	            // mask stops byte0's sign from spreading into the high bits.
	            n = byte1 << 8 & '\uFF00' | byte0 & 0xff;
	            stringbuffer.append((char)n);
	        }
	        ret = stringbuffer.toString();
		} catch (IOException e) {
			System.out.println(e);
		}
		return ret;
	}

	public static String replaceAll(String s, String s1, String s2)
	{
	    // The text is cut at each s1, and the pieces are joined again with s2 between them.
	    // Calling replaceAll("a-b-c", "-", "+") collects "a", "b" and "c" and returns "a+b+c". A
	    // trailing s1 leaves an empty last piece, so "a-" becomes "a+".
	    Vector vector = new Vector();
	    int i = s.indexOf(s1);
	    String s3 = s;
	    for(; i != -1; i = s3.indexOf(s1))
	    {
	        vector.addElement(s3.substring(0, i));
	        s3 = s3.substring(i + s1.length());
	        i = s3.indexOf(s1);
	        if(i == -1)
	        {
	            vector.addElement(s3);
	        }
	    }

	    String s4 = "";
	    for(int j = 0; j < vector.size(); j++)
	        if(j != vector.size() - 1)
	            s4 = (new StringBuffer(String.valueOf(s4))).append(vector.elementAt(j).toString()).append(s2).toString();
	        else
	            s4 = (new StringBuffer(String.valueOf(s4))).append(vector.elementAt(j).toString()).toString();

	    // With no match, nothing is collected and s4 stays "". The original string is then
	    // returned through s3, which still equals s.
	    if(s4.equals(""))
	        s4 = s3;
	    return s4;
	}
	
}
