package com.ixdevia.weilyne.utils.loadfile;

import android.os.Environment;

public class Util {

	/** external storage is mounted and writable */
	public static boolean isSDCardReady() {
		// Read-only media or any other storage state gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
