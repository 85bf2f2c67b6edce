/*
 * Wraps account operations as RxJava Observables of Boolean. Each method builds a request object,
 * sends it through NetWorkApi1, and maps whatever string comes back to true, so the mappers never
 * emit false themselves. Login is the longest chain: it encrypts the password, posts it, parses
 * the JSON into Logindata, and saves login and user rows to the local database. It then downloads
 * the portrait on an io thread and delivers the result on the main thread. commitSportAim and
 * commitUserInfo also write local data, and the sport aim can be pushed on to the band over
 * Bluetooth.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.CheckIndentify;
import com.ixdevia.weilyne.models.newwork.request.CommitAim;
import com.ixdevia.weilyne.models.newwork.request.CommitUserInfo;
import com.ixdevia.weilyne.models.newwork.request.Login;
import com.ixdevia.weilyne.models.newwork.request.Register;
import com.ixdevia.weilyne.models.newwork.request.RequestIndentify;
import com.ixdevia.weilyne.models.newwork.request.RetrievePwd;
import com.ixdevia.weilyne.models.newwork.response.Logindata;
import com.ixdevia.weilyne.utils.ImageHandle;
import com.ixdevia.weilyne.utils.PwdCrypto;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModelUserManager {
    /**
     * The caller's Login object is changed in place: its password is replaced by the encrypted
     * form before sending, so reusing the same object for a second call would encrypt an already
     * encrypted value. The stream emits the local save's result, true or false, after the portrait
     * step finishes.
     */
    public static Observable<Boolean> loginForData(final Context context,final Login param){
        try {
            String pwd = PwdCrypto.encrypt(param.getPasswd());
            param.setPasswd(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption throws, nothing is sent and the stream emits false, as a failed
            // login does.
            return Observable.just(false);
        }
        return NetWorkApi1.loginAll(context,param)
                .map(new Func1<String, Logindata>() {
                    @Override
                    public Logindata call(String s) {
                        // fastjson maps the raw response onto Logindata. If parsing throws,
                        // RxJava's map turns that into onError, so the database steps below never
                        // run.
                        return JSON.parseObject(s,Logindata.class);
                    }
                })
                .concatMap(new Func1<Logindata,Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Logindata logindata) {

                        // Login info is saved first, then the user row from the parsed response,
                        // and the first-login flag is set last. An SQLException at any of these
                        // steps skips the later ones and emits false.
                        try {
                            LoginInfoServer loginInfoServer = new LoginInfoServer(context);

                            loginInfoServer.saveLoginInfo(param.getUsername(),"");

                            UserInfoServer userInfoServer = new UserInfoServer(context);
                            userInfoServer.saveUserInfo(context,param.getUsername(),logindata);
                            loginInfoServer.setIsFirstLogin(true);

                        } catch (SQLException e) {
                            e.printStackTrace();
                            return Observable.just(false);
                        }

                        return Observable.just(true);
                    }
                })
                .concatMap(new Func1<Boolean,Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // fromCallable defers the portrait lookup and download until subscription.
                        // subscribeOn(io) keeps the network fetch and database write off the main
                        // thread, and observeOn(mainThread) hands the final Boolean to the
                        // subscriber on the UI thread.
                        return  Observable.fromCallable(new Func0<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        try {
                                            UserInfoServer userInfoServer = new UserInfoServer(context);
                                            User user = userInfoServer.getLoginUser();
                                            LogUtil.i("下载头像信息!!"+user.getPortraitUrl());
                                            // A blank portrait URL skips the download. Any
                                            // exception here, including a missing login user, is
                                            // only printed; this step yields the save's result.
                                            if (!StringUtil.isBlank(user.getPortraitUrl())) {
                                                String photo = ImageHandle.loadImageFromUrl(user.getPortraitUrl());
                                                user.setPortrait(photo);
                                                userInfoServer.storeImage(user);
                                            }
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                return aBoolean;

                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }


    /**
     * Any response string is treated as success. The gtype value is passed through unchanged for
     * the server to interpret.
     */
    public static Observable<Boolean> requestIdentifyCard(Context context,String telphone,int gtype){
        RequestIndentify req = new RequestIndentify();
        req.setUsername(telphone);
        req.setGtype(gtype);
        return NetWorkApi1.requestIdentifyCard(context,req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Sends the phone number, the entered pin and its type together. As with the request call, any
     * emitted response maps to true.
     */
    public static Observable<Boolean> checkIndentifyCard(Context context,String telphone,String pin,int type){
        CheckIndentify req = new CheckIndentify();
        req.setUsername(telphone);
        req.setPin(pin);
        req.setGtype(type);
        return NetWorkApi1.checkIdentifyCard(context,req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Reuses the Register request with email explicitly null. If encryption throws, the exception
     * is only printed and the request is sent without a password set.
     */
    public static Observable<Boolean> modifyPassword(Context context,String telphone,String passwd){
        Register register = new Register();
        register.setUsername(telphone);
        try {
            String pwd = PwdCrypto.encrypt(passwd);
            register.setPasswd(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        register.setEmail(null);
       return NetWorkApi1.modifyPassword(context,register)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }


    public static Observable<Boolean> register(Context context,String telphone,String passwd){
        Register register = new Register();
        register.setUsername(telphone);
        // A pin is set only when NetWorkApi1.RELEASE is false, so release builds send this request
        // with no pin. registerWithPin always supplies one.
        if (!NetWorkApi1.RELEASE){
            register.setPin("<DEBUG_PIN>");
        }
        try {
            String pwd = PwdCrypto.encrypt(passwd);
            register.setPasswd(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        register.setEmail(null);
        return NetWorkApi1.register(context,register)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });

    }

    /**
     * Identical to register except that the caller's pin is always sent, whatever the build type.
     */
    public static Observable<Boolean> registerWithPin(Context context,String telphone,String passwd,String pin){
        Register register = new Register();
        register.setUsername(telphone);
        register.setPin(pin);
        try {
            String pwd = PwdCrypto.encrypt(passwd);
            register.setPasswd(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        register.setEmail(null);
        return NetWorkApi1.register(context,register)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });

    }

    /**
     * 运动目标
     */
    public static Observable<Boolean> commitSportAim(final Context context,String account,final String sportAim){
        // The local sportAim value is written only inside the map, after the server has answered.
        // A failed commit therefore leaves the stored aim unchanged. The final Boolean reports the
        // band step, not the server step: with the band connected and the goal-remind string equal
        // to "01", it is whatever BleServer.setSportAim emits; otherwise it is false even though
        // the server accepted the aim.
        CommitAim commitAim = new CommitAim();
        commitAim.setSportAim(sportAim);
        commitAim.setUsername(account);
        return NetWorkApi1.commitAim(context,commitAim)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        DBUserApi.setOtherInfo(context, Other.Type.sportAim,sportAim);
                        return true;
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean o) {
                        Observable<? extends Boolean> ret = null;
                        if (BleManager.instance(context).isConnected()
                            && "01".equals(DBUserApi.getGoalRemindString(context))){
                            LogUtil.i("运动目标开关开启，同步目标到手环");
                            ret = BleServer.getBleInstance(context).setSportAim();
                        }else {
                            ret = Observable.just(false);
                        }


                        return ret;
                    }
                });

    }

    /**
     * Sex is the first field set, so a non-numeric sex code throws before any later field is
     * copied. The request then goes out with only defaults, and the exception is only printed.
     */
    public static Observable<Boolean> commitUserInfo(Context context, final User user){
        CommitUserInfo commitUserInfo = new CommitUserInfo();
        try {
            commitUserInfo.setSexCode(Integer.parseInt(user.getSex().getCode()));
            commitUserInfo.setUsername(user.getId());
            commitUserInfo.setAddress(user.getAddress());
            commitUserInfo.setBirthday(user.getBirthday());
            commitUserInfo.setHeight(user.getHeight().intValue());
            commitUserInfo.setNickname(user.getNickname());
            commitUserInfo.setPortraitUrl(user.getPortrait());
            commitUserInfo.setWeight(user.getWeight());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // 更新本地用户信息
        UserInfoServer userInfoServer = null;
        // The user is stored locally before the network call, so local edits persist even if the
        // upload fails. On success the same user is stored again, marked non-empty and synced.
        try {
            userInfoServer = new UserInfoServer(context);
            userInfoServer.storeInfo(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final UserInfoServer finalUserInfoServer = userInfoServer;
        return NetWorkApi1.commitUserInfo(context,commitUserInfo)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {

                        // These flags change only after the server has answered, so a stored user
                        // with sync false marks edits not yet confirmed by the server.
                        user.setIsEmpty(false);
                        user.setSync(true);
                        finalUserInfoServer.storeInfo(user);
                        return true;
                    }
                });
    }

    /**
     * Unlike the other password paths, newPwd is sent as given, without passing through PwdCrypto.
     */
    public static Observable<Boolean> retrivevePassword(Context context, String userid, String newPwd, String pin){
        RetrievePwd retrievePwd = new RetrievePwd();
        retrievePwd.setUsername(userid);
        retrievePwd.setNewPasswrod(newPwd);
        retrievePwd.setPin(pin);
        return NetWorkApi1.retrivevePassword(context,retrievePwd)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }


}
