/*
 * Supplies the camera by calling Camera.open(), which gives the first back-facing camera or null.
 */
package com.ixdevia.weilyne.lenoveUI.productL1.cn.itguy.zxingportrait.camera.open;

import android.hardware.Camera;

/**
 * 默认的相机获取方式
 */

final class DefaultOpenCameraInterface implements OpenCameraInterface {
    @Override
    public Camera open() {
        return Camera.open();
    }
}
