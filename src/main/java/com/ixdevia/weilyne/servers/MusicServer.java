/*
 * Listens, via RxBroadcast, for "broadcast_notify_message" intents and reads their string payload.
 * When the stored music setting is non-zero, it turns NT+MUSIC commands into the broadcast actions
 * that MusicControlService handles. startServer replaces any earlier subscription, and stopServer
 * ends the current one.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class MusicServer {
    private static final String CMDNEXT = "next";
    private static final String CMDPREVIOUS = "previous";
    private static final String CMDPAUSE = "pause";
    private static final String CMDPLAY = "play";

    private Context context;

    private Subscription subsciption;

    public MusicServer(Context context) {
        this.context = context;
    }

    public  void startServer(){
        // Dropping the previous subscription first keeps a restart from leaving two receivers,
        // which would send each command twice.
        if (subsciption != null){
            subsciption.unsubscribe();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_notify_message");
         subsciption = RxBroadcast.fromBroadcast(context, intentFilter)
                .map(new Func1<Intent, String>() {
                    @Override
                    public String call(Intent intent) {
                        return intent.getStringExtra("broadcast_notify_message_data");
                    }
                }).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String data) {
                        handlerMusicNotify(data);
                    }
                }).subscribe(new SubscriberErrorCatch());


    }
    public  void stopServer(){
        subsciption.unsubscribe();
    }
    private void handlerMusicNotify(String data){
        // Matching uses contains, so a command may sit anywhere in the payload. A null payload, or
        // one without "NT+MUSIC", is ignored before the setting is read.
        if (data != null && data.contains("NT+MUSIC")){
            // The setting is parsed as an integer, and 0 disables all commands. A non-numeric
            // value throws inside doOnNext, which RxJava routes to the subscriber's onError and
            // which ends this subscription.
            int musicFlag = Integer.valueOf(DBUserApi.getMusicString(context));
            if (musicFlag != 0) {
                if (data.contains("NT+MUSICON")) {

                    musicOn();
                } else if (data.contains("NT+MUSICOFF")) {
                    musicOff();
                } else if (data.contains("NT+MUSICPAUSE")){
                    musicPause();
                } else if(data.contains("NT+MUSICNEXT")){
                    musicNext();
                } else if(data.contains("NT+MUSICPRE")){
                    musicPre();
                }
            }
        }
    }

    private void musicPre(){
        LogUtil.i("music : previous");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_PREVIOUS);
        context.sendBroadcast(intent);
    }
    private void musicNext(){
        LogUtil.i("music : next");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_NEXT);
        context.sendBroadcast(intent);
    }
    private  void  musicPause(){
        LogUtil.i("music : pause");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_PAUSE);
        context.sendBroadcast(intent);
    }
    private void musicOn(){
        LogUtil.i("music : play");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_PLAY);
        context.sendBroadcast(intent);
    }

    private void musicOff(){

    }
}
