/*
 * Edits nine on/off reminder switches that are stored as a single string. The string joins "1" or
 * "0" per checkbox with "-". It is read once in initData, rebuilt in save, and written through
 * DBUserApi only when it differs from the value read. Both the back key and the back button go
 * through save, which also closes the screen. Each onResume also checks whether this package
 * appears among the system's enabled notification listeners. If it does not, a dialog offers to
 * open the settings screen where that access is granted.
 */
package com.ixdevia.weilyne.lenoveUI.product521.smart_reminder;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

public class SmartReminderActivity extends BaseActivity {
    /**
     * The system settings action that opens the notification-access screen.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Settings.Secure key holding every enabled listener as flattened component names joined by
     * ":".
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private boolean isEnabledNLS = false;
    private CheckBox cb_wechart, cb_qq, cb_e_mail, cb_facebook, cb_twitter, cb_whatsapp, cb_instagram, cb_line, cb_skype;
    private String begin_smartString;

    @Override
    public void setView() {
        setContentView(R.layout.activity_smart_reminder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so coming back from the settings screen re-evaluates access,
        // and the dialog reappears each time access is still off.
        isEnabledNLS = isEnabled();
        LogUtil.i("isEnabledNLS = " + isEnabledNLS);
        if (!isEnabledNLS) {
            showConfirmDialog();
        }
    }

    private void initView() {
        cb_wechart = (CheckBox) findViewById(R.id.cb_wechart);
        cb_qq = (CheckBox) findViewById(R.id.cb_qq);
        cb_e_mail = (CheckBox) findViewById(R.id.cb_e_mail);
        cb_facebook = (CheckBox) findViewById(R.id.cb_facebook);
        cb_twitter = (CheckBox) findViewById(R.id.cb_twitter);
        cb_whatsapp = (CheckBox) findViewById(R.id.cb_whatsapp);
        cb_instagram = (CheckBox) findViewById(R.id.cb_instagram);
        cb_line = (CheckBox) findViewById(R.id.cb_line);
        cb_skype = (CheckBox) findViewById(R.id.cb_skpye);
    }

    private void initData() {
        // Expected format is nine dash-separated flags, for example "1-0-0-1-0-0-0-0-0", which
        // checks the first and fourth boxes. The stored value is also kept to compare against in
        // save.
        begin_smartString = DBUserApi.getSmartString(this);
        String[] split = new String[0];
        if (begin_smartString != null) {
            split = begin_smartString.split("-");
        }
        // The index order here must match the order save writes in, or flags would land on the
        // wrong checkbox.
        cb_wechart.setChecked("1".equals(split[0]));
        cb_qq.setChecked("1".equals(split[1]));
        cb_e_mail.setChecked("1".equals(split[2]));
        cb_facebook.setChecked("1".equals(split[3]));
        cb_twitter.setChecked("1".equals(split[4]));
        cb_whatsapp.setChecked("1".equals(split[5]));
        cb_instagram.setChecked("1".equals(split[6]));
        cb_line.setChecked("1".equals(split[7]));
        cb_skype.setChecked("1".equals(split[8]));

    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> save());
    }

    @Override
    public void onBackPressed() {
        // save() sets the result before anything finishes the activity; a result set after
        // finish() would not reach the caller.
        save();
        super.onBackPressed();
    }

    private void save() {
        // With only the first and last boxes checked, this builds "1-0-0-0-0-0-0-0-1".
        String end_smartString = "" + (cb_wechart.isChecked() ? "1" : "0") + "-"
                + (cb_qq.isChecked() ? "1" : "0") + "-"
                + (cb_e_mail.isChecked() ? "1" : "0") + "-"
                + (cb_facebook.isChecked() ? "1" : "0") + "-"
                + (cb_twitter.isChecked() ? "1" : "0") + "-"
                + (cb_whatsapp.isChecked() ? "1" : "0") + "-"
                + (cb_instagram.isChecked() ? "1" : "0") + "-"
                + (cb_line.isChecked() ? "1" : "0") + "-"
                + (cb_skype.isChecked() ? "1" : "0");
        // When nothing changed, no write happens and no result is set, so the caller receives the
        // default RESULT_CANCELED.
        if (!end_smartString.equals(begin_smartString)) {//如果有改变就保存
            DBUserApi.setOtherInfo(SmartReminderActivity.this, Other.Type.smart, end_smartString);
            // Result code 100 tells the caller that the stored flags changed.
            setResult(100);
        }
        // Finishes whether or not anything was saved.
        finish();
    }

    private void showConfirmDialog() {
        // Cancel and back only dismiss the dialog, and it will be shown again on the next resume.
        new AlertDialog.Builder(this)
                .setMessage("Please enable NotificationMonitor access")
                .setTitle("Notification Access")
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                openNotificationAccess();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).create().show();
    }


    // Open Notification Access
    private void openNotificationAccess() {
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    // Check Notification Access
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        // TextUtils.isEmpty covers both a missing setting (null) and an empty one.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed come back as null and are skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Only the package is compared, so any listener component in this app counts
                    // as enabled.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
