/*
 * Plays a beep from a SoundPool when any component broadcasts this class's action. start loads the
 * sound and registers the receiver, play sends the broadcast, and stop unregisters the receiver.
 * play therefore has an effect only between start and stop.
 */
package com.ixdevia.weilyne.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.ixdevia.weilyne.R;

public class SoundPoolServer implements Handler.Callback {
    private Context context;
    private Handler handler;
    private SoundPool soundPool;
    public static final String ACTION = SoundPoolServer.class.getName();
    private int soundBeepId;
    private boolean flag;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                flag = false;
                // Plays at full volume on both channels, priority 0, with no loop and at normal
                // rate.
                soundPool.play(soundBeepId, 1, 1, 0, 0, 1);
            }
        }
    };

    public SoundPoolServer(Context context) {
        this.context = context;
        handler = new Handler(this);
        // Allows up to 10 streams at once, on the notification audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 5);
    }

    public void start() {
        flag = true;
        soundBeepId = soundPool.load(context, R.raw.alarm1, 1);
        IntentFilter filter = new IntentFilter(ACTION);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public synchronized static void play(Context context) {
        Intent intent = new Intent(ACTION);
        context.sendBroadcast(intent);
    }

    public void stop() {
        // Calling stop without a prior start makes unregisterReceiver throw
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }


}
