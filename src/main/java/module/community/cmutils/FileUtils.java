/*
 * Reads a whole file under a given directory into a byte array.
 */
package module.community.cmutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SD卡文件读取
 */
public class FileUtils {

	/**
	 * 读取指定目录下的文件内容
	 * @param dirPath  目录
	 * @param fileName 文件名
	 * @return 文件不存在或读取失败时为null
	 */
	public static byte[] readFromSDFile(String dirPath, String fileName) {
		File file = new File(dirPath, fileName);
		// Directories and missing paths also fail this test, so null is returned before any stream
		// is opened.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies at most 8192 bytes per read; for example, a 20000-byte file needs at least
			// three reads before read returns -1 and the loop ends.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			// Runs in finally, so the stream is closed both after a full read and after an
			// IOException.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
