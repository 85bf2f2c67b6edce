package com.ixdevia.weilyne.lenoveUI.product521.photo;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import dolphin.tools.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera preview for the band's remote shutter. The camera given by id is opened while the
 * surface exists; tackPicture saves a JPEG under DCIM/Camera and resumes the preview. The screen
 * is portrait, so preview and picture are turned by the camera's mounting angle.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private int cameraId;
    private Camera camera;
    /**
     * Set from the shutter press until the picture is saved, and cleared on release, so a camera
     * that was closed mid-picture never blocks the next press.
     */
    private boolean takingPicture = false;

    public MySurfaceView(Context context, int cameraId) {
        super(context);
        this.cameraId = cameraId;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getHolder().addCallback(this);
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // the front preview is mirrored, so it turns the other way
                camera.setDisplayOrientation((360 - info.orientation) % 360);
            } else {
                camera.setDisplayOrientation(info.orientation);
            }
            Camera.Parameters parameters = camera.getParameters();
            // This turns the saved picture by the mounting angle, separately from the preview turn
            // set above.
            parameters.setRotation(info.orientation);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // the camera is missing or held by another app
            LogUtil.e("open camera " + cameraId + " failed : " + e);
            // releaseCamera leaves camera null, so surfaceChanged and tackPicture skip a camera
            // that failed to open.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        takingPicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing is restarted when opening failed.
        if (camera != null) {
            // The preview is stopped while the changed surface is attached, then started again.
            camera.stopPreview();
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Closes the current camera and shows the one with the given id.
     */
    public void switchCameraById(int cameraId) {
        this.cameraId = cameraId;
        // The old camera is released before the new one opens. If the surface is gone,
        // surfaceCreated opens the new id once it exists again.
        releaseCamera();
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            openCamera();
        }
    }

    /**
     * Takes one picture; a shutter press while the previous picture is still being taken is
     * dropped.
     */
    public void tackPicture() {
        if (camera == null || takingPicture) {
            return;
        }
        // The flag is set before the call, so a second press that comes before the callback
        // returns early.
        takingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePicture(data);
                // The flag is cleared only after the file is written, so a new press cannot start
                // during the save.
                takingPicture = false;
                // the preview stops when a picture is taken
                camera.startPreview();
            }
        });
    }

    private void savePicture(byte[] data) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The result is ignored. A folder that cannot be made shows up as an IOException when the
        // file is opened.
        dir.mkdirs();
        // Locale.US keeps the digits ASCII on any device locale. The name goes to the second, so
        // two pictures within one second get the same name.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // Closing in finally shuts the stream even when write fails, and the IOException
                // still reaches the catch below.
                out.close();
            }
            LogUtil.i("picture saved " + file.getAbsolutePath());
            // makes the picture show up in the gallery
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            LogUtil.e("save picture failed : " + e);
        }
    }
}
