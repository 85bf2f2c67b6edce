/*
 * Serves as the entry screen. On each onCreate it logs the build, registers a receiver that fully
 * exits the app on locale or time zone changes, opens the notification listener settings if this
 * app's listener is not listed, and starts MusicControlService. Runtime permissions are checked,
 * and the user is routed to the login, registration-info or main screen depending on the stored
 * login user. Routing happens right away when every permission is held, or after the permission
 * result when all are granted. The static quit_flag links a denied permission or a back press to
 * onResume, where the activity then finishes itself.
 */
package com.ixdevia.weilyne;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;

import com.ixdevia.weilyne.lenoveUI.login_regist.LoginActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.userinfo.RegistInfoActivity;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.MusicControlService;
import com.ixdevia.weilyne.utils.LogcatFileManager;
import com.ixdevia.weilyne.utils.SdCardUtil;

import dolphin.tools.util.AppUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

public class StartActivity extends ActionBarActivity {


    private static final String TAG = StartActivity.class.toString();
    /**
     * Static, so it outlives this instance; onCreate resets it, and a denied permission or a back
     * press sets it.
     */
    public static Boolean quit_flag = false;

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter in onCreate reach this receiver, and both
            // lead to Exit closing every tracked activity.
            switch (intent.getAction()) {//判断当前执行的是哪个功能
                case Intent.ACTION_TIMEZONE_CHANGED://时区变更
                    LogUtil.i("切换时区，彻底退出APP");
                    Exit.getInstance().exit();
                    break;
                case Intent.ACTION_LOCALE_CHANGED://语言变更
                    LogUtil.i("切换语言，彻底退出APP");
                    Exit.getInstance().exit();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_findpwd);

        showVersionInfo();
        // The reset comes before the permission check so that a flag left from an earlier launch
        // in the same process does not finish this one at onResume.
        quit_flag = false;
        // This call can route to the next screen straight away when every permission is already
        // held, before the receiver and the service below are set up.
        requestMultiplePermissions();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);//添加语言变更action
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//添加时区变更action
        registerReceiver(exitReceiver, intentFilter);
        // The settings screen is only opened here; this code goes on with startup whatever the
        // user chooses there.
        if (!isNotificationListenerActived()) {    // 打开通知监听设置
            Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(i);
        }

        //启动音乐控制服务
        mMusicServiceIntent = new Intent(this, MusicControlService.class);
        startService(mMusicServiceIntent);
    }

    private Intent mMusicServiceIntent;

    private void showVersionInfo() {
        String versionInfo = "VersionName= " + AppUtil.getVerName( this) +
                " VersionCode = "+AppUtil.getVerCode(this);
                LogUtil.i("################################################################");
        LogUtil.i("#                                                              #");
        LogUtil.i("#   VersionName = "+AppUtil.getVerName( this) + "                                        #");
        LogUtil.i("#   VersionCode = "+AppUtil.getVerCode(this) + "                                           #");
        // NetWorkApi1.RELEASE picks which platform banner line is logged.
        if(NetWorkApi1.RELEASE) {
            LogUtil.i("#   我是正式平台                                                 #");
        }else{
            LogUtil.i("#   我是测试平台                                                 #");
        }
        LogUtil.i("#                                                              #");
        LogUtil.i("################################################################");
    }

    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * 是否启用监听
     */
    public boolean isNotificationListenerActived() {
        // This requires the exact flattened component name of NotificationReceiverService to
        // appear in the colon-separated list; a null setting returns false.
        String strListener = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (strListener != null && strListener.contains("com.ixdevia.weilyne/com.ixdevia.weilyne.servers.NotificationReceiverService"))
            return true;

        return false;
    }

    /**
     * Looser than isNotificationListenerActived: it returns true if any listed component belongs
     * to this package. Entries that fail to unflatten are skipped, and a null or empty setting
     * gives false.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This finishes the activity when returning to the foreground after a denied permission or
        // a back press set the flag.
        if (quit_flag) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        UnitUtil.getUnit(this);

        // A new intent delivered to an existing instance routes the user again, reading the
        // current login user.
        gotoNext();
    }

    private void gotoNext() {

        // A null user goes to login, a user whose getIsEmpty is true goes to registration info,
        // and any other user goes to main; this activity itself stays open.
        User user = DBUserApi.getLoginUser(this);
        if (null == user) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (user.getIsEmpty()) {
            Intent intent = new Intent(this, RegistInfoActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

    }

    /***
     * 一次请求所有需要的权限
     */
    private void requestMultiplePermissions() {
        // Below API 23 permissions are granted at install time, so that branch goes straight to
        // logging and routing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isWRITE_EXTERNAL_STORAGE = (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            boolean isREAD_PHONE_STATE = (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            boolean isACCESS_FINE_LOCATION = (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            boolean isREAD_CONTACTS = (checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);

            // If even one of the four permissions is missing, all four are requested together
            // under request code 2000.
            if (!isWRITE_EXTERNAL_STORAGE || !isREAD_PHONE_STATE || !isACCESS_FINE_LOCATION || !isREAD_CONTACTS) {
                //读状态  latitude  位置  write 文件
                String[] mPermissionList = new String[]{android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,};
                requestPermissions(mPermissionList, 2000);
            } else {
                /***
                 * 初始化日志打印文件
                 */
                LogcatFileManager.getInstance().start(SdCardUtil.getSdCardPath("aaaa/log/"));

                gotoNext();
            }
        } else {
            /***
             * 初始化日志打印文件
             */
            LogcatFileManager.getInstance().start(SdCardUtil.getSdCardPath("aaaa/log/"));

            gotoNext();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This stops at the first denial; for example, results of granted, denied, granted,
        // granted stop at index 1, ask again, show the toast, set quit_flag and finish without
        // routing.
        if (requestCode == 2000) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    requestMultiplePermissions();
                    ToastUtil.longShow(this, "please grant all permissions before we can start up");
                    quit_flag = true;
                    finish();
                    return;
                }
            }
        }
        // Also reached when the request code is not 2000, or when grantResults is empty because
        // the request was cancelled.
        gotoNext();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The back press has already finished this activity; the flag makes any StartActivity that
        // resumes later finish as well.
        quit_flag = true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogcatFileManager.getInstance().stop();

        // This pairs with registerReceiver in onCreate; every onCreate registers, so every
        // onDestroy must unregister.
        unregisterReceiver(exitReceiver);
    }
}
