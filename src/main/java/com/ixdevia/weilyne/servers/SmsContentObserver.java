/*
 * Raises an SMS alert on the BLE device whenever the SMS provider reports a change. onChange reads
 * the provider's newest row and keeps it only if it is a received message with a date not handled
 * before. It turns the row's address into either the number or a cleaned contact name and passes
 * that as a Message to mHandler, whose callback is handleMessage. There, blank text sends a plain
 * alert, a number or Latin name is sent as text, and a name with Chinese characters is streamed
 * one character at a time before a closing alert.
 */
package com.ixdevia.weilyne.servers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;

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

public class SmsContentObserver extends ContentObserver implements Handler.Callback {

    /**
     * Built on the Looper of the constructing thread, so handleMessage runs there, while onChange
     * is delivered through the handler passed to super.
     */
    private final Handler mHandler;
    private final Context mContext;
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;
    /**
     * Set true before the first alert is queued and never cleared in this class, so handleMessage
     * acts on every message queued after that.
     */
    private boolean flag = false;

    /**
     * Byte arrays of the name being streamed. While this is non-empty, new CASE_CALLER messages
     * are ignored.
     */
    private Vector<byte[]> callerName = new Vector<>();
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private Cursor cursor;

    private long mReceivedMsgDate = 0;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        this.mContext = context;
        mHandler = new Handler(this);
    }

    /**
     * Guards against onChange firing again for the same newest row: the same date means the row
     * was already handled.
     */
    private boolean checkSameItem(long date) {
        if (mReceivedMsgDate == date) {
            return true;
        }
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        try {
            try {
                // A stored sms setting of "00" turns SMS alerts off; a missing row or a
                // SQLException leaves them on.
                Other sms = new OtherServer(mContext).getOther(null, Other.Type.sms);
                if (sms != null && sms.getValue().equals("00")) {
                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // 第一步：读本地收件箱的短信 ，由于只拦截最新发的短信，所以只取第一条信息便可
            cursor = mContext.getContentResolver().query(Uri.parse("content://sms/"),
                    new String[]{"*"}, "_id>?", new String[]{"-1"},
                    "date desc");
            // The filter _id > -1 keeps every row, so with date desc the first row is the newest
            // message in any box.
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    String _id = cursor.getString(cursor.getColumnIndex("_id"));
                    String incomingNumber = cursor.getString(cursor
                            .getColumnIndex("address"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    // Only a received message (type 1) alerts; a sent or draft one is the newest
                    // row too.
                    if (cursor.getInt(cursor.getColumnIndex("type")) != 1)
                        return;

                    // The date is recorded before the BLE check, so a row is handled only once
                    // even if the device was disconnected at that moment.
                    if (checkSameItem(date))
                        return;
                    else
                        mReceivedMsgDate = date;

                    Log.d("11", "拦截到短信：body=" + body + ";_id=" + _id
                            + ";address=" + incomingNumber);

                    //来电提醒/短信提醒
                    if (BleUtil.checkBleEnable(mContext) && BleManager.instance(mContext).isConnected()) {
                        flag = true;

                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = CASE_NUMBER;

                        // Defaults to the raw address, which is sent when no contact name is found
                        // or the name has nothing usable.
                        String sendStr = incomingNumber;
                        LogUtil.i("来电 incomingNumber = " + incomingNumber);
                        if (!StringUtil.isBlank(incomingNumber)) {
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

                                    // Otherwise a name with any digit or ASCII letter is cut to
                                    // those characters, at most 18, and still sent as CASE_NUMBER
                                    // text; "ab.c-2" becomes "abc2". A name with none leaves
                                    // sendStr as the number.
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

                        mHandler.removeMessages(msg.arg1);
                        msg.obj = sendStr;
                        // The BLE writes happen later, in handleMessage on mHandler's thread.
                        mHandler.sendMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because the cursor is a field, it is closed and nulled here on every exit, including
            // the early returns above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
    }


    //根据号码查询联系人姓名
    private String getDisplayName(String mAddress) {
        String name = null;
        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        // PhoneLookup matches the appended address against stored numbers; a number with no
        // contact gives an empty cursor and a null result.
        Uri personUri = Uri.withAppendedPath(uri, mAddress);
        ContentResolver cr = mContext.getContentResolver();
        Cursor cur = cr.query(personUri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);
        if (cur.moveToFirst()) {
            int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            //总是取到地一个名字，可能需要优化
            name = cur.getString(nameIdx);
            cur.close();
        }

        return name;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String sendStr = (String) msg.obj;
        BleServer server = BleServer.getBleInstance(mContext);
        // sendStr is blank only when the address was blank. It then sends the alert with first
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
                    // Only one name stream runs at a time; a CASE_CALLER message that arrives
                    // while callerName is still filled is dropped.
                    if (callerName.size() == 0) {
                        try {
                            LogUtil.i("来电提醒 名称 = " + sendStr);
                            ArrayList<byte[]> bs = generateCallerName(sendStr);
                            if (bs != null) {
                                callerName.clear();
                                callerName.addAll(bs);
                            }
                        } catch (IOException e) {
                            // On an IOException, callerName stays empty, so the chain below sends
                            // only the closing alert.
                            e.printStackTrace();
                        }
                        // concatMap runs the characters strictly in order. For each byte array,
                        // pushMsgRequest("") is subscribed on the main thread and is followed by
                        // pushByte with that array. toList waits for all of them, so for a
                        // 3-character name three request-and-byte pairs finish before the single
                        // closing pushMsg.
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
                                // Emptying callerName on success or error lets the next
                                // CASE_CALLER message start a new stream.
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

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    private ArrayList<byte[]> generateCallerName(String str) throws IOException {
        // One byte array per UTF-16 char, in order, from MatrixUtil.unicode2Bytes; an IOException
        // from it aborts the whole list.
        char[] chars = str.toCharArray();

        ArrayList<byte[]> result = new ArrayList<>();
        for (char ch : chars) {
            result.add(MatrixUtil.unicode2Bytes(mContext, ch));
        }

        return result;
    }
}
