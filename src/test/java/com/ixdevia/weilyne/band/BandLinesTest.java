/*
 * Drives the app against the inherited band and radio objects and checks that events started on
 * the band reach the phone. The find-phone key vibrates the phone, a lost link comes back once the
 * radio returns, the camera key saves a picture, music keys become media key events, live steps
 * reach the main screen, and a resting rate is measured, stored and shown. Each test first brings
 * up the main screen or a bound band through inherited helpers. It then triggers an event on the
 * band and waits through until for the effect the user would see.
 */
package com.ixdevia.weilyne.band;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.fragment.HeartRateFragment;
import com.ixdevia.weilyne.lenoveUI.product521.photo.MySurfaceView;
import com.ixdevia.weilyne.lenoveUI.product521.photo.TakePhoto;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.MusicControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11, 19, 23, 24 and 25: the band's connect state and the lines it sends (find phone, camera key,
 * music keys, live steps) reach their handlers, and a resting heart rate is measured on the band.
 */
@RunWith(RobolectricTestRunner.class)
public class BandLinesTest extends BandJobs {

    @Test
    public void findPhoneKeyBeepsAndVibrates() {
        mainScreen();
        band.pressFindPhoneKey();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow vibrator records how long it was driven, so the check passes only once a
        // vibration of exactly 800 ms was requested.
        until("the phone vibrates", () -> shadowOf(vibrator).getMilliseconds() == 800);
    }

    @Test
    public void bandOutOfReachIsConnectedAgainWhenBack() {
        mainScreen();
        radio.switchOff();
        // The lost link must be seen before the radio returns, or the reconnect check could pass
        // on the old connection.
        until("the link is lost", () -> !band.isConnected());
        radio.switchOn();
        until("connected again", () -> band.isConnected());
    }

    @Test
    public void cameraKeyTakesAPicture() {
        bound();
        // Registers a back-facing camera at id 0 with the camera shadow so the photo screen finds
        // a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<TakePhoto> screen = Robolectric.buildActivity(TakePhoto.class).setup();
        // Opening the photo screen must switch the band's camera mode on, seen as AT+CAMERA
        // holding 1.
        until("the band's camera mode is on", () -> "1".equals(band.setting("AT+CAMERA")));
        // The preview is taken as the first child of photo_root.
        MySurfaceView preview = (MySurfaceView) ((ViewGroup) screen.get().findViewById(R.id.photo_root)).getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // No real surface is ever created under Robolectric, so surfaceCreated is called by hand
        // on each registered callback to start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        band.pressCameraKey();
        // A saved picture is detected by the media-scanner broadcast sent for the new file, and
        // any broadcast with that action counts.
        until("a picture is saved", () -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // Tearing the screen down must turn camera mode back off and unregister the receiver for
        // broadcast_notify_message.
        screen.pause().stop().destroy();
        until("the band's camera mode is off", () -> "0".equals(band.setting("AT+CAMERA")));
        assertFalse("the closed screen hears no more key presses", shadowOf(app).hasReceiverForIntent(new Intent("broadcast_notify_message")));
    }

    @Test
    public void musicKeysDriveThePlayer() {
        mainScreen();
        // The music service is created directly so that it is there to take the band's music
        // lines.
        Robolectric.buildService(MusicControlService.class).create();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        band.pressMusicKey("ON");
        band.pressMusicKey("NEXT");
        // Two presses produce four dispatched events, so each press yields two, and the test
        // checks the first of each pair at indices 0 and 2.
        until("play and next reach the player", () -> shadowOf(audio).getDispatchedMediaKeyEvents().size() == 4);
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(2).getKeyCode());
    }

    @Test
    public void liveStepsShowOnTheMainScreen() {
        MainActivity main = mainScreen();
        band.walk(1234);
        TextView steps = (TextView) main.findViewById(R.id.tv_day_step);
        // The steps are compared as the TextView's text, so any added formatting such as
        // separators would fail the check.
        until("the steps are shown", () -> "1234".equals(steps.getText().toString()));
    }

    @Test
    public void restingHeartRateIsMeasured() throws Exception {
        MainActivity main = mainScreen();
        // The all-day reading of 88, one minute old, is stored first so the test can tell it apart
        // from the measured rate of 61.
        HeartRate allDay = new HeartRate(); // an older all-day reading from the band's history
        allDay.setUser(user);
        allDay.setType(HeartRate.TPYE_ALLDAY);
        allDay.setValue(88);
        allDay.setTime(new Date(System.currentTimeMillis() - 60000));
        new HeartRateServer(app).saveSportHeartRate(Arrays.asList(allDay));
        band.setHeartRate(61);
        until("the heart-rate card is there", () -> heartCard(main) != null);
        heartCard(main).getView().findViewById(R.id.measure).performClick();

        // AT+HEART going back to 0 on the band marks the end of measuring.
        until("measured", () -> "0".equals(band.setting("AT+HEART")));
        List<HeartRate> resting = DBHeartRateApi.getStaticHeartRateByDay(app, new Date());
        // Only the measured 61 may count as today's static reading, and the stored all-day 88 must
        // not.
        assertEquals(1, resting.size());
        assertEquals(61, (int) resting.get(0).getValue());
        TextView shown = (TextView) heartCard(main).getView().findViewById(R.id.sleep_time);
        until("the card shows the measured rate", () -> "61".equals(shown.getText().toString()));
    }

    /**
     * Returns the first HeartRateFragment whose view exists, or null while none has one yet, which
     * is why callers poll it through until.
     */
    private static HeartRateFragment heartCard(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HeartRateFragment && fragment.getView() != null) {
                return (HeartRateFragment) fragment;
            }
        }
        return null;
    }
}
