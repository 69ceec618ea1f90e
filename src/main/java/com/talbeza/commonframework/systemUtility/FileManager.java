/*
 * Builds timestamped JPEG file paths under an "OCR" folder in public pictures storage, and writes
 * or deletes byte data in files.
 */
package com.talbeza.commonframework.systemUtility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {

	public final static File imageDirectory = new File(
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "OCR");

	public static File createImageFile() {
		if (!imageDirectory.exists()) {
			if (!imageDirectory.mkdirs()) {
				return null;
			}
		}
		// Names have one-second resolution, so two calls in the same second return the same path;
		// the file itself is not created here.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File newFile;

		newFile = new File(imageDirectory.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg");

		return newFile;

	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	public static boolean writeBytes(byte[] data, File file) {
		boolean result = true;
		try {
			FileOutputStream fous = new FileOutputStream(file);
			try {
				fous.write(data);
			} finally {
				fous.close();
			}
		} catch (IOException e) {
			// Any IOException, whether from opening, writing or closing, is reported only as
			// false.
			result = false;
		}
		return result;
	}
}
