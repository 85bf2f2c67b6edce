/*
 * Shows a camera preview and takes a picture whenever a broadcast carrying the band's camera
 * marker arrives. While the screen is open, the band is told the camera is active through
 * BleServer.setCameraFlat(1), and onDestroy sends 0. The broadcast subscription is kept in a field
 * so onDestroy can stop it before the flag is cleared. A button flips between camera ids 0 and 1
 * and asks MySurfaceView to reopen on the new id.
 */
package com.ixdevia.weilyne.lenoveUI.product521.photo;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;

public class TakePhoto extends BaseActivity {
    private int carema_id = 0;//默认为后置摄像头
    private MySurfaceView mySurface;
    private RelativeLayout rl;
    private Button btnFrontOrBack;
    private Subscription notifySubscription;

    @Override
    public void setView() {
        setContentView(R.layout.activity_take_photo);
        mySurface = new MySurfaceView(this, carema_id);//默认为后置摄像头
        rl = (RelativeLayout) findViewById(R.id.photo_root);
        btnFrontOrBack = (Button) findViewById(R.id.btn_front_back);
        // Index 0 places the preview beneath the layout's other children, so the switch button
        // stays drawn on top.
        rl.addView(mySurface, 0);//加入摄像头预览
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_notify_message");
        // Each matching intent is reduced to its data extra, and an intent without it yields null,
        // which handlerTakePic ignores.
        notifySubscription = RxBroadcast.fromBroadcast(TakePhoto.this, intentFilter)
                .map(intent -> intent.getStringExtra("broadcast_notify_message_data")).doOnNext(s -> handlerTakePic(s))
                .subscribe(new SubscriberErrorCatch<>());
        //通知手环打开相机标志
        BleServer.getBleInstance(this).setCameraFlat(1).subscribe(new SubscriberErrorCatch<>());
        // Relies on setView having assigned btnFrontOrBack before this binding runs.
        RxView.clicks(btnFrontOrBack).doOnNext(aVoid -> toggleCamera()).subscribe();
    }

    /**
     * 切换前后置摄像头
     */
    private void toggleCamera() {
        // Ids alternate: 0 becomes 1 and 1 becomes 0, and any other value also becomes 1.
        if (carema_id == 1) {
            carema_id = 0;
        } else {
            carema_id = 1;
        }
        mySurface.switchCameraById(carema_id);
    }

    private void handlerTakePic(String s) {
        if (s == null) {
            return;
        }
        // This is a substring test, so the marker may appear anywhere in the message.
        if (s.contains("NT+CAMERA")) {
            mySurface.tackPicture();
        }
    }

    /**
     * 模拟按键事件
     */
    public static void sendKeyEvent(final int KeyCode) {
        // Runs on its own thread because the synchronous key injection waits for the event to be
        // handled and is refused on the main thread.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Unregisters the band-message receiver, so a closed screen takes no more pictures.
        notifySubscription.unsubscribe();
        //通知手环关闭相机标志
        BleServer.getBleInstance(this).setCameraFlat(0).subscribe(new SubscriberErrorCatch<>());
        super.onDestroy();
    }
}
