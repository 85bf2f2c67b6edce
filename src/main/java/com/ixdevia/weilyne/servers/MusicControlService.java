/*
 * Android Service that turns play, pause, next and previous broadcasts into media key presses sent
 * through AudioManager. It also tracks whether music is playing so that state can be mirrored to
 * the band. The receiver is registered in onCreate and unregistered in onDestroy, so commands are
 * handled only while the service exists. isMusicPlaying is shared by both paths: it suppresses a
 * redundant play or pause key, and it is corrected by the player's play-state broadcasts, which
 * also push 1 or 0 to the band through BleServer.
 */
package com.ixdevia.weilyne.servers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.ixdevia.weilyne.constant.SubscriberErrorCatch;

public class MusicControlService extends Service{

    public static String IXDEVIA_ACTION_MUSIC_PLAY="ixdevia.play";
    public static String IXDEVIA_ACTION_MUSIC_PAUSE="ixdevia.pause";
    public static String IXDEVIA_ACTION_MUSIC_NEXT="ixdevia.next";
    public static String IXDEVIA_ACTION_MUSIC_PREVIOUS="ixdevia.previous";
    /**
     * This action carries a boolean extra named "playing", which is read below with false as its
     * default.
     */
    public static String IXDEVIA_ACTION_MUSIC_IS_PLAYING="com.android.music.playstatechanged";

    /**
     * Local guess at the player state, set by the keys this service sends and overwritten by
     * play-state broadcasts.
     */
    private boolean isMusicPlaying=false;
    private Context mContext;


    private BleServer mBleServer;

    private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction=intent.getAction();
            if(mAction.equals(IXDEVIA_ACTION_MUSIC_PLAY)){
                // Play is sent only when the flag says stopped, and pause only when it says
                // playing. If the flag is stale, a command can be skipped until a play-state
                // broadcast corrects it.
                if (!isMusicPlaying){
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                    isMusicPlaying=true;
                }
            }else if(mAction.equals(IXDEVIA_ACTION_MUSIC_PAUSE)){
                if (isMusicPlaying){
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    isMusicPlaying = false;
                }
            }else if(mAction.equals(IXDEVIA_ACTION_MUSIC_NEXT)){

                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);

            }else if(mAction.equals(IXDEVIA_ACTION_MUSIC_PREVIOUS)){
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);

            }else if (mAction.equals(IXDEVIA_ACTION_MUSIC_IS_PLAYING)){
                boolean Playing = intent.getBooleanExtra("playing", false);

                // The band is updated only when the state changes. For example, a false-to-true
                // change sends 1, and a repeated true broadcast sends nothing.
                if (isMusicPlaying !=Playing){
                    isMusicPlaying =Playing;
                    if (mBleServer == null){

                        mBleServer = BleServer.getBleInstance(mContext);
                    }
                    BleServer.getBleInstance(mContext).synMusicFlag(isMusicPlaying ?1:0)
                            .subscribe(new SubscriberErrorCatch());
                    Log.d("wxf_music","mBleServer ="+mBleServer+",mAction = "+mAction+",boo = "+isMusicPlaying);
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext=this;

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(IXDEVIA_ACTION_MUSIC_PLAY);
        filter.addAction(IXDEVIA_ACTION_MUSIC_PAUSE);
        filter.addAction(IXDEVIA_ACTION_MUSIC_NEXT);
        filter.addAction(IXDEVIA_ACTION_MUSIC_PREVIOUS);
        filter.addAction(IXDEVIA_ACTION_MUSIC_IS_PLAYING);
        registerReceiver(mBroadcastReceiver, filter);

        Log.d("wxf_music","registerReceiver");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);

        Log.d("wxf_music","unregisterReceiver");

    }
    /**
     * A key press is delivered as a down event followed by the matching up event with the same
     * timestamps. The method returns false in every case.
     */
    public boolean sendMusicKeyEvent(int keyCode) {

        long eventTime = SystemClock.uptimeMillis();

        KeyEvent downEvent = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, keyCode, 0);
        dispatchMediaKeyToAudioService(downEvent);

        // changeAction copies the down event and alters only its action, so both events share the
        // key code and times.
        KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
        dispatchMediaKeyToAudioService(upEvent);

        return false;
    }

    private void dispatchMediaKeyToAudioService(KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager skips the dispatch silently, and a failed dispatch is only
        // printed.
        if (audioManager != null) {
            try {
                audioManager.dispatchMediaKeyEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
