/*
 * Serialises list elements into files under Config.BASE_FILE_CACHE and reads a serialised object
 * back. Loading the class creates that directory if it is absent.
 */
package com.example.panpass.util;

import com.example.panpass.base.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class FileUtil {

	static {
		File file = new File(Config.BASE_FILE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void writeFile() {
	}

	/**
	 * Writes each element as its own object rather than the list itself, and replaces any file of
	 * that name; an empty list leaves only the stream header.
	 */
	public static void writeGetInfo(ArrayList<?> list, String fileName)
			throws FileNotFoundException, IOException {
		ObjectOutputStream oos = new ObjectOutputStream(
				new FileOutputStream(new File(Config.BASE_FILE_CACHE, fileName)));
		try {
			for (int i = 0; i < list.size(); i++) {
				oos.writeObject(list.get(i));
			}
		} finally {
			oos.close();
		}
	}

	/**
	 * Reads and returns only the first object in the file, which for a file written by
	 * writeGetInfo is the list's first element.
	 */
	public static Object readGetInfo(String fileName)
			throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
				new File(Config.BASE_FILE_CACHE, fileName)));
		try {
			Object obj = ois.readObject();
			return obj;
		} finally {
			ois.close();
		}
	}
}
