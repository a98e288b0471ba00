package com.video.utils;

import java.io.File;

public class IOUtils {

	// 删除文件或文件夹及其全部内容
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
