package com.ixdevia.weilyne.models.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.ixdevia.weilyne.bluetooth.BleApi;
import com.ixdevia.weilyne.bluetooth.BleOrderQueue;
import com.ixdevia.weilyne.constant.OtherContant;

import dolphin.tools.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

/**
 * The text protocol on top of BleApi. A command is written as "AT+NAME[=args]\r\n"; its reply is
 * one line "<echo>:<p0>[,<p1>...]\r\n" on the notify characteristic, which may arrive in several
 * packets. A history package ("AT+DATA=<n>\r\n") is answered by a header line
 * "AT+DATA:<n>,<total>,<type>,<length>\r\n" followed by <length> bytes of 6-byte records.
 * BleApi removes a command that waits for a reply only when it fails, so each reply, once
 * complete, removes the current command and lets the queue go on.
 */
public class BleTools {

    public static Observable<String> sendTextMessage(UUID serverUuid, UUID writeUuid, UUID notifyUuid, String cmd) {
        return sendTextMessage(serverUuid, writeUuid, notifyUuid, cmd, OtherContant.default_timeout);
    }

    /**
     * Emits the reply line once, "\r\n" included, then completes.
     */
    public static Observable<String> sendTextMessage(final UUID serverUuid, final UUID writeUuid, final UUID notifyUuid,
                                                     final String cmd, final int timeout) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Packets of one reply collect here until the first CRLF arrives.
                final StringBuilder reply = new StringBuilder();
                BleApi.sendMsg(serverUuid, writeUuid, notifyUuid, cmd, timeout)
                        .subscribe(new Subscriber<byte[]>() {
                            boolean done = false;

                            @Override
                            public void onNext(byte[] bytes) {
                                // Once the line is complete, later packets on this subscription
                                // are ignored.
                                if (done) {
                                    return;
                                }
                                // ISO-8859-1 maps each byte to one char, so a packet boundary
                                // never splits a character and char offsets equal byte offsets.
                                reply.append(new String(bytes, Charset.forName("ISO-8859-1")));
                                int end = reply.indexOf("\r\n");
                                if (end < 0) {
                                    return;
                                }
                                done = true;
                                // Anything after the first CRLF is dropped. E.g. packets
                                // "AT+BATT:" and "87\r\n" give "AT+BATT:87\r\n".
                                String line = reply.substring(0, end + 2);
                                LogUtil.i("reply of " + cmd.replace("\r\n", "") + " = " + line.replace("\r\n", ""));
                                subscriber.onNext(line);
                                subscriber.onCompleted();
                                // Removed only after the subscriber is told; without it, the queue
                                // would wait until BleApi fails the command.
                                BleOrderQueue.deleteCurrent();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // BleApi already removes a failed command, so nothing is removed
                                // here.
                                subscriber.onError(e);
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
            }
        });
    }

    /**
     * "AT+BATT:87" gives ["87"], "AT+ALARM:1,2" gives ["1","2"]; a reply without ':' is split
     * whole.
     */
    public static String[] parseCmdResponse(String response) {
        // split drops trailing empty fields: "AT+X:1," gives ["1"], and "AT+X:" gives [""].
        return response.substring(response.indexOf(':') + 1).split(",");
    }

    /**
     * Asks for one history package and emits it once its header and all its data bytes are in.
     */
    public static Observable<MonitorData> requestData(final UUID serverUuid, final UUID writeUuid, final UUID notifyUuid,
                                                      final String cmd) {
        return Observable.create(new Observable.OnSubscribe<MonitorData>() {
            @Override
            public void call(final Subscriber<? super MonitorData> subscriber) {
                // Kept as bytes, since the data after the header line is binary and may hold any
                // value.
                final ByteArrayOutputStream received = new ByteArrayOutputStream();
                BleApi.sendMsg(serverUuid, writeUuid, notifyUuid, cmd, OtherContant.default_timeout)
                        .subscribe(new Subscriber<byte[]>() {
                            boolean done = false;

                            @Override
                            public void onNext(byte[] bytes) {
                                if (done) {
                                    return;
                                }
                                received.write(bytes, 0, bytes.length);
                                byte[] all = received.toByteArray();
                                // The header comes first, so the first CRLF found is always the
                                // header's end.
                                int end = indexOfLineEnd(all);
                                if (end < 0) {
                                    return;
                                }
                                MonitorData monitorData = new MonitorData();
                                // The header is parsed again with each packet until all its data
                                // is in.
                                monitorData.header = new Header(new String(all, 0, end + 2));
                                int start = end + 2;
                                // Wait until header.length bytes follow the CRLF. E.g.
                                // "AT+DATA:3,9,1,12\r\n" needs 12 more bytes, two 6-byte records.
                                if (all.length - start < monitorData.header.length) {
                                    return;
                                }
                                monitorData.data = new ArrayList<Byte>();
                                // Bytes beyond length are dropped.
                                for (int i = start; i < start + monitorData.header.length; i++) {
                                    monitorData.data.add(all[i]);
                                }
                                done = true;
                                subscriber.onNext(monitorData);
                                subscriber.onCompleted();
                                BleOrderQueue.deleteCurrent();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
            }
        });
    }

    private static int indexOfLineEnd(byte[] bytes) {
        // Stops one short of the end, since a CR needs a following byte to make the pair.
        for (int i = 0; i + 1 < bytes.length; i++) {
            if (bytes[i] == '\r' && bytes[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    /**
     * The product name a device advertises, which is the name its BtDev row is stored under.
     */
    public static String getProductorByMac(String mac) {
        // getName can be null while the system does not yet know the device's name.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).getName();
    }

    public static class Header {
        /** package number asked for */
        public int no;
        /** number of packages after package 0 */
        public int total;
        /** OtherContant.datatype_* */
        public int type;
        /** data bytes that follow the header line */
        public int length;
        /** the header line as received */
        public String original;

        Header(String original) {
            this.original = original;
            // Fields in the order no, total, type, length; fewer than four, or one that is not a
            // number, throws.
            String[] param = parseCmdResponse(original.replace("\r\n", ""));
            no = Integer.parseInt(param[0]);
            total = Integer.parseInt(param[1]);
            type = Integer.parseInt(param[2]);
            length = Integer.parseInt(param[3]);
        }
    }

    public static class MonitorData {
        public Header header;
        public List<Byte> data;
        /** device clock offset in seconds (AT+TIMEZONE), set by the sync */
        public long time_dev;

        /**
         * Share of the history read so far, 0..100: package n of total.
         */
        public int getProgress() {
            // Integer division rounds down: package 3 of 8 gives 37. A total of 0 means package 0
            // is the whole history.
            return header.total == 0 ? 100 : header.no * 100 / header.total;
        }
    }
}
