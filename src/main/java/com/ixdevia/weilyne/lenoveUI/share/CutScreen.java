package com.ixdevia.weilyne.lenoveUI.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures a laid-out view (a share card, a run record) into a PNG file, so the file can be
 * attached to a share intent.
 */
public class CutScreen {

    private static final String FILE_NAME = "share_screen.png";

    /**
     * Draws the view into a bitmap of its size, writes it as PNG to the app's cache folder
     * (external when available) and returns the file's path, or null when writing failed.
     * The view must already be measured and laid out.
     */
    public String getBitmappath(View view) {
        // createBitmap throws when the width or height is 0, so the view must be laid out before
        // this call.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        Context context = view.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Every capture writes this same file, replacing the one before.
        File file = new File(dir, FILE_NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is only needed until it is written, so it is recycled on both success and
            // failure.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }
}
