package com.video.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Writes the object, which may be null, to the file by Java serialization, making its folder
	 * first.
	 */
	public static void saveSerialObjectToFile(Object object, String filename)
			throws IOException {
		File file = new File(filename);
		// A filename with no folder part makes getParentFile null, and this line then throws.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(object);
		} finally {
			// Closed even when writeObject throws, which leaves a partial file.
			out.close();
		}
	}

	/**
	 * The text of an app-private file, or null when there is none.
	 */
	public static String readFile(String name, Context context) {
		try {
			return IOUtils.readText(context.openFileInput(name), "UTF-8");
		} catch (IOException ex) {
			// Any IOException, not only a missing file, gives null.
			return null;
		}
	}

	public static void writeFile(String name, String text, Context context) {
		try {
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				// A null text throws a NullPointerException, which is not caught here.
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
