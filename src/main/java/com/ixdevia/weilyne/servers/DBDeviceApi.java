/*
 * Static helpers that read and write paired Bluetooth device records for the logged-in user, and
 * decide whether a device has newer firmware. Each call builds fresh database server objects from
 * the Context, so no state is kept between calls. A SQLException is caught and printed. Lookups
 * then return null, so callers must handle a null device.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;

import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;
import com.ixdevia.weilyne.models.database.servers.BtDevServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.database.servers.VersionServer;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class DBDeviceApi {

    public static BtDev getMainDevice(Context context) {
        BtDev btDev = null;
        try {
            BtDevServer server = new BtDevServer(context);

            UserInfoServer userInfoServer = new UserInfoServer(context);
            // The device list is fetched for whoever UserInfoServer reports as logged in. Only the
            // first entry is treated as the main device, so the list order decides which one wins.
            List<BtDev> deviceS = server.getAllDevice(userInfoServer.getLoginUser());
            // A null or empty list leaves btDev null rather than failing on get(0).
            if (deviceS != null && deviceS.size() > 0)
                btDev = deviceS.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return btDev;
    }

    public static BtDev getDeviceByType(Context context, String type) {
        BtDev btDev = null;
        try {
            BtDevServer server = new BtDevServer(context);

            UserInfoServer userInfoServer = new UserInfoServer(context);
            // Returns whatever getBtDev yields for this user and type. A SQLException leaves the
            // result null.
            btDev = server.getBtDev(userInfoServer.getLoginUser(), type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return btDev;
    }

    /**
     * 解绑设备
     */
    public static void unBindDevice(Context context, BtDev btDev) {
        try {
            BtDevServer btDevServer = new BtDevServer(context);
            btDevServer.removeDevice(btDev);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Called even when removeDevice threw, so the release happens whether or not the row was
        // removed.
        BleServer.releaseInstance();
    }

    /**
     * 保存设备
     *
     * @param productor  设备名字
     * @param macAddress 设备mac address
     */
    public static boolean addDevice(Context context, String productor, String macAddress) {
        BtDev btDev = new BtDev();
        // The owner comes from DBUserApi, and the manufacturer is derived from the product name
        // through Producter, so both product fields follow the productor argument.
        btDev.setUser(DBUserApi.getLoginUser(context));
        btDev.setProductorname(productor);
        btDev.setProductor(Producter.deviceTypeToManufacturer(productor));
        btDev.setMac(macAddress);
        LogUtil.i("addDevice " + productor + " " + macAddress);
        try {
            BtDevServer server = new BtDevServer(context);
            server.createOrUpdateDevice(btDev);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // True on every path: a failed write is only printed, so the result does not show whether
        // the row was saved.
        return true;
    }

    public static void updateDevice(Context context, BtDev btDev) {
        try {
            BtDevServer server = new BtDevServer(context);
            // Uses the same createOrUpdateDevice call as addDevice. Any SQLException is printed
            // and dropped, so the caller gets no failure signal.
            server.createOrUpdateDevice(btDev);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean checkUpdate(Context context, BtDev dev) {
        boolean needUpdate = false;
        VersionServer versionServer = null;
        GainEvent gainEvent = null;
        try {
            versionServer = new VersionServer(context);
            if (dev != null)
                gainEvent = versionServer.getVersion(dev.getProductor(), "02");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Both values are parsed as integers, so the check is numeric. For example, code "12"
        // against coreVersion "9" gives 12 > 9 and reports an update. Equal values report none.
        if (dev != null && gainEvent != null
                && Integer.valueOf(gainEvent.getCode()) > Integer.valueOf(dev.getCoreVersion())) {
            LogUtil.i("Yes , have a new version to be updated");
            needUpdate = true;
        }
        return needUpdate;
    }
}
