package com.ixdevia.weilyne.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;

/**
 * Dot-matrix glyphs for the band's screen.
 */
public class MatrixUtil {
	private static final int SIZE = 16;

	/**
	 * The character drawn as a 16x16 dot matrix: 32 bytes, two per row from the top, each byte's
	 * highest bit the leftmost dot, a set bit a lit dot.
	 */
	public static byte[] unicode2Bytes(Context context, char ch) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Baseline that centres the font's metric box: y = (16 - bottom - top) / 2, where top is
		// negative.
		canvas.drawText(String.valueOf(ch), SIZE / 2f, (SIZE - fm.bottom - fm.top) / 2f, paint);

		// 16 x 16 dots at 8 per byte gives 32 bytes.
		byte[] result = new byte[SIZE * SIZE / 8];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// White on black: red at or above 128 counts as lit, splitting anti-aliased edges
				// at half brightness.
				if (Color.red(bitmap.getPixel(x, y)) >= 128) {
					// Row y fills bytes 2y and 2y+1; x = 10 sets bit 0x20 of byte 2y+1.
					result[y * 2 + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		// The bitmap is only a scratch surface; its pixels are released once the bytes are read.
		bitmap.recycle();
		return result;
	}
}
