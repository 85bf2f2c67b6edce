/*
 * Runs BLE commands one at a time. A static list holds the pending commands, and currentCmd marks
 * the one in flight. addBleCmd appends a command and posts a progress message; handleMessage
 * starts the head command only while none is active, sending it either as a descriptor write or as
 * 20-byte characteristic writes. Notifications come back through the GATT callback registered in
 * the constructor: lines marked "NT+" or "nt+" are buffered until "\r\n" and then broadcast, and
 * other data goes to the active command. A command stays active until deleteCurrent or
 * deleteBleCmd completes it, removes it by id and posts the next step. The queue and the handler
 * are static, so an instance must be constructed before addBleCmd, and the most recently built
 * instance drives the queue.
 */
package com.ixdevia.weilyne.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixdevia.weilyne.constant.OtherContant;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.BleCharactCallback;
import com.litesuits.bluetooth.conn.BleDescriptorCallback;
import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.BleException;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * ble 指令队列
 */
public class BleOrderQueue implements Handler.Callback {

    /**
     * Pending commands in arrival order. While currentCmd is set, the head entry is the command in
     * flight. The list is also the lock for every queue change.
     */
    private static ArrayList<BleCmd> cmdQueue = new ArrayList<>();
    /**
     * Null means idle. handleMessage starts a command only while this is null.
     */
    static BleCmd currentCmd;
    /**
     * Replaced by each constructor. addBleCmd dereferences it, so calling that before any instance
     * exists throws NullPointerException.
     */
    static Handler handler = null;

    Context context;

    LiteBluetooth liteBluetooth = null;
    BluetoothGattCallback bluetoothGattCallback = null;

    public BleOrderQueue(Context context , LiteBluetooth liteBluetooth){
        this.context = context;
        this.liteBluetooth = liteBluetooth;
        // Handler(Callback) binds to the constructing thread's Looper, so that thread must have
        // one, and handleMessage runs on it.
        handler = new Handler(this);
        bluetoothGattCallback = new BluetoothGattCallback() {
                    @Override
                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                        super.onCharacteristicChanged(gatt, characteristic);

                        byte[] bytes = characteristic.getValue();
                        // Decodes the value from offset 0 as a string for the marker checks, while
                        // the raw bytes are what a command receives.
                        String strTemp = characteristic.getStringValue(0);
                        LogUtil.i("onCharacteristicChanged : hex = " +StringUtil.bytesToHexString(bytes));

                        // A marked line is broadcast once it is complete. Other data reaches a
                        // command only while no marked line is partly buffered.
                        if(isNotifyMessage(strTemp)) {
                            boradCastNotifyMessage();
                        }else if(notifyMessage.isEmpty()) {
                            synchronized (cmdQueue) {
                                // Only data from the active command's read characteristic is
                                // passed on. With no active command, or from another
                                // characteristic, the data is logged and dropped.
                                if (currentCmd != null && characteristic.getUuid().equals(currentCmd.charReadUUID)) {
                                    currentCmd = cmdQueue.get(0);
                                    currentCmd.callback.onReadData(bytes);
                                } else {
                                    LogUtil.i("onCharacteristicChanged : error !");
                                }
                            }
                        }
                    }

                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        // A disconnect fails the active command, and its failure removes it
                        // from the queue.
                        if(newState == BluetoothProfile.STATE_DISCONNECTED){
                            synchronized (cmdQueue) {
                                if (currentCmd != null ) {
                                    currentCmd = cmdQueue.get(0);
                                    currentCmd.callback.onFailed(new Throwable("Bluetooth Disconnected"));
                                }
                            }
                        }
                    }

                };

        // Registers the callback with liteBluetooth so that it receives the GATT notification and
        // connection events.
        this.liteBluetooth.addGattCallback(bluetoothGattCallback);
    }


    /**
     * Static buffer for marked notification text, shared across instances. Fragments are appended
     * here, and it is reset only after a broadcast.
     */
    static String notifyMessage = "";

    /**
     * 向对应界面发送通知数据
     */
    private boolean boradCastNotifyMessage(){

        LogUtil.i("boradCastNotifyMessage" + notifyMessage);
        // Receivers get the whole buffered text, "\r\n" included, under the extra key
        // broadcast_notify_message_data.
        Intent intent = new Intent(OtherContant.broadcast_notify_message);
        intent.putExtra(OtherContant.broadcast_notify_message_data , notifyMessage);
        context.sendBroadcast(intent);

        // Resetting the buffer lets the next marked line start fresh; otherwise isNotifyMessage
        // would keep appending to the old text.
        notifyMessage = "";

        return true;
    }

    /**
     * 判断数据是否是通知消息
     * @param str
     * @return
     */
    private boolean isNotifyMessage(String str){

        boolean result = false;
        // Example: "NT+AB" arrives without "\r\n" and is buffered. Then "C\r\n" arrives; it has no
        // marker, but the buffer does, so it is appended to give "NT+ABC\r\n", which is complete.
        if(str.contains("NT+") || notifyMessage.contains("NT+") || str.contains("nt+") || notifyMessage.contains("nt+")){
            notifyMessage += str;
            LogUtil.i("NotifyMessage = " + notifyMessage.replace("\r\n" , "") + " str = " + str.replace("\r\n" , ""));
            // A notification is complete only when "\r\n" has arrived; earlier fragments return
            // false and stay buffered, so the caller passes them to no command.
            if(notifyMessage.contains("\r\n")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 写入数据
     * 发送完成执行下一条指令
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {

        // Only the progress code is handled; other message codes are ignored.
        if(msg.what == OtherContant.handler_cmd_progress){


            synchronized (cmdQueue) {

                LogUtil.i("1 begin to wirte cmdQueue.size() =  " + cmdQueue.size());
                // Keeps one command in flight. Three quick addBleCmd calls post three messages:
                // the first starts command 1, and the other two find currentCmd set and do
                // nothing. The next command starts only when a delete posts again.
                if (cmdQueue.size() > 0 && currentCmd == null) {
                    currentCmd = cmdQueue.get(0);

                    LogUtil.i("2 begin to wirte id = " + currentCmd.content.replace("\r\n",""));

                    try {

                        // A non-null descriptorUUID selects a descriptor write; otherwise the
                        // buffer is written to the characteristic.
                        if (currentCmd.descriptorUUID != null) {

                            sendDescriptorValue(currentCmd);
                        }

                        else
                            sendCharacteristicBleCmd(currentCmd);

                    } catch (Exception e) {
                        // A send that throws fails the command like a failed write.
                        LogUtil.i(e + "");
                        currentCmd.callback.onFailed(e);
                    }
                }
            }
        }

        // Returning false also lets the Handler's own handleMessage run, which for a plain Handler
        // does nothing.
        return false;
    }


    /**
     * 指令入队
     */
    public synchronized static void addBleCmd(final BleCmd bleCmd) {

        // Synchronizes on the class and also locks cmdQueue, which is the lock that handleMessage
        // and the GATT callback take.
        LogUtil.i("1 添加指令 id = " + bleCmd.content.replace("\r\n",""));
        synchronized (cmdQueue) {
            cmdQueue.add(bleCmd);

        }
        LogUtil.i("2 添加指令 id = " + bleCmd.content.replace("\r\n",""));
        // If a command is already active, this message does nothing, so the new command waits its
        // turn.
        handler.sendEmptyMessage(OtherContant.handler_cmd_progress);
    }


    /**
     * 删除上一条指令 执行下一条指令
     */
    public synchronized static void deleteCurrent() {

        // When nothing is active this is a no-op, so a second call after completion does nothing.
        if(currentCmd != null) {
            String log = currentCmd.content.replace("\r\n", "");
            LogUtil.i("1 delete id = " + log);


            synchronized (cmdQueue) {
                // onComplate runs while the lock is held and before the entry is removed.
                currentCmd.callback.onComplate();

                // Removes only the first entry whose id matches the active command's id.
                for (int i = 0; i < cmdQueue.size(); i++) {
                    if (cmdQueue.get(i).id == currentCmd.id) {
                        cmdQueue.remove(i);
                        break;
                    }
                }

                // currentCmd is cleared before the message is posted, so handleMessage finds the
                // queue idle and can start the new head.
                currentCmd = null;
                handler.sendEmptyMessage(OtherContant.handler_cmd_progress);

            }
            LogUtil.i("2 delete id = " + log);
        }
    }

    /**
     * Completes the active command through its own callback, removes the entry whose id matches
     * bleCmd, and moves on. currentCmd must be non-null, since its content and callback are
     * dereferenced.
     */
    public synchronized static void deleteBleCmd(final BleCmd bleCmd){

        LogUtil.i("删除指令 id =" + currentCmd.content.replace("\r\n",""));
        synchronized (cmdQueue) {

            currentCmd.callback.onComplate();
            for (int i = 0; i < cmdQueue.size(); i++) {
                if (cmdQueue.get(i).id == bleCmd.id) {
                    cmdQueue.remove(i);
                    break;
                }
            }

            currentCmd = null;
            handler.sendEmptyMessage(OtherContant.handler_cmd_progress);
        }

    }


    /**
     * Locks on the class rather than on cmdQueue, so this read does not wait for the GATT callback
     * or handleMessage.
     */
    public synchronized static BleCmd getCurrent(){

        return currentCmd;
    }


    /**
     * Posts no progress message, so nothing runs until the next addBleCmd.
     */
    public synchronized static void clearBleCmd(){

        LogUtil.i("清空指令列表");
        synchronized (cmdQueue) {

            for (BleCmd bleCmd : new ArrayList<>(cmdQueue)) {
                LogUtil.i("清空指令列表 :" + bleCmd.content);
                // Each pending command, including the active one, is failed before the list is
                // emptied (a copy is walked, as the active one's failure removes it), so the queue
                // stays idle until the next addBleCmd.
                bleCmd.callback.onFailed(new Throwable(""));
            }
            cmdQueue.clear();
            currentCmd = null;
        }
    }


    /**
     * For a command: onWriteData fires once its whole buffer is written, onReadData fires per
     * matching notification, and onFailed or onComplate ends it.
     */
    public static interface CallBack {

        /**
         * 写入数据完成 执行指令
         */
        public void onWriteData();

        /**
         * 读取到数据
         * @param data
         */
        public void onReadData(byte[] data);

        /**
         * 出错
         * @param tx
         */
        public void onFailed(Throwable tx);

        /**
         * 成功结束
         */
        public void onComplate();
    }



    /**
     * 分包写特征值 写完成回调 写失败返回错误
     * @param req
     */
    private void sendCharacteristicBleCmd(final BleCmd req){

        // Ceiling division by 20. Example: a 45-byte buffer gives (45+19)/20 = 3 packets, covering
        // bytes 0-20, 20-40 and 40-45.
        int packageNum = (req.buffer.length + 19) / 20;

        // concatMap subscribes to each packet's write only after the previous one completes, so
        // the packets go out in order, one at a time.
        Observable.range(0, packageNum)
                .concatMap(new Func1<Integer, Observable<Boolean>>() {

                    @Override
                    public Observable<Boolean> call(Integer integer) {

                        int start = integer * 20;
                        int end = start + 20;
                        end = Math.min(end, req.buffer.length);
                        byte[] buffer = Arrays.copyOfRange(req.buffer, start, end);

                        return writeDate(req, buffer);
                    }
                })
                .reduce(new Func2<Boolean, Boolean, Boolean>() {

                    @Override
                    public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                        // Folds the per-packet results into one. Each write either emits true or
                        // errors, so a value reaches doOnNext only after every packet succeeded;
                        // the first error skips the remaining packets.
                        return aBoolean & aBoolean2;
                    }
                })
                .doOnNext(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean aBoolean) {
                        // Fires once, after the last packet, not once per packet.
                        req.callback.onWriteData();
                    }
                })
                .doOnError(new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        req.callback.onFailed(throwable);
                    }
                })
                .subscribe(new SubscriberErrorCatch());
    }



    private void sendDescriptorValue(final BleCmd cmd){

        // A fresh connector is used per write. The descriptor is addressed under the command's
        // read characteristic, not its write characteristic.
        LiteBleConnector bleConnector = liteBluetooth.newBleConnector();
        bleConnector.withUUIDString(cmd.serverUUID.toString(), cmd.charReadUUID.toString(), cmd.descriptorUUID.toString());
        bleConnector.writeDescriptor(cmd.buffer, new BleDescriptorCallback() {

            @Override
            public void onSuccess(BluetoothGattDescriptor bluetoothGattDescriptor) {

                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                cmd.callback.onWriteData();
            }

            @Override
            public void onFailure(BleException e) {

                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                cmd.callback.onFailed(new Throwable("write ble data error !"));
            }
        });
    }




    /**
     * Wraps a single packet write as an Observable that emits true and completes on success, or
     * errors on failure. subscribeOn issues the write on the Android main thread.
     */
    private Observable<Boolean> writeDate(final BleCmd cmd, final byte[] buffer){

        return Observable
                .create(new Observable.OnSubscribe<Boolean>() {

                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {

                        LiteBleConnector bleConnector = liteBluetooth.newBleConnector();
                        BleCharactCallback bleCharactCallback = new BleCharactCallback() {

                            @Override
                            public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {

                                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                            @Override
                            public void onFailure(BleException e) {

                                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                                subscriber.onError(new Throwable("write ble data error !"));
                            }
                        };

                        // Writes go to charWriteUUID under serverUUID, with no descriptor.
                        bleConnector.withUUIDString(cmd.serverUUID.toString(), cmd.charWriteUUID.toString(), null);
                        bleConnector.writeCharacteristic(buffer, bleCharactCallback);

                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 指令对象
     */
    public static class BleCmd implements Serializable {
        /**
         * Service UUID that holds both of the command's characteristics.
         */
        UUID serverUUID;
        UUID charWriteUUID;
        /**
         * Used both to match incoming notifications and as the parent of any descriptor write.
         */
        UUID charReadUUID;
        /**
         * Non-null selects the descriptor path in handleMessage.
         */
        UUID descriptorUUID;
        /**
         * Payload; on the characteristic path it is split into 20-byte packets.
         */
        byte[] buffer;
        CallBack callback;
        /**
         * Text used only in log lines, with "\r\n" stripped.
         */
        String content;
        /**
         * Key that deleteCurrent and deleteBleCmd use to find the queue entry to remove.
         */
        Integer id;
    }

}
