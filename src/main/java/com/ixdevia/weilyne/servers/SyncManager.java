package com.ixdevia.weilyne.servers;

import android.content.Context;

import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.LoadUseage;

public class SyncManager {

    /**
     * Reports the login user's use of the band to the server (/othersDatas/useStatus), with the
     * context of the current BLE server; fire-and-forget.
     */
    public static void sendUseTime() {
        // Needs BleServer.instance set and a login user, since getLoginUser's result is
        // dereferenced directly.
        Context context = BleServer.instance.context;
        LoadUseage loadUseage = new LoadUseage();
        // The username field receives the user's id, not a name.
        loadUseage.setUsername(DBUserApi.getLoginUser(context).getId());
        NetWorkApi1.loadUsage(context, loadUseage).subscribe(new SubscriberErrorCatch<String>());
    }
}
