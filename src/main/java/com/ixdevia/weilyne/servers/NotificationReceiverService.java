/*
 * Forwards posted notifications to the connected BLE device as short alerts. onNotificationPosted
 * takes the posting package and hands it to handleNotificationPosted. That method does nothing
 * unless BleServer returns an instance that reports a connection. It then splits a dash-separated
 * settings string into per-group flags and walks an else-if chain of package tests. At most one
 * pushMsg goes out per notification, with the fourth argument chosen by the first group whose flag
 * is "1" and whose package test matches.
 */
package com.ixdevia.weilyne.servers;

import android.app.Notification;
import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ixdevia.weilyne.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;

public class NotificationReceiverService extends NotificationListenerService {



    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil.i("onNotificationPosted");
        Notification notification = sbn.getNotification();
        final String pkg = sbn.getPackageName();

        handleNotificationPosted(this, pkg, notification);
    }

    public void handleNotificationPosted(Context context, final String pkg, Notification notification) {
        BleServer server = BleServer.getBleInstance(context);
        LogUtil.i("onNotificationPosted pkg = " + pkg);
        // With no instance or no connection the notification is dropped, not kept for later.
        if (server != null && server.isConnected()) {

            // Position i of the dash-separated string is the flag for the i-th branch below, from
            // 0 to 8; for example "1-0-0-..." enables only the first branch.
            String[] split = DBUserApi.getSmartString(context).split("-");
            //微信
            if ("1".equals(split[0]) && "com.tencent.mm".equals(pkg)) {
                server.pushMsg("0", "", "0", "3")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            //QQ
            else if ("1".equals(split[1]) && ("com.tencent.mobileqq".equals(pkg) || "com.tencent.mobileqqi".equals(pkg))) {
                server.pushMsg("0", "", "0", "2")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            //email
            else if ("1".equals(split[2]) && ("com.android.email".equals(pkg) || pkg.toLowerCase().contains("email"))) {
                // Any package whose lowercased name contains "email" matches here. The chain stops
                // at the first match, so while split[2] is "1" such a package never reaches the
                // later substring tests.
                server.pushMsg("0", "", "0", "8")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            //facebook
            else if ("1".equals(split[3]) && "com.facebook.katana".equals(pkg)) {
                server.pushMsg("0", "", "0", "4")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            //twitter
            else if ("1".equals(split[4]) && "com.twitter.android".equals(pkg)) {
                server.pushMsg("0", "", "0", "5")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            //whatsapp
            else if ("1".equals(split[5]) && "com.whatsapp".equals(pkg)) {
                server.pushMsg("0", "", "0", "6")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            //instagram
            else if ("1".equals(split[6]) && "com.instagram.android".equals(pkg)) {
                server.pushMsg("0", "", "0", "7")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            // line
            else if ("1".equals(split[7]) && pkg.toLowerCase().contains("line")) {
                // This is a substring test: any package whose lowercased name contains "line"
                // matches, not one exact package.
                server.pushMsg("0", "", "0", "9")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }
            //skype
            else if ("1".equals(split[8]) && pkg.toLowerCase().contains("skype")) {
                server.pushMsg("0", "", "0", "10")
                        .subscribe(new SubscriberErrorCatch<Boolean>());
            }

        }
    }

    /**
     * Removing a notification sends nothing to the device.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        //do nothing
    }

}
