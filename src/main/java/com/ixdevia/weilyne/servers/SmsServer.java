/*
 * Handles SMS broadcasts and raises an alert on the BLE device for each PDU they carry. onReceive
 * checks the stored sms setting and the BLE connection, picks the sender's number or a cleaned
 * contact name, and queues it as a Message to handler. handleMessage runs as that handler's
 * callback. It sends a number or Latin name as text, or streams a name with Chinese characters one
 * byte array at a time before a closing alert. The constructor's context serves handleMessage and
 * getDisplayName, while onReceive uses the broadcast's context for the setting and connection
 * checks.
 */
package com.ixdevia.weilyne.servers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.servers.OtherServer;
import com.ixdevia.weilyne.utils.MatrixUtil;

import dolphin.tools.ble.BleUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SmsServer extends BroadcastReceiver implements Handler.Callback {

    /**
     * Created on the Looper of the thread that constructs this receiver; handleMessage runs there.
     */
    private final Handler handler;
    private Context context;
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;
    /**
     * Set true whenever an alert is queued and never reset here.
     */
    private boolean flag = false;

    /**
     * Byte arrays of the name being streamed; while this is non-empty, further CASE_CALLER
     * messages are skipped.
     */
    private Vector<byte[]> callerName = new Vector<>();
    /**
     * Queried by getDisplayName for recent rows from the sender.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    public SmsServer(Context context) {
        handler = new Handler(this);
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // A broadcast without extras is ignored.
        if (bundle != null) {
            try {
                // A stored sms setting of "00" disables alerts; a SQLException is logged and
                // alerts stay on.
                Other sms = new OtherServer(context).getOther(null, Other.Type.sms);
                if (sms != null && sms.getValue().equals("00")) {
                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Object[] pdus = (Object[]) bundle.get("pdus");
            // Each PDU is handled on its own, so a message delivered in 3 PDUs queues 3 alerts.
            for (Object object : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
                LogUtil.e("number:" + sms.getOriginatingAddress());
                String incomingNumber = sms.getOriginatingAddress();

                // With BLE off or no connection the PDU is skipped and nothing is queued.
                if (BleUtil.checkBleEnable(context) && BleManager.instance(context).isConnected()) {
                    flag = true;
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = CASE_NUMBER;

                    // The sender address is the default text. It is kept when no name is found or
                    // the name has nothing usable.
                    String sendStr = incomingNumber;
                    LogUtil.i("来电 incomingNumber = " + incomingNumber);
                    if (!StringUtil.isBlank(incomingNumber)) {
                        // The name comes from the newest row of the last two minutes from the PDU's
                        // address; with no such row yet, the number is sent.
                        String name = getDisplayName(incomingNumber);
                        LogUtil.i("来电 name = " + name);
                        if (!StringUtil.isBlank(name)) {
                            name = name.replace(" ", "");
                            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                            Matcher m = p.matcher(name);

                            if (m.find()) {
                                //有中文
                                name = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");

                                if (!StringUtil.isBlank(name)) {
                                    if (name.length() > 4) {
                                        name = StringUtil.subString(name, 0, 4);
                                    }
                                    msg.arg1 = CASE_CALLER;
                                    sendStr = name;
                                }

                            } else {

                                // Without such characters, any digit or ASCII letter keeps the
                                // name as text: "ab.c-2" becomes "abc2", is cut at 18, and stays
                                // CASE_NUMBER.
                                Pattern p1 = Pattern.compile("[\\da-zA-Z]");
                                Matcher m1 = p1.matcher(name);
                                if (m1.find()) {
                                    //没有中文，先判断是否有数字和字母
                                    name = name.replaceAll("[^\\da-zA-Z]", "");
                                    if (name.length() > 18) {
                                        name = StringUtil.subString(name, 0, 18);
                                    }
                                    sendStr = name;
                                }
                            }
                        }
                    }
                    handler.removeMessages(msg.arg1);
                    msg.obj = sendStr;
                    // handleMessage does the BLE writes later, on handler's thread.
                    handler.sendMessage(msg);
                }
            }
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        String sendStr = (String) msg.obj;
        BleServer server = BleServer.getBleInstance(context);
        // Blank text follows only from a blank sender address. It sends the alert with first
        // argument "1" and no text.
        if (flag && StringUtil.isBlank(sendStr)) {
            server.pushMsg("1", "", "0", "1")
                    .subscribe(new SubscriberErrorCatch<Boolean>());
        } else if (flag) {
            switch (msg.arg1) {
                case CASE_NUMBER:
                    server.pushMsg("0", sendStr, "0", "1")
                            .subscribe(new SubscriberErrorCatch<Boolean>());
                    break;
                case CASE_CALLER:
                    // A new name stream starts only when callerName is empty, so names that arrive
                    // mid-stream are dropped.
                    if (callerName.size() == 0) {
                        try {
                            LogUtil.i("来电提醒 名称 = " + sendStr);
                            ArrayList<byte[]> bs = generateCallerName(sendStr);
                            if (bs != null) {
                                callerName.clear();
                                callerName.addAll(bs);
                            }
                        } catch (IOException e) {
                            // On failure callerName stays empty, and the chain sends only the
                            // closing alert.
                            e.printStackTrace();
                        }
                        // Characters go strictly one after another. Each waits for
                        // pushMsgRequest(""), subscribed on the main thread, and then pushByte
                        // with its array. The outer toList holds back the closing pushMsg until
                        // every pair is done.
                        Observable.from(callerName)
                                .concatMap(new Func1<byte[], Observable<?>>() {
                                    @Override
                                    public Observable<?> call(final byte[] bytes) {
                                        return server.pushMsgRequest("").subscribeOn(AndroidSchedulers.mainThread()).concatMap(
                                                new Func1<Boolean, Observable<?>>() {
                                                    @Override
                                                    public Observable<?> call(Boolean aBoolean) {
                                                        return server.pushByte(bytes);
                                                    }
                                                }).toList();
                                    }
                                }).toList().concatMap(new Func1<Object, Observable<?>>() {
                            @Override
                            public Observable<?> call(Object o) {
                                LogUtil.i("TelephonyServer callerName.clear()");
                                return server.pushMsg("1", "", "0", "1");
                            }
                        }).doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                LogUtil.i("TelephonyServer doOnNext callerName.clear()");
                                // Clearing on both success and error frees callerName for the next
                                // name.
                                callerName.clear();
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.i("TelephonyServer doOnError callerName.clear()");
                                callerName.clear();
                            }
                        }).subscribe(new SubscriberErrorCatch<Object>());
                    }
                    break;

            }
        }

        // Returning false lets the Handler fall through to its own empty handleMessage.
        return false;
    }

    private String getDisplayName(String address) {
        Uri uri = SMS_INBOX;
        String[] projection = new String[]{"person"};

        // Only rows newer than two minutes before now count; at now = 1,000,000 ms the cutoff is
        // 880,000 ms. The address is bound as a parameter.
        String where = "date >  "
                + (System.currentTimeMillis() - 2 * 60 * 1000) + " and address = ?";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cur = contentResolver.query(uri, projection, where, new String[]{address},
                "date desc");

        if (cur == null) {
            return null;
        }
        String number = null;
        // The newest matching row wins. Its person column is read as a contact id, which is null
        // when absent.
        if (cur.moveToNext()) {
            number = cur.getString(cur.getColumnIndex("person"));
        }
        LogUtil.e("联系人Index：" + number);

        if (number != null) {
            String[] phones_projection = new String[]{"display_name",
                    "contact_id"};
            // The id from the person column goes straight into the selection; the first phone row
            // of that contact supplies display_name.
            String phones_where = "contact_id=" + number;
            Cursor cur1 = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    phones_projection, phones_where, null, null);
            if (cur1 != null && cur1.moveToNext()) {
                String name = cur1
                        .getString(cur1
                                .getColumnIndex("display_name"));
                if (name != null) {
                    LogUtil.e("联系人：" + name);
                    return name;
                }
            }

        }
        // No recent row, no person value or no phone row all end in null, so the number is sent.
        return null;
    }

    private ArrayList<byte[]> generateCallerName(String str) throws IOException {
        // One byte array per UTF-16 char from MatrixUtil.unicode2Bytes; any IOException aborts the
        // whole list.
        char[] chars = str.toCharArray();

        ArrayList<byte[]> result = new ArrayList<>();
        for (char ch : chars) {
            result.add(MatrixUtil.unicode2Bytes(context, ch));
        }

        return result;
    }
}
