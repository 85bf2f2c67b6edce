package com.ixdevia.weilyne.lenoveUI.productL1.capture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Scans the QR code of an L1 product with the back camera (portrait preview). The code's text
 * is the product's address: it is stored as the bound device of the type given in the extra
 * "productname", and returned with RESULT_OK in the extra "result". Frames are decoded one at a
 * time off the main thread until a code is read.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {
    private Camera camera;
    private String productname;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * The same hints are passed to every frame's decode.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        productname = getIntent().getStringExtra("productname");
        // TRY_HARDER makes ZXing spend more time per frame looking for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // With no id, open takes the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // The turn is fixed at 90 degrees for the portrait screen; the camera's mounting angle
            // is not read.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // The supported list may be null. The mode is set only when it is listed, because
            // setParameters rejects values the camera does not support.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // This first request starts the decode loop. Each result then either asks for the next
            // frame or ends the loop.
            requestFrame();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("open camera failed : " + e);
            ToastUtil.shortShow(this, getString(R.string.capture_camera_failed));
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // the preview started in surfaceCreated keeps its fixed portrait turn
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The frame callback is removed before the camera is stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null) {
            // A one-shot callback delivers a single frame, so only one decode is ever running. The
            // next frame is asked for only after the result arrives.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The size is read from the camera that delivered the frame, so the decode
                    // matches the frame's real dimensions.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    int width = size.width;
                    int height = size.height;
                    Observable.fromCallable(() -> decode(data, width, height))
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(text -> {
                                if (text == null) {
                                    // After releaseCamera, camera is null and requestFrame does
                                    // nothing, which ends the loop.
                                    requestFrame();
                                } else {
                                    onDecoded(text);
                                }
                            }, throwable -> requestFrame());
                }
            });
        }
    }

    /**
     * The text of the QR code in the frame's luminance (the Y plane of the NV21 preview), or
     * null when there is none. Codes are found at any angle, so the landscape frame is decoded
     * as it comes.
     */
    private String decode(byte[] data, int width, int height) {
        // Only the first width * height bytes, the Y plane, are read. For example, a 1280x720 NV21
        // frame has 921600 luminance bytes out of 1382400.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The shared reader is reset after every frame, whether or not a code was found, so
            // the next decode starts fresh.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        LogUtil.i("capture result : " + text);
        // The camera is released first, so no further frame is decoded once a result is taken.
        releaseCamera();
        DBDeviceApi.addDevice(this, productname, text);
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
