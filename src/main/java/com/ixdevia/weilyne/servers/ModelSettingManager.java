package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.OtherServer;
import com.ixdevia.weilyne.models.database.servers.VersionServer;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.CommitMac;
import com.ixdevia.weilyne.models.newwork.request.CommitSetting;
import com.ixdevia.weilyne.models.newwork.request.LoadVersion;
import com.ixdevia.weilyne.utils.loadfile.DownLoadUtil;

import dolphin.tools.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Settings, bound band and firmware version against the server (/setDatas, /othersDatas/version).
 */
public class ModelSettingManager {

    /**
     * Uploads the settings the server keeps (the keys login returns in "set") as stored now. Once
     * the server has them they are marked synced, so a later login may overwrite them with the
     * server's values.
     */
    public static Observable<Boolean> uploadSettings(final Context context) {
        // The login user is dereferenced below without a check, so this needs a logged-in user;
        // the same object keys the local rows.
        final User user = DBUserApi.getLoginUser(context);
        // Alarm strings are joined with ';': two alarms x and y are sent as "x;y", and no alarms
        // give an empty string.
        final String alarm = TextUtils.join(";", DBUserApi.getAlarmString(context));
        final String music = DBUserApi.getMusicString(context);
        final String caller = DBUserApi.getAlertCallString(context);
        final String sedentary = DBUserApi.getLongSitString(context);
        final String aim = DBUserApi.getGoalRemindString(context);
        final String distanceUnit = DBUserApi.getLengthUnit(context);
        final String weightUnit = DBUserApi.getWeightUnit(context);

        // Every value is read once before the request, so the rows marked synced hold exactly what
        // was sent, even if settings change meanwhile.
        CommitSetting commitSetting = new CommitSetting();
        commitSetting.setUsername(user.getId());
        commitSetting.setAlarm(alarm);
        commitSetting.setMusic(music);
        commitSetting.setCaller(caller);
        commitSetting.setSedentary(sedentary);
        commitSetting.setAim(aim);
        commitSetting.setDistanceUnit(distanceUnit);
        commitSetting.setWeightUnit(weightUnit);
        return NetWorkApi1.commitSetting(context, commitSetting)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // A storage failure emits false instead of an error; rows written before
                        // the failing one stay marked synced.
                        try {
                            OtherServer otherServer = new OtherServer(context);
                            otherServer.createOrUpdate(user, Other.Type.alarm, alarm, true);
                            otherServer.createOrUpdate(user, Other.Type.music, music, true);
                            otherServer.createOrUpdate(user, Other.Type.caller, caller, true);
                            otherServer.createOrUpdate(user, Other.Type.sedentary, sedentary, true);
                            otherServer.createOrUpdate(user, Other.Type.aimSwich, aim, true);
                            otherServer.createOrUpdate(user, Other.Type.unit_length, distanceUnit, true);
                            otherServer.createOrUpdate(user, Other.Type.unit_weight, weightUnit, true);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Commits a band's MAC under its manufacturer code; an empty MAC clears the binding on the
     * server (unbind). With both null the bound main device is committed, unless it is already
     * on the server (synced), and is then marked synced.
     */
    public static Observable<Boolean> commitMac(final Context context, String productor, String mac) {
        // The main device is read only in the no-argument case; otherwise dev stays null and no
        // local row is marked synced.
        final BtDev dev = productor == null && mac == null ? DBDeviceApi.getMainDevice(context) : null;
        if (productor == null && mac == null) {
            // Nothing to commit emits true without any request.
            if (dev == null || Boolean.TRUE.equals(dev.getSync())) {
                return Observable.just(true);
            }
            productor = dev.getProductor();
            mac = dev.getMac();
        }
        CommitMac commitMac = new CommitMac();
        commitMac.setUsername(DBUserApi.getLoginUser(context).getId());
        commitMac.setMac(mac);
        return NetWorkApi1.commitMac(context, commitMac, productor)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        if (dev != null) {
                            dev.setSync(true);
                            DBDeviceApi.updateDevice(context, dev);
                        }
                        return true;
                    }
                });
    }

    /**
     * Asks the server for the latest band firmware of a manufacturer code (the main device's when
     * null) and, when it is newer than the stored one, downloads its image into the upgrade folder
     * and stores it as the version record (type2 "02") with that local path. Emits false when
     * there is no band to ask for.
     */
    public static Observable<Boolean> fetchLatestVersion(final Context context, String userId, String manufCode) {
        if (manufCode == null) {
            BtDev dev = DBDeviceApi.getMainDevice(context);
            if (dev == null) {
                return Observable.just(false);
            }
            manufCode = dev.getProductor();
        }
        // A final copy is needed because manufCode may be reassigned above and the anonymous
        // classes must capture it.
        final String productor = manufCode;
        LoadVersion loadVersion = new LoadVersion();
        loadVersion.setUsername(userId);
        return NetWorkApi1.loadVersion(context, loadVersion, productor)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        final GainEvent gainEvent = JSON.parseObject(s, GainEvent.class);
                        gainEvent.setType1(productor);
                        gainEvent.setType2("02");
                        try {
                            final VersionServer versionServer = new VersionServer(context);
                            // A non-numeric code makes parseInt throw NumberFormatException, which
                            // is not caught here and reaches subscribers as an error.
                            if (versionServer.checkUpgrade(productor, "02", Integer.parseInt(gainEvent.getCode()))) {
                                LogUtil.i("latest version of " + productor + " = " + gainEvent.getCode());
                                // the image is downloaded into the upgrade folder, and the record keeps its local path
                                final URL url = new URL(gainEvent.getDatapath());
                                final String path = DownLoadUtil.getDataPath();
                                return DownLoadUtil.downloadFile(url, path)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(new Func1<Boolean, Boolean>() {
                                            @Override
                                            public Boolean call(Boolean ok) {
                                                // Keeps only the last URL path segment: a path
                                                // /a/b/fw.bin gives path + "fw.bin"; an empty URL
                                                // path leaves just path.
                                                gainEvent.setDatapath(path + url.getPath().substring(url.getPath().lastIndexOf('/') + 1));
                                                try {
                                                    versionServer.save(gainEvent);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                    return false;
                                                }
                                                return true;
                                            }
                                        });
                            }
                        } catch (SQLException | MalformedURLException e) {
                            e.printStackTrace();
                            return Observable.just(false);
                        }
                        // No newer version also emits true; false comes only from a missing band,
                        // a storage failure or a malformed URL.
                        return Observable.just(true);
                    }
                });
    }
}
