/*
 * Stand-in for the porting layer's MIDPHelper (not served by any registry): loads a class-path
 * resource whole, so that available() gives its full length and mark/reset work.
 */
package javax.microedition.enhance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MIDPHelper {

	/** The resource at an absolute class-path path, or null when there is none. */
	public static InputStream d(Class c, String path) {
		InputStream in = MIDPHelper.class.getResourceAsStream(path);
		if (in == null && c != null && c.getClassLoader() != null) {
			in = c.getResourceAsStream(path);
		}
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}
}
