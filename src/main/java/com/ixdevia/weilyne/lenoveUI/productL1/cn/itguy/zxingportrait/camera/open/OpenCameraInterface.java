/*
 * Lets callers choose how a Camera instance is obtained, through one open() method.
 */
package com.ixdevia.weilyne.lenoveUI.productL1.cn.itguy.zxingportrait.camera.open;

import android.hardware.Camera;

/**
 * 获取相机实例的接口，用于自定义获取相机的方式
 */

public interface OpenCameraInterface {
    Camera open();
}
