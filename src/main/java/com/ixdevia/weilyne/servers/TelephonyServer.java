/*
 * Turns each ringing call into a push to the band. monitorIncomingTelegram registers this listener
 * for call-state changes, and stop removes it. onCallStateChanged chooses the text to send (the
 * number, a Latin name or a Chinese name) and posts it as a Message to handler. handler's
 * handleMessage then pushes it through BleServer. The callerName Vector is the state shared
 * between handleMessage and the Rx chain it starts, and it holds glyph bytes only while a
 * Chinese-name transfer runs.
 */
package com.ixdevia.weilyne.servers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.utils.MatrixUtil;

import dolphin.tools.ble.BleUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Listens for incoming calls and, while the band is connected and the caller alert is on, sends
 * the caller's number or shortened contact name to the band, as SmsContentObserver does for SMS
 * (push kind 0 = call). A Chinese name goes glyph by glyph.
 */
public class TelephonyServer extends PhoneStateListener implements Handler.Callback {

    private final Context context;
    /**
     * The Handler is tied to the Looper of the thread that constructs this class, so handleMessage
     * runs on that thread. Constructing on a thread without a Looper throws.
     */
    private final Handler handler;
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;

    /**
     * Holds the glyph bytes of the Chinese name being sent, one 32-byte array per character. It is
     * non-empty only during a transfer and is cleared when the closing push succeeds or any step
     * fails.
     */
    private Vector<byte[]> callerName = new Vector<>();

    public TelephonyServer(Context context) {
        this.context = context;
        handler = new Handler(this);
    }

    public void monitorIncomingTelegram() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * LISTEN_NONE removes this listener, so later calls are ignored, but messages already queued
     * on handler still run.
     */
    public void stop() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Idle and off-hook changes are ignored, so only the ringing state leads to a push.
        if (state != TelephonyManager.CALL_STATE_RINGING) {
            return;
        }
        // "00" turns the caller alert off.
        if ("00".equals(DBUserApi.getAlertCallString(context))) {
            return;
        }
        if (!(BleUtil.checkBleEnable(context) && BleManager.instance(context).isConnected())) {
            return;
        }
        Message msg = new Message();
        msg.what = 0;
        // By default the raw number goes out as plain text. Only a usable name below replaces
        // sendStr or switches arg1.
        msg.arg1 = CASE_NUMBER;

        String sendStr = incomingNumber;
        LogUtil.i("来电 incomingNumber = " + incomingNumber);
        // A blank number skips the contact lookup and reaches handleMessage blank, which then
        // sends the alert with no text.
        if (!StringUtil.isBlank(incomingNumber)) {
            String name = getDisplayName(incomingNumber);
            LogUtil.i("来电 name = " + name);
            if (!StringUtil.isBlank(name)) {
                name = name.replace(" ", "");
                // For example, "王 小明 Tom" becomes "王小明Tom", matches here, and is cut to "王小明T",
                // which is sent as four glyphs.
                Matcher m = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(name);
                if (m.find()) {
                    // Chinese names keep Chinese, digits and letters, at most 4, sent as glyphs.
                    name = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
                    if (!StringUtil.isBlank(name)) {
                        if (name.length() > 4) {
                            name = StringUtil.subString(name, 0, 4);
                        }
                        msg.arg1 = CASE_CALLER;
                        sendStr = name;
                    }
                } else if (Pattern.compile("[\\da-zA-Z]").matcher(name).find()) {
                    // Other names keep digits and letters, at most 18, sent as text.
                    name = name.replaceAll("[^\\da-zA-Z]", "");
                    if (name.length() > 18) {
                        name = StringUtil.subString(name, 0, 18);
                    }
                    // arg1 stays CASE_NUMBER, so "Mary-Ann 2" goes out as the text "MaryAnn2". A
                    // name with no Chinese character, digit or letter leaves the number in
                    // sendStr.
                    sendStr = name;
                }
            }
        }
        handler.removeMessages(msg.arg1);
        msg.obj = sendStr;
        handler.sendMessage(msg);
    }

    //根据号码查询联系人姓名
    private String getDisplayName(String number) {
        // Returns the display name from the first contact row that matches the number. It returns
        // null when nothing matches or the query gives no cursor.
        String name = null;
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(personUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cur.close();
        }
        return name;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String sendStr = (String) msg.obj;
        BleServer server = BleServer.getBleInstance(context);
        // A blank number sends the alert with no text.
        if (StringUtil.isBlank(sendStr)) {
            // This is the same pushMsg("1", "", "0", "0") that closes a glyph transfer below.
            server.pushMsg("1", "", "0", "0").subscribe(new SubscriberErrorCatch<Boolean>());
        } else if (msg.arg1 == CASE_NUMBER) {
            // A number or a Latin name goes to the band as text in a single push.
            server.pushMsg("0", sendStr, "0", "0").subscribe(new SubscriberErrorCatch<Boolean>());
        } else if (callerName.size() == 0) {
            // A name still being sent keeps callerName non-empty; a new one waits for it.
            try {
                // generateCallerName fills a new list and returns it whole, so if it throws,
                // callerName stays empty and the chain below still sends the closing push with no
                // glyphs.
                callerName.addAll(generateCallerName(sendStr));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // One glyph request and its bytes per character, in order, then the closing push.
            Observable.from(callerName)
                    .concatMap(bytes -> server.pushMsgRequest("").subscribeOn(AndroidSchedulers.mainThread())
                            .concatMap(ok -> server.pushByte(bytes)))
                    .toList()
                    .concatMap(list -> server.pushMsg("1", "", "0", "0"))
                    .doOnNext(ok -> callerName.clear())
                    .doOnError(e -> callerName.clear())
                    .subscribe(new SubscriberErrorCatch<Boolean>());
        }
        // Returning false lets the Handler's own handleMessage run as well. A Chinese name that
        // arrives while callerName is non-empty matches no branch above and is not sent.
        return false;
    }

    /**
     * Each char becomes MatrixUtil's 32-byte 16x16 glyph, so "王小明T" gives four arrays. The filters
     * above keep only single UTF-16 units, so toCharArray splits no character.
     */
    private ArrayList<byte[]> generateCallerName(String str) throws IOException {
        ArrayList<byte[]> result = new ArrayList<>();
        for (char ch : str.toCharArray()) {
            result.add(MatrixUtil.unicode2Bytes(context, ch));
        }
        return result;
    }
}
