/*
 * Sends requests to the backend and turns each reply into an RxJava Observable of the reply's data
 * string. Each endpoint method builds a URL from getServerChannel plus a fixed path, then calls
 * executeCommon. executeCommon serializes the request object to JSON, JavaScript-escapes, GZips
 * and Base64-encodes it into a RequestEntity that also carries system data and a manufacturer
 * code, and posts it through one shared AsyncHttpClient. checkResponse reverses that encoding on
 * the reply and emits the data only for state code "001". Results are then observed on the Android
 * main thread.
 */
package com.ixdevia.weilyne.models.newwork;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.models.newwork.request.CheckIndentify;
import com.ixdevia.weilyne.models.newwork.request.CommitAim;
import com.ixdevia.weilyne.models.newwork.request.CommitAutoSleep;
import com.ixdevia.weilyne.models.newwork.request.CommitHeartRate;
import com.ixdevia.weilyne.models.newwork.request.CommitMac;
import com.ixdevia.weilyne.models.newwork.request.CommitRealSport;
import com.ixdevia.weilyne.models.newwork.request.CommitSetting;
import com.ixdevia.weilyne.models.newwork.request.CommitSleep;
import com.ixdevia.weilyne.models.newwork.request.CommitSportData;
import com.ixdevia.weilyne.models.newwork.request.CommitUserInfo;
import com.ixdevia.weilyne.models.newwork.request.Common;
import com.ixdevia.weilyne.models.newwork.request.LoadBizDataReq;
import com.ixdevia.weilyne.models.newwork.request.LoadSportData;
import com.ixdevia.weilyne.models.newwork.request.LoadUseage;
import com.ixdevia.weilyne.models.newwork.request.LoadVersion;
import com.ixdevia.weilyne.models.newwork.request.Login;
import com.ixdevia.weilyne.models.newwork.request.Register;
import com.ixdevia.weilyne.models.newwork.request.RequestEntity;
import com.ixdevia.weilyne.models.newwork.request.RequestIndentify;
import com.ixdevia.weilyne.models.newwork.request.RetrievePwd;
import com.ixdevia.weilyne.models.newwork.response.ResponseEntity;
import com.ixdevia.weilyne.utils.SystemUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import dolphin.tools.util.CompressUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class NetWorkApi1 {
    /**
     * Host used when RELEASE is false and the override property is not set.
     */
    private static final String ADDRESS_1 = "https://staging.example";
    /**
     * Host used when RELEASE is true and the override property is not set.
     */
    private static final String ADDRESS_2 = "https://api.example:7666";
    /**
     * Appended to whichever host is chosen; every endpoint path below comes after it.
     */
    private static final String SERVICE = "/Service";
    /** System property naming a server to use instead of the hosts above, e.g. "http://127.0.0.1:7666". */
    public static final String SERVER_PROPERTY = "weilyne.server";

    public  static  boolean IS_CALORIE_CLEAR = true;

    /**
     * Read on each getServerChannel call, so changing it redirects requests built afterwards but
     * not URLs already built.
     */
    public static boolean RELEASE = true;
    /**
     * Created lazily by getHttpClient and shared by all requests in this class.
     */
    private static AsyncHttpClient httpClient;

    /**
     * Synchronized so that two threads calling it for the first time cannot each create a client;
     * the three-minute timeout is applied once, when the client is created.
     */
    public synchronized static AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.setTimeout(3 * 60 * 1000);//超时3分钟
        }
        return httpClient;
    }

    private static String getServerChannel(Context context) {
        String serverChannel = "";

        // An override set here wins even when RELEASE is true.
        if (System.getProperty(SERVER_PROPERTY) != null) {
            serverChannel = System.getProperty(SERVER_PROPERTY) + SERVICE;
        } else if (RELEASE) {
            serverChannel = ADDRESS_2 + SERVICE;
        } else {
            serverChannel = ADDRESS_1 + SERVICE;
        }
        return serverChannel;
    }

    /**
     * Work runs only on subscription and ends in exactly one outcome: either one onNext followed
     * by onCompleted, or one onError. The decoding steps undo executeCommon's encoding in reverse
     * order: Base64 decode, GZip decompress, then JavaScript unescape.
     */
    private static Observable<String> checkResponse(final String result) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // A blank reply body is reported as an error instead of being parsed.
                if (!StringUtil.isBlank(result)) {

                    // Base64解码 -> GZip解压 -> 反转义
                    String data = new String(CompressUtil.unGZip(org.apache.commons.codec.binary.Base64.decodeBase64(result.getBytes())));
                    data = StringEscapeUtils.unescapeJavaScript(data);
                    LogUtil.i1(data);
                    ResponseEntity entity = JSON.parseObject(data, ResponseEntity.class);
                    // Only the state code "001" counts as success. Any other code becomes an error
                    // carrying the server's message, and onCompleted is not called.
                    if ("001".equals(entity.getStateCode())) {
                        subscriber.onNext(entity.getData());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Throwable(entity.getMsg()));
                    }
                } else {
                    subscriber.onError(new Throwable("服务器返回错误的参数"));
                }
            }
        });
    }

    /**
     * Low-level overload used by the Observable version. It wraps the body string in a
     * StringEntity, posts it with the shared client and leaves success and failure to the handler.
     */
    public static void executeCommon(Context context, String url, String entity, TextHttpResponseHandler responseHandler) {
        StringEntity stringEntity = null;
        try {
            LogUtil.i("发送数据2(http)");
            LogUtil.i1(entity);
            stringEntity = new StringEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
        getHttpClient().post(context, url, stringEntity, null, responseHandler);
    }

    /**
     * Uses "001" as the manufacturer code. Only loadVersion and commitMac pass their own code
     * through the four-argument overload.
     */
    public static Observable<String> executeCommon(final Context context, final String url, Object entity) {
        return executeCommon(context, url, entity, "001");
    }

    /**
     * The payload is encoded as soon as this method is called, but the POST is sent only on
     * subscription. Each new subscription sends a fresh request with the same encoded body.
     */
    public static Observable<String> executeCommon(final Context context, final String url, Object entity, String manufCode) {
        // Without a connection, no request is built and the error is returned at once.
        if (!SystemUtil.isNetworkConnected(context)) {
            return Observable.error(new Throwable("network is unreachable!"));
        }
        RequestEntity req = new RequestEntity();
        // The system data is generated from the context first and its manufacturer code is
        // overwritten afterwards. If the two steps are swapped, generateSysData would replace the
        // caller's code.
        req.setSysdata(RequestEntity.generateSysData(context));
        req.getSysdata().setManufCode(manufCode);
        String objectEntity = JSON.toJSONString(entity);

        LogUtil.i("发送数据1(http),url=" + url + " : " + manufCode);
        LogUtil.i1(objectEntity);
        // Encoding order: JSON, JavaScript escape, bytes in the platform default charset, GZip,
        // Base64. checkResponse undoes these steps in reverse.
        String s = new String(org.apache.commons.codec.binary.Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(objectEntity).getBytes())));
        req.setRqdata(s);

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The whole RequestEntity, with the encoded payload in rqdata, is serialized to
                // JSON again and sent as the HTTP body.
                NetWorkApi1.executeCommon(context, url, JSON.toJSONString(req), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // The HTTP status, body and cause are dropped; subscribers only see the
                        // localized network error string.
                        subscriber.onError(new Throwable(context.getString(com.ixdevia.weilyne.R.string.network_error)));
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        // The raw encoded reply is passed on here; decoding and the state code
                        // check happen in the concatMap step below.
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                });
            }
        }).concatMap(new Func1<String, Observable<? extends String>>() {
            @Override
            public Observable<? extends String> call(String s) {
                LogUtil.i("接受数据1(http),url=" + url);
                return NetWorkApi1.checkResponse(s);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /************** 用户登录 ****************/
    //请求验证码(requestIdentifyCard)
    public static Observable<String> requestIdentifyCard(Context context, RequestIndentify request) {
        // Like every endpoint below, this posts to the chosen host plus "/Service" plus a fixed
        // path, using the default manufacturer code unless one is passed.
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/getpin", request);
    }

    //验证验证码(checkIdentifyCard)
    public static Observable<String> checkIdentifyCard(Context context, CheckIndentify checkIndentify) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/checkpin", checkIndentify);
    }

    //找回密码(retrivevePassword)
    public static Observable<String> retrivevePassword(Context context, RetrievePwd retrievePwd) {
        // Shares its path with modifyPassword; the two differ only in the request type they send.
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/modifypasswd", retrievePwd);
    }

    //修改密码(modifyPassword)
    public static Observable<String> modifyPassword(Context context, Register register) {
        // Sends a Register body to the same path that retrivevePassword uses.
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/modifypasswd", register);
    }

    //注册(register)
    public static Observable<String> register(Context context, Register register) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/register", register);
    }

    //登录(login)
    public static Observable<String> login(Context context, Login login) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/login", login);
    }

    //登录(loginAll)
    public static Observable<String> loginAll(Context context, Login login) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/loginAll", login);
    }

    /************** 用户数据接口 ****************/
    //上传用户信息（commitUserInfo）
    public static Observable<String> commitUserInfo(Context context, CommitUserInfo commitUserInfo) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/info", commitUserInfo);
    }

    //上传睡眠数据（commitSleepData）
    public static Observable<String> commitSleepData(Context context, CommitSleep commitSleep) {
        return executeCommon(context, getServerChannel(context) + "/sleepDatas/uploadBaseSleep", commitSleep);
    }

    //上传自动的睡眠数据（commitAutoSleepData）
    public static Observable<String> commitAutoSleepData(Context context, CommitAutoSleep commitAutoSleep) {
        // Posts to the same path as commitSleepData, but with a CommitAutoSleep body.
        return executeCommon(context, getServerChannel(context) + "/sleepDatas/uploadBaseSleep", commitAutoSleep);
    }

    //上传一天的心率值(commitHeartRateData)
    public static Observable<String> commitHeartRateData(Context context, CommitHeartRate commitHeartRate) {
        return executeCommon(context, getServerChannel(context) + "/othersDatas/uploadDayHeartrates", commitHeartRate);
    }

    //上传实时的运动数据（commitRealSport）
    public static Observable<String> commitRealSport(Context context, CommitRealSport commitRealSport) {
        return executeCommon(context, getServerChannel(context) + "/sportsDatas/uploadRTSport", commitRealSport);
    }

    //下载实时的运动数据（downloadRealSport）
    public static Observable<String> downloadRealSport(Context context, LoadSportData loadSportData) {
        return executeCommon(context, getServerChannel(context) + "/sportsDatas/downloadRTSport", loadSportData);
    }

    //上传运动数据（commitSportData）
    public static Observable<String> commitSportData(Context context, CommitSportData commitSportData) {

        return executeCommon(context, getServerChannel(context) + "/sportsDatas/upload", commitSportData);
    }

    //下载运动数据(loadSportData)
    public static Observable<String> loadSportData(Context context, LoadSportData loadSportData) {
        return executeCommon(context, getServerChannel(context) + "/sportsDatas/download", loadSportData);
    }

    //下载睡眠数据(loadSleepData)
    public static Observable<String> loadSleepData(Context context, LoadSportData loadSportData) {
        // Uses LoadSportData as the query body, as loadSportData and downloadRealSport do.
        return executeCommon(context, getServerChannel(context) + "/sleepDatas/downloadSleep", loadSportData);
    }

    //上传使用情况(loadUsage)
    public static Observable<String> loadUsage(Context context, LoadUseage loadUseage) {
        return executeCommon(context, getServerChannel(context) + "/othersDatas/useStatus", loadUseage);
    }

    //获取最新版本(loadVersion)
    public static Observable<String> loadVersion(Context context, LoadVersion loadVersion, String code) {
        // The caller's code replaces the default manufacturer code in the system data.
        return executeCommon(context, getServerChannel(context) + "/othersDatas/version", loadVersion, code);
    }

    //下载全部数据(loadBizData)
    public static Observable<String> loadBizData(Context context, LoadBizDataReq loadBizDataReq) {
        return executeCommon(context, getServerChannel(context) + "/othersDatas/downloadAll", loadBizDataReq);
    }

    //上传设置(commitSetting)
    public static Observable<String> commitSetting(Context context, CommitSetting commitSetting) {
        return executeCommon(context, getServerChannel(context) + "/setDatas/uploadSET", commitSetting);
    }

    //下载设置(downloadSetting)
    public static Observable<String> downloadSetting(Context context, Common common) {
        // Common is the body type for both this call and downloadMac.
        return executeCommon(context, getServerChannel(context) + "/setDatas/downloadSET", common);
    }

    //上传mac地址(commitMac)
    public static Observable<String> commitMac(Context context, CommitMac commitMac, String manufCode) {
        // As with loadVersion, the given manufacturer code goes into the system data instead of
        // the default.
        return executeCommon(context, getServerChannel(context) + "/setDatas/uploadMAC", commitMac, manufCode);
    }

    //下载mac地址(downloadMac)
    public static Observable<String> downloadMac(Context context, Common common) {
        return executeCommon(context, getServerChannel(context) + "/setDatas/downloadMAC", common);
    }

    //上传目标数据(commitAim)
    public static Observable<String> commitAim(Context context, CommitAim commitAim) {
        // Last endpoint; like the others, it returns the decoded data string on the main thread or
        // an error.
        return executeCommon(context, getServerChannel(context) + "/setDatas/uploadAIM", commitAim);

    }
}
