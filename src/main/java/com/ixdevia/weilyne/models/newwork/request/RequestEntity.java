/*
 * Builds the request envelope: a SysData block that describes the phone and app, and rqdata as a
 * string. generateSysData fills the app version, OS, model and timestamp from the Context and
 * Build, but leaves manufCode null, so it must be set afterwards through setManufCode. The caller
 * then attaches the block with setSysdata and the request text with setRqdata.
 */
package com.ixdevia.weilyne.models.newwork.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixdevia.weilyne.utils.Gettime;

/**
 * 请求的信封: sysdata describes the phone and app, rqdata carries the encoded request.
 */
public class RequestEntity {
    SysData sysdata;
    String rqdata;

    /**
     * manufCode is the only field with a setter; the other four have only getters and are assigned
     * in generateSysData.
     */
    public static class SysData {
        String manufCode;
        String appVersion;
        String os;
        String model;
        String ts;

        public String getManufCode() {
            return manufCode;
        }

        public void setManufCode(String manufCode) {
            this.manufCode = manufCode;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getOs() {
            return os;
        }

        public String getModel() {
            return model;
        }

        public String getTs() {
            return ts;
        }
    }

    /**
     * The app's version name, the Android version, the phone model and the UTC time of the
     * request ("yyyy-MM-dd HH:mm:ss").
     */
    public static SysData generateSysData(Context context) {
        SysData sysData = new SysData();
        try {
            // Looks up this app's own package. If the lookup fails, the stack trace is printed and
            // appVersion stays null, while the other fields are still filled.
            sysData.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Prefixes the release string, so a release of "9" gives "android 9".
        sysData.os = "android " + Build.VERSION.RELEASE;
        sysData.model = Build.MODEL;
        // The time is taken when the block is built, so a SysData reused for a later request still
        // carries the earlier ts.
        sysData.ts = Gettime.getTS();
        return sysData;
    }

    public SysData getSysdata() {
        return sysdata;
    }

    public void setSysdata(SysData sysdata) {
        this.sysdata = sysdata;
    }

    public String getRqdata() {
        return rqdata;
    }

    public void setRqdata(String rqdata) {
        this.rqdata = rqdata;
    }
}
