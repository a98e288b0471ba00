/*
 * Stream and file helpers.
 */
package com.video.utils;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

public class IOUtils {

	// 删除文件或文件夹及其全部内容
	public static void deleteFile(File file) {
		// Null for a plain file or a missing path, so the recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	// 读取流中的全部文本，并关闭流
	public static String readText(InputStream in, String charset) {
		// \A matches only at the input's start, so next returns the whole stream; empty input
		// gives "".
		Scanner scanner = new Scanner(in, charset).useDelimiter("\\A");
		try {
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			scanner.close();
		}
	}
}
