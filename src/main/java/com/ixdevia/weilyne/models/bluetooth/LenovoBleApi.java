/*
 * Maps each band feature to one AT command on the B10 service and turns the reply line into a
 * Boolean, number or string. Command text is built from the names FBBleApi1 and FBBleApi2 define,
 * and every call goes through sendTextMessage or BleTools.requestData with this class's UUIDs, so
 * each complete reply removes the current command from BleOrderQueue. Most setters ignore the
 * reply text and emit true once it arrives. syncData chains the clock-offset read and the history
 * packages.
 */
package com.ixdevia.weilyne.models.bluetooth;

import com.ixdevia.weilyne.bluetooth.BleApi;

import java.text.DecimalFormat;
import java.util.UUID;

import rx.Observable;

/** @class
 *  @brief: io 接口 of the B10 bands (BleServerB10). They speak the same AT text protocol as
 *  FBBleApi1, with the same commands, through a service of their own.
 */
public class LenovoBleApi {

    /**
     * Service, write characteristic, notify characteristic and descriptor, passed in this order to
     * BleTools and BleApi.
     */
    public static final UUID UUID_SERVER = UUID.fromString("7a3e0201-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public static final UUID UUID_REQUEST = UUID.fromString("7a3e0202-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public final static UUID UUID_RESPONSE = UUID.fromString("7a3e0203-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public final static UUID UUID_DESCRIPTOR = UUID.fromString("7a3e0204-5c1b-4e2a-9d47-2b8f6e1c0a53");

    public static Observable<String> sendTextMessage(String cmd) {
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd);
    }

    /** first reply parameter, CRLF stripped */
    private static String param0(String reply) {
        // "<echo>:5,1\r\n" gives "5".
        return BleTools.parseCmdResponse(reply.replace("\r\n", ""))[0];
    }

    public static Observable<Boolean> turnOnVersionNotify() {
        // A descriptor write lets the response characteristic report; the bytes it returns are
        // dropped.
        return BleApi.sendDescriptorUuid(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, UUID_DESCRIPTOR,
                "notify 1", new byte[]{}).map(bytes -> true);
    }

    public static Observable<Boolean> bind() {
        // A reply that contains "err" in any case becomes an error with the message "please
        // confirm"; any other reply emits true.
        return sendTextMessage(FBBleApi1.bind + "\r\n")
                .concatMap(s -> s.toLowerCase().contains("err") ?
                        Observable.<Boolean>error(new Throwable("please confirm")) :
                        Observable.just(true));
    }

    public static Observable<String> getSn() {
        return sendTextMessage(FBBleApi1.getSn).map(LenovoBleApi::param0);
    }

    public static Observable<Boolean> enable() {
        // True only when the first reply parameter is 1; a non-numeric parameter makes
        // Integer.valueOf throw inside map, which reaches the subscriber as onError.
        return sendTextMessage(FBBleApi1.enable + "=1\r\n").map(s -> Integer.valueOf(param0(s)) == 1);
    }

    /**
     * "verName,verCode,marksCode" (FBDBTools.parseBtDevVer), echo and CRLF stripped.
     */
    public static Observable<String> getVer() {
        return sendTextMessage(FBBleApi2.getVer + "\r\n").map(s -> {
            String reply = s.replace("\r\n", "");
            return reply.substring(reply.indexOf(':') + 1);
        });
    }

    public static Observable<Boolean> setTime(String time) {
        return sendTextMessage(FBBleApi1.setTime + time + "\r\n").map(s -> true);
    }

    /** seconds the band's clock is off (its field ends at a 0xff byte), 0 when the reply carries no value */
    public static Observable<Integer> getTimeZone() {
        return sendTextMessage(FBBleApi1.timezone + "\r\n").map(s -> {
            String reply = s.replace("\r\n", "");
            // "<echo>:3600" gives 3600; "<echo>" splits into one piece and gives 0, and so does
            // "<echo>:", since split drops trailing empty strings.
            return reply.split(":").length == 1 ? 0 : Integer.valueOf(param0(reply).split("\u00ff")[0]);
        });
    }

    public static Observable<Boolean> setTimeZone(long time_dev) {
        // The offset goes out in decimal after '=', e.g. -3600 becomes "=-3600".
        return sendTextMessage(FBBleApi1.timezone + "=" + time_dev + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> enableStepReport(int code) {
        return sendTextMessage(FBBleApi1.setTotalPace + "=" + code + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> stepStore() {
        return sendTextMessage(FBBleApi1.stepStore + "\r\n").map(s -> true);
    }

    public static Observable<Integer> getStep() {
        return sendTextMessage(FBBleApi1.step + "\r\n").map(s -> Integer.valueOf(param0(s)));
    }

    public static Observable<Boolean> setStep(int pace) {
        // The step count is padded to five digits: 123 is sent as "00123"; a count above 99999
        // keeps all its digits.
        return sendTextMessage(FBBleApi1.step + "=" + new DecimalFormat("00000").format(pace) + "\r\n").map(s -> true);
    }

    public static Observable<BleTools.MonitorData> requestData(Integer pkgno) {
        // Package 3, for example, is asked for with the data command name followed by "=3\r\n".
        return BleTools.requestData(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, FBBleApi1.requestData + "=" + pkgno + "\r\n");
    }

    /**
     * Package 0 tells how many packages follow; every package carries the clock offset read
     * first.
     */
    public static Observable<BleTools.MonitorData> syncData() {
        // With header.total 3 in package 0, range(1, 3) asks for packages 1, 2 and 3 one after
        // another through concatMap, so requests never overlap; a total of 0 gives an empty range
        // and only package 0 is emitted. The offset is read once, before package 0.
        return getTimeZone().concatMap(timeDev -> requestData(0)
                .concatMap(first -> Observable.just(first)
                        .concatWith(Observable.range(1, first.header.total).concatMap(LenovoBleApi::requestData)))
                .doOnNext(monitorData -> monitorData.time_dev = timeDev));
    }

    public static Observable<Boolean> setUpgradeMode() {
        // The reply text is not read; any reply maps to true.
        return sendTextMessage(FBBleApi2.setUpgradeMode + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> setDeviceReset() {
        return sendTextMessage(FBBleApi2.setDeviceReset + "\r\n").map(s -> true);
    }

    public static Observable<Integer> getBattery() {
        // The first reply parameter as a number; a non-numeric value ends in onError.
        return sendTextMessage(FBBleApi1.getBattery + "\r\n").map(s -> Integer.valueOf(param0(s)));
    }

    public static Observable<Boolean> setSportAim(String sportAim) {
        // A four-character aim gets a leading zero, so "8000" is sent as "08000"; other lengths
        // are sent as given.
        return sendTextMessage(FBBleApi1.setSportAim + "=" + (sportAim.length() == 4 ? "0" : "") + sportAim + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> LocatingBand() {
        return sendTextMessage(FBBleApi1.locatingBand + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> setSmsIncoming() {
        return sendTextMessage(FBBleApi1.locatingBand + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> setHandup(String handup) {
        return sendTextMessage(FBBleApi1.setHandsup + "=" + handup + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> setSitAlarm(String alarm) {
        // The alarm text follows the command name directly, with no '=', so it must carry any
        // separator itself.
        return sendTextMessage(FBBleApi1.setSitAlarm + alarm + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> setAlarmClock1(String alarm) {
        return sendTextMessage(FBBleApi1.setAlarmClock + "=" + alarm + "\r\n").map(s -> true);
    }

    public static Observable<Boolean> setAlarmClock2(String alarm) {
        return sendTextMessage(FBBleApi1.setAlarmClock2 + "=" + alarm + "\r\n").map(s -> true);
    }

    public static Observable<String> pushMsg(String type, String str, String time, String snsType) {
        // A null part becomes empty, so the four comma-separated fields stay in place: type "1",
        // str null, time "12:00" and snsType null give "=1,,12:00,". The first reply parameter is
        // emitted.
        return sendTextMessage(FBBleApi1.pushMsg + "=" + type + "," + (str == null ? "" : str) + ","
                + (time == null ? "" : time) + "," + (snsType == null ? "" : snsType) + "\r\n")
                .map(LenovoBleApi::param0);
    }

    public static Observable<Boolean> setCameraFlag(int flag) {
        return sendTextMessage(FBBleApi1.carema + "=" + flag + "\r\n").map(s -> true);
    }

    public static Observable<Object> synMusicFlag(int flag) {
        // Emits true typed as Object once any reply arrives.
        return sendTextMessage(FBBleApi1.musicPlaystate + "=" + flag + "\r\n").map(s -> (Object) true);
    }

    public static Observable<Object> setAntLostFlag(int flag) {
        return sendTextMessage(FBBleApi1.antLostState + "=" + flag + "\r\n").map(s -> (Object) true);
    }

    public static Observable<String> setRunParam(int flag) {
        return sendTextMessage(FBBleApi1.setRunParam + "=" + flag + "\r\n").map(LenovoBleApi::param0);
    }
}
