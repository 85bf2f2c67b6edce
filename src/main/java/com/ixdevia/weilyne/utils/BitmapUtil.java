package com.ixdevia.weilyne.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.commons.codec.binary.Base64;

public class BitmapUtil {

	/** the centre square of the bitmap cut to a circle, for portraits */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Side of the square is the shorter edge, e.g. 300x200 gives 200.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle goes first; SRC_IN then keeps bitmap pixels only where the circle has alpha,
		// so the corners stay transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the cut on the longer axis: 300x200 gives left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** the image in Base64 text (User.portrait), or null when it is no image */
	public static Bitmap dncodeBase64(String base64) {
		// A null string throws NullPointerException; undecodable bytes make decodeByteArray return
		// null.
		byte[] bytes = Base64.decodeBase64(base64.getBytes());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** asks the camera for a photo written to output */
	public static Intent buildImageCaptureIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}

	/** asks the crop activity for a square outputX x outputY cut of input, written to output */
	public static Intent buildImageCropIntent(Uri input, Uri output, int outputX, int outputY, boolean returnData) {
		// Not a platform action; with no activity to handle it, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(input, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 forces a square cut.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", returnData);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		return intent;
	}
}
