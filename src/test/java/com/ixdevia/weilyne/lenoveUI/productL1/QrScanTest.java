/*
 * Runs the L1 product's binding flow end to end under Robolectric. A logged-in user with no L1
 * device taps the state view and gets the scanner. A synthetic NV21 camera frame carrying a QR
 * code is fed to the camera's preview callback, and the test polls until the scanner returns the
 * text and stores it as the device's MAC. The product screen then opens calibration. The later
 * part checks the bound device's detail page: its state and version, Cancel on the unbind page,
 * Back, recreation without duplicated fragments, and an unbind of a row already deleted.
 */
package com.ixdevia.weilyne.lenoveUI.productL1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.productL1.capture.MipcaActivityCapture;
import com.ixdevia.weilyne.lenoveUI.productL1.detail.CalibrationFragment1;
import com.ixdevia.weilyne.lenoveUI.productL1.detail.DetailActivity;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: an unbound L1 product opens the scanner, which reads the QR code in the camera preview and returns its text. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** A preview frame (NV21) of the text's QR code on white: luminance plane, then neutral chroma. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is drawn into a matrix of at least 240 by 240; its real size is read back
        // below, so width and height must each be at least that size or the writes fall outside
        // the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds a full-size luminance plane followed by chroma at half that size. A 640 by
        // 480 frame is 460 800 bytes, and its chroma starts at 307 200.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        // Centres the code; for 640 by 480 and a 240 matrix, left is 200 and top is 120.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are set to luminance 0 on the white 255 background; chroma
                    // stays neutral so the frame reads as grey.
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void qrTextScanned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Login info plus a stored user with the same id makes the app treat this account as
        // logged in.
        new LoginInfoServer(app).saveLoginInfo("walker@mail.test", "");
        User user = new User();
        user.setId("walker@mail.test");
        new UserInfoServer(app).storeInfo(user);
        ActivityController<ProductActivityL1> product = Robolectric.buildActivity(ProductActivityL1.class,
                new Intent().putExtra(ProductActivityL1.KEY_IS_FIRST, false)).setup();
        // With no L1 device bound, tapping the state opens the scanner for a result.
        product.get().findViewById(R.id.tv_state).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(product.get()).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());

        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The fake surface holder never creates a surface, so the scanner's own callbacks are told
        // one was created; that is where it sets up the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized to the preview size the camera reports, so the decoder reads it as a
        // full frame.
        shadowOf(camera).invokePreviewCallback(frame("C4:7A:3E:00:01:07", size.width, size.height));
        // Decoding can finish off the main thread, so the loop gives it real time and drains the
        // main looper until the scanner finishes, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; !capture.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("C4:7A:3E:00:01:07", shadowOf(capture).getResultIntent().getStringExtra("result"));
        // Scanning also stores the text as the MAC of a device of type LEV01.
        assertEquals("C4:7A:3E:00:01:07", DBDeviceApi.getDeviceByType(capture, "LEV01").getMac());

        // the product screen goes on to calibrate the newly bound product
        shadowOf(product.get()).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent next = shadowOf(product.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof CalibrationFragment1);

        // the bound product's detail page shows its state and version; Cancel on the unbind page goes back to it
        BtDev dev = DBDeviceApi.getDeviceByType(capture, "LEV01");
        // A stored firmware version, so the detail page has a version to show.
        dev.setNordicVersion("1.0.7");
        DBDeviceApi.updateDevice(capture, dev);
        product.get().findViewById(R.id.tv_state).performClick();
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, shadowOf(product.get()).getNextStartedActivity()).setup().get();
        assertEquals(page.getString(R.string.device_offline), ((TextView) page.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("1.0.7", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        // Next goes on to the unbind page; Cancel there leaves exactly one fragment added, the
        // detail page.
        page.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.tv_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(page));
        // Back with a null event still finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(page.isFinishing());

        // turned sideways, the detail page comes back once, not on top of itself
        DetailActivity turned = Robolectric.buildActivity(DetailActivity.class, page.getIntent()).setup().recreate().get();
        assertEquals(1, shown(turned));
        // the product's row already gone, Unbind says it failed and the page stays
        DBDeviceApi.unBindDevice(capture, dev);
        turned.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turned.findViewById(R.id.tv_unband).performClick();
        assertEquals(turned.getString(R.string.unbind_faile_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(turned.isFinishing());
    }

    private static int shown(FragmentActivity screen) {
        int shown = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Counts only fragments that are present and added, skipping null slots in the
            // manager's list.
            shown += fragment != null && fragment.isAdded() ? 1 : 0;
        }
        return shown;
    }
}
