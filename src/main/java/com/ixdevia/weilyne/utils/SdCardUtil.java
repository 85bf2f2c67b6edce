package com.ixdevia.weilyne.utils;

import android.os.Environment;

import java.io.File;

public class SdCardUtil {

	/**
	 * The folder of the given relative path on external storage, created if missing, with a
	 * trailing "/"; e.g. "aaaa/log/" gives "/sdcard/aaaa/log/".
	 */
	public static String getSdCardPath(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		// mkdirs does nothing for an existing folder and creates missing parents too.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
