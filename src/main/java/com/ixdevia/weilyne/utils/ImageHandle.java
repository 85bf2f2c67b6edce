/*
 * Downloads a URL's whole body into memory and returns it Base64-encoded. The stream and the
 * connection are closed in finally, whether reading succeeds or throws.
 */
package com.ixdevia.weilyne.utils;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHandle {

	/**
	 * Downloads the image at url and returns its bytes as Base64 text, the form User.portrait
	 * keeps.
	 */
	public static String loadImageFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream is = null;
		try {
			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = is.read(buf)) > 0) {
				baos.write(buf, 0, n);
			}
			// Base64 output is ASCII, so decoding it as UTF-8 is exact. Each 3 input bytes become
			// 4 characters.
			return new String(Base64.encodeBase64(baos.toByteArray()), "UTF-8");
		} finally {
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
	}
}
