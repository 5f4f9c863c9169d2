package com.brisato.payment;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files that the payment SDK keeps, such as the driver apk before it is installed.
 */
final class SdCardStorage {
	/**
	 * This path is built once, when the class loads. It does not follow later storage changes.
	 */
	static final String UPDATE_DIRPATH = Environment.getExternalStorageDirectory() + "/Brisato/Update/";

	/**
	 * Writes the stream to dir/fileName, creating dir when needed, readable by the package installer.
	 * Returns the file, or null when anything fails.
	 */
	static File write2SDFromInput(String dir, String fileName, InputStream in) {
		File file = new File(dir, fileName);
		// The result is ignored. A folder that cannot be made shows up as the FileOutputStream
		// failing.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// The loop copies until read returns -1 at the end of the stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			// The file is made readable by every app so the package installer can open it.
			file.setReadable(true, false);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// The caller's stream is closed too, on success and on failure, so callers must
				// not reuse it.
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
