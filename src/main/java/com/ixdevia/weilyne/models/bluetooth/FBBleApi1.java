/*
 * Sends text commands to a Bluetooth device and turns each reply into a typed result. Most methods
 * build the command from a constant prefix, an optional "=" and argument, and a "\r\n" terminator,
 * then send it through sendTextMessage to BleTools with the fixed service, request and response
 * UUIDs. Setters mostly ignore the reply and map it to true. Getters strip "\r\n" and take the
 * first field from BleTools.parseCmdResponse. Raw byte and descriptor writes go straight to
 * BleApi, and syncData hands the multi-package download to SyncDataOnSubscribe, which calls
 * getTimeZone and requestData.
 */
package com.ixdevia.weilyne.models.bluetooth;

import android.util.Log;

import com.ixdevia.weilyne.bluetooth.BleApi;
import com.ixdevia.weilyne.bluetooth.BleOrderQueue;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;

import java.text.DecimalFormat;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/** @class
 *  @brief: io 接口
 */
public class FBBleApi1 {

    /**
     * Passed as the service argument to every BleTools and BleApi call in this class, together
     * with UUID_REQUEST and UUID_RESPONSE.
     */
    public static final UUID UUID_SERVER = UUID.fromString("7a3e0001-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public static final UUID UUID_REQUEST = UUID.fromString("7a3e0002-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public final static UUID UUID_RESPONSE = UUID.fromString("7a3e0003-5c1b-4e2a-9d47-2b8f6e1c0a53");
    /**
     * Used only by sendDescriptorMessage, as the extra argument to BleApi.sendDescriptorUuid.
     */
    public final static UUID UUID_DESCRIPTOR = UUID.fromString("7a3e0004-5c1b-4e2a-9d47-2b8f6e1c0a53");


    /**
     * Logs the command under a fixed tag, then relies on BleTools' own default timeout, unlike the
     * two-argument overload.
     */
    public static Observable<String> sendTextMessage(String cmd) {
        Log.d("12/24","fbbleapi sendTextMessageg cmd ="+cmd);
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd);
    }

    /**
     * Same as the one-argument overload but without logging and with a caller-chosen timeout;
     * getStaticHeartRateBegin passes 30000 here.
     */
    public static Observable<String> sendTextMessage(String cmd, int timout) {
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, timout);
    }

    /**
     * Sends the caller's buffer alongside cmd; each reply's bytes are dropped and mapped to null,
     * so callers only learn whether the send emitted, completed or failed.
     */
    public static Observable<Void> sendNotifyMessage(String cmd, byte[] buffer) {
        return BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, buffer).map(
                new Func1<byte[], Void>() {
                    @Override
                    public Void call(byte[] bytes) {
                        return null;
                    }
                }
        );
    }

    public static Observable<Void> sendNotifyMessage(String cmd) {
        // The payload is the command's own bytes in the platform default charset, from
        // String.getBytes().
        return BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, cmd.getBytes()).map(
                new Func1<byte[], Void>() {
                    @Override
                    public Void call(byte[] bytes) {
                        return null;
                    }
                }
        );
    }

    /**
     * Same null-mapping as sendNotifyMessage, but routed through BleApi.sendDescriptorUuid with
     * the descriptor UUID added.
     */
    public static Observable<Void> sendDescriptorMessage(String cmd, byte[] buffer) {
        return BleApi.sendDescriptorUuid(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, UUID_DESCRIPTOR,
                cmd, buffer).map(
                new Func1<byte[], Void>() {
                    @Override
                    public Void call(byte[] bytes) {
                        return null;
                    }
                }
        );
    }

    public static Observable<Boolean> turnOnVersionNotify() {
        // Sends "notify 1" with an empty buffer through the descriptor path and turns each
        // emission into true.
        return sendDescriptorMessage("notify 1", new byte[]{}).map(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return true;
            }
        });
    }

    /**
     * Already ends in "\r\n", so getVer sends it as is instead of appending a terminator as most
     * other commands do.
     */
    public static final String getEfm32Version = "AT+EFM32VER\r\n";

    public static Observable<String> getVer() {
        return sendTextMessage(getEfm32Version).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Only the terminator is removed; the reply is not passed through
                // parseCmdResponse, so the whole text after stripping is returned.
                return s.replace("\r\n", "");
            }
        });
    }

    public static final String setSlpTime = "AT+SLPTIME";

    public static final String setSleepTime = "NT+SLPTIME";

    public static final String bind = "AT+BOND";

    public static Observable<Boolean> bind() {
        // A reply containing "err" in any letter case maps to false, and concatMap turns false
        // into an error; downstream therefore sees either true or onError("please confirm"), never
        // false. Example: "ERROR\r\n" lowercases to "error\r\n", contains "err", and fails.
        return sendTextMessage(bind + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !s.toLowerCase().contains("err");
            }
        }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                return aBoolean ? Observable.just(true) :
                        Observable.<Boolean>error(new Throwable("please confirm"));
            }
        });
    }


    /**
     * Unlike most prefixes this one already includes "=", so setTime appends the caller's time
     * string directly.
     */
    public static final String setTime = "AT+TIME=";
    ///*** 设置时间
    public static Observable<Boolean> setTime(String time) {
        return sendTextMessage(setTime+time+"\r\n").map
                (new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    public static final String enable = "AT+ACT";

    public static Observable<Boolean> enable() {
        // Always sends "AT+ACT=1"; the result is true only when the first parsed field is the
        // integer 1, and a non-numeric field makes Integer.valueOf throw, which map turns into
        // onError.
        return sendTextMessage(enable+"=1\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                String[] param = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                return Integer.valueOf(param[0]) == 1;
            }
        });
    }

    public static final String turnOff = "AT+OFF";

    public static Observable<Boolean> turnOff() {
        return sendTextMessage(turnOff+"\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    public static final String getBattery = "AT+BATT";

    public static Observable<Integer> getBattery() {
        return sendTextMessage(getBattery+"\r\n").map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                // The first parsed field must be a decimal integer, otherwise
                // NumberFormatException reaches the subscriber as onError.
                return Integer.valueOf(BleTools.parseCmdResponse(s.replace("\r\n", ""))[0]);
            }
        });
    }

    public static final String step = "AT+PACE";

    public static Observable<Integer> getStep() {
        return sendTextMessage(step+"\r\n").map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                return Integer.valueOf(BleTools.parseCmdResponse(s.replace("\r\n", ""))[0]);
            }
        });
    }

    public static Observable<Boolean> setStep(Integer pace) {
        // Pads to at least five digits: 123 becomes "00123", giving "AT+PACE=00123\r\n"; 123456
        // keeps all six digits and -5 becomes "-00005". A null pace makes format throw
        // IllegalArgumentException before any Observable is returned.
        DecimalFormat format = new DecimalFormat("00000");
        return sendTextMessage(step+"=" + format.format(pace) + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    ////    固件sn号
    public static final String getSn = "AT+SN\r\n";

    /**
     * Includes its terminator, so getSn sends it unchanged.
     */
    public static Observable<String> getSn() {
        return sendTextMessage(getSn).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Returns the first parsed field as text with no numeric conversion.
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }


    /**
     * Also the prefix of requestData(Integer), which appends "=" and a package number to it.
     */
    public static final String generateData = "AT+DATA";

    public static final String requestData = "AT+DATA";

    public static Observable<Boolean> generateData() {
        // Sends the bare "AT+DATA\r\n" with no package number, unlike requestData(Integer).
        return sendTextMessage(generateData + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    public static final String stepStore = "AT+STEPSTORE";

    public static Observable<Boolean> stepStore() {
        return sendTextMessage(stepStore + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    public static final String setHandsup = "AT+HANDSUP";

    public static Observable<Boolean> setHandup(String handup) {
        return sendTextMessage(setHandsup + "=" + handup + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setHrmonitor = "AT+HRMONITOR";

    public static Observable<Boolean> setHrMonitor(String hrMonitor) {
        return sendTextMessage(setHrmonitor + "=" + hrMonitor + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setAlarmClock = "AT+ALARM";

    public static Observable<Boolean> setAlarmClock1(String alarm) {
        return sendTextMessage(setAlarmClock+"="+alarm+"\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setAlarmClock2 = "AT+ALARM2";

    public static Observable<Boolean> setAlarmClock2(String alarm) {
        return sendTextMessage(setAlarmClock2+"="+alarm+"\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setSportAim = "AT+DEST";

    public static Observable<Boolean> setSportAim(String sportAim) {
        // A sportAim of exactly four characters gets a leading "0": "8000" becomes
        // "AT+DEST=08000\r\n". Any other length is sent unchanged, and a null sportAim throws
        // NullPointerException on length().
        return sendTextMessage(setSportAim+"="+(sportAim.length()==4?"0":"")+sportAim+"\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    /**
     * Prefix used by enableStepReport, which sends "AT+TOPACE=" followed by the code.
     */
    public static final String setTotalPace = "AT+TOPACE";//每天的总步数

    /**
     * Private and not final, so the command text can be reassigned at run time; setTWhour reads it
     * on each call.
     */
    private static String tw_hours="AT+TIMEFORMAT";
    public static Observable<java.lang.Object>setTWhour(int isTW) {
        Log.i("tw_hours",isTW+"");
        // The return type is Observable<Object>, so map's result type is inferred as Object; each
        // emitted value is the Boolean true typed as Object.
        return sendTextMessage(tw_hours+"="+isTW+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }
    public static Observable<Boolean> enableStepReport(int code) {
        return sendTextMessage(setTotalPace + "=" + code + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    /**
     * Includes "=", so setSyncFlag appends the integer directly: 1 gives "AT+SYNCFLAG=1\r\n".
     */
    public static final String setSyncFlag = "AT+SYNCFLAG=";

    public static Observable<Boolean> setSyncFlag(int falg) {
        return sendTextMessage(setSyncFlag + falg + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setSitAlarm = "AT+SITALARM=";

    public static Observable<Boolean> setSitAlarm(String alarm) {
        return sendTextMessage(setSitAlarm + alarm + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setRunParam = "AT+RUN";

    public static Observable<String> setRunParam(int flag) {
        // Returns the first parsed field of the reply as text rather than a Boolean.
        return sendTextMessage(setRunParam + "=" + flag + "\r\n").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }

    public static final String pushMsg = "AT+PUSH";


    public static Observable<String> pushMsg(String type, String str, String time, String snsType) {
        return sendTextMessage(
                pushMsg + "=" + type + "," + (str == null ? "" : str) + "," + (time == null ? "" : time) + "," + (snsType == null ? "" : snsType) + "\r\n"
        ).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }

    public static final String requestPushMsg1 = "AT+PUSHMSG1\r\n";

    /**
     * Includes its terminator, so requestPushMsg1 sends it unchanged and returns the first parsed
     * field.
     */
    public static Observable<String> requestPushMsg1() {
        return sendTextMessage(requestPushMsg1).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }


    public static Observable<Boolean> sendByteData(final String cmd, final byte[] buffer) {
        // Each subscription starts its own BleApi.sendMsg. The subscriber gets a single null on
        // the first reply, followed by completion, or the send's error.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // ArrayUtils.addAll returns a new array, so the bytes sent are a copy of buffer; a
                // null buffer yields an empty array.
                byte[] bytes = ArrayUtils.addAll(buffer, new byte[]{});
                BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, bytes)
                        .map(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                // On the first reply the text is logged, the current BleOrderQueue
                                // entry is removed, and only then is the outer subscriber notified
                                // and completed.
                                String res = new String(bytes);
                                LogUtil.i("sendByteData = " + res.replace("\r\n", ""));
                                BleOrderQueue.deleteCurrent();
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                                return true;
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        }).subscribe(new SubscriberErrorCatch());
            }
        });
    }

    public static final String staticHeart = "AT+HEART";

    ///*** 获得静态心率
    public static Observable<Integer> getStaticHeartRateBegin() {
        // Passes 30000 as the timeout instead of the default, then turns a reply containing "err"
        // in any case into an error. Otherwise it emits the first parsed field as an int.
        return sendTextMessage(staticHeart+"=1" + "\r\n", 30000)
                .concatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        // Parsing runs before the "err" check, so it happens on every reply.
                        String[] param = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                        return s.toLowerCase().contains("err") ?
                                Observable.<Integer>error(new Throwable("sorry , measure heart rate failed")) :
                                Observable.just(Integer.valueOf(param[0]));
                    }
                });
    }

    ///*** 提前关闭
    public static Observable<Boolean> getStaticHeartRateEnd() {
        // "AT+HEART=0" is the stop counterpart of the "=1" sent by getStaticHeartRateBegin; the
        // reply is ignored.
        return sendTextMessage(staticHeart+"=0" + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setLan = "AT+LAN=";

    public static Observable<Boolean> setLan(int lan) {
        // Logs the language code under an empty tag.
        Log.d("", "" + lan);
        return sendTextMessage(setLan + lan + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    //*** 设置身高
    public static final String setHeight = "AT+HEIGHT";
    public static Observable<Boolean> setHeight(int height) {
        // Sends the height as a plain decimal integer: 175 becomes "AT+HEIGHT=175\r\n".
        return sendTextMessage(setHeight +"="+height+ "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    public static final String setWeight = "AT+WEIGHT";

    public static Observable<Boolean> setWeight(String weight) {
        // The weight string is sent verbatim with no padding or validation.
        return sendTextMessage(setWeight + "=" + weight + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String setSex = "AT+SEX=";

    ///* 设定性别
    public static Observable<Boolean> setSex(int sex) {
        // The constant already includes "=", so the integer is appended directly.
        return sendTextMessage(setSex + sex + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    ///*** 寻找手环
    public static final String locatingBand = "AT+FINDBT=1";

    public static Observable<Boolean> LocatingBand() {
        // locatingBand already carries "=1", so only the terminator is added.
        return sendTextMessage(FBBleApi1.locatingBand+"\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    ///*** 短信来电提醒
    public static Observable<Boolean> setSmsIncoming() {
        return sendTextMessage(FBBleApi1.locatingBand+"\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static final String resetreas = "AT+RESETREAS";
    public static Observable<String> resetRAES() {
        return sendTextMessage(resetreas+"\r\n").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Returns the first parsed field of the reply as text.
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }

    ///*** 获取时区
    public static final String timezone = "AT+TIMEZONE";
    public static Observable<Integer> getTimeZone() {
        return sendTextMessage(timezone+"\r\n")
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        try {
                            // A reply with no ':' after stripping yields 0 without parsing.
                            if (s.replace("\r\n", "").split(":").length == 1) {
                                return 0;
                            }
                            // ISO-8859-1 maps each char to one byte, so the first field is cut at
                            // the first 0xff byte. Example: the field "8" followed by U+00FF gives
                            // bytes 0x38, 0xFF, so i is 1 and "8" parses to 8; "-5" with no 0xff
                            // parses to -5.
                            byte[] value = BleTools.parseCmdResponse(s.replace("\r\n", ""))[0].getBytes("ISO-8859-1");
                            int i;
                            for (i = 0; i < value.length; i++) {
                                if (value[i] == (byte) 0xff) {
                                    break;
                                }
                            }
                            return Integer.valueOf(new String(value, 0, i));
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
    }

    ///*** 设置时区
    public static Observable<Boolean> setTimeZone(long time_dev) {
        // Sends the long value in decimal after "AT+TIMEZONE="; the reply is ignored.
        return sendTextMessage(timezone+"=" + time_dev + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<BleTools.MonitorData> requestData(Integer pkgno) {
        // Builds "AT+DATA=" plus the package number, for example "AT+DATA=0\r\n" for the first
        // package; a null pkgno is concatenated as "null".
        return BleTools.requestData(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, generateData + "=" + pkgno + "\r\n");
    }

    public static Observable<BleTools.MonitorData> syncData() {
        // A new SyncDataOnSubscribe is created per call, so its time_dev field is not shared
        // between separate syncData calls.
        return Observable.create(new SyncDataOnSubscribe());
    }


    public static final String setMonitorParam = "AT+MODEL";

    public static final String setMotor = "AT+MOTOR";   //设置震动类型型

    public static final String setName = "AT+NAME";

    public static final String setCalibration = "AT+CALDC";

    public static final String setCapcal = "AT+CAPCAL";

    ///*********相机用
    public static final String carema = "AT+CAMERA";

    public static Observable<Boolean> setcCameraFlag(int flag) {
        // Sends "AT+CAMERA=" plus the flag; the reply is ignored.
        return sendTextMessage(carema + "=" + flag + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }
    ///*********音乐同步
    public static final String music = "AT+MUSIC";

    public static Observable<Boolean> musicFlag(Integer flag) {
        // Sends "AT+MUSIC=" plus the flag; a null Integer is concatenated as "null".
        return sendTextMessage(music + "=" + flag + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    /**
     * Private and not final like tw_hours; findPhoneFlag reads it on each call.
     */
    private static String find_phone="AT+FINDPHONE";

    public static Observable<java.lang.Object> findPhoneFlag(int falg) {
        // Logs the flag under the same tag and message text as syncMusicFlag.
        Log.d("wxf_music", "fbbleapi syncMusicFlag falg = " + falg);
        return sendTextMessage(
                find_phone + "=" + falg + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }
///*********音乐同步
    public static final String musicPlaystate = "AT+MUSICPLY";

    public static Observable<java.lang.Object> syncMusicFlag(int falg) {
        Log.d("wxf_music", "fbbleapi syncMusicFlag falg = " + falg);
        // Both the outgoing flag and the raw reply are logged before the reply is mapped to true.
        return sendTextMessage(
                musicPlaystate + "=" + falg + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                Log.d("wxf_music", "fbbleapi syncMusicFlag s = " + s);
                return true;
            }
        });
    }
///********防丢器
    public static final String antLostState = "AT+ANTI_LOST";
    public static Observable<java.lang.Object> setAntLostFlag(int falg) {
        Log.d("wxf_music", "fbbleapi syncMusicFlag falg = " + falg);
        // Sends "AT+ANTI_LOST=" plus the flag, logging the flag and the raw reply under the music
        // tag.
        return sendTextMessage(
                antLostState + "=" + falg + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                Log.d("wxf_music", "fbbleapi syncMusicFlag s = " + s);
                return true;
            }
        });
    }



}
