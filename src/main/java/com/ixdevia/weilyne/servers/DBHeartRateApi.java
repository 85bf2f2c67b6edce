/*
 * Static wrappers around HeartRateServer that fetch and store heart-rate records for the logged-in
 * user, plus an in-memory average over an already fetched list. Each database method creates its
 * servers from the Context on every call and resolves the user through UserInfoServer. On
 * SQLException it prints the trace and returns null, so query results may be null rather than an
 * empty list.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBHeartRateApi {
    public static List<HeartRate> getHeartRate(Context context, Date startDate, Date endDate) {
        List<HeartRate> heartRateList = null;
        try {
            HeartRateServer server = new HeartRateServer(context);
            heartRateList = server.getHeartRate(new UserInfoServer(context).getLoginUser(), startDate, endDate);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRateList;
    }

    public static List<HeartRate> getCountHeartRate(Context context, int count) {
        List<HeartRate> heartRateList = null;
        try {
            HeartRateServer server = new HeartRateServer(context);
            // The count is handed to the server unchanged, so which records are kept and in what
            // order is decided by getCountHeartRate.
            heartRateList = server.getCountHeartRate(new UserInfoServer(context).getLoginUser(), count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRateList;
    }

    public static List<HeartRate> getCountHeartRate(Context context, Date startDate, Date endDate, int count) {
        List<HeartRate> heartRateList = null;
        try {
            HeartRateServer server = new HeartRateServer(context);
            heartRateList = server.getCountHeartRate(new UserInfoServer(context).getLoginUser(), startDate, endDate, count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRateList;
    }

    public static Date getFirstHeartTime(Context context) {
        Date date = null;
        try {
            HeartRateServer server = new HeartRateServer(context);
            // No user is passed here, unlike the other queries in this class, so the earliest time
            // is not limited to the logged-in user's rows.
            date = server.getFirstHeartTime();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getAvgHeartRate(List<HeartRate> lstAll) {
        int avgHeatRate = 0;
        // A null or empty list yields 0 instead of dividing by zero.
        if (lstAll != null && lstAll.size() != 0) {
            int sum = 0;
            for (HeartRate one : lstAll) {
                sum += one.getValue();
            }
            // Integer division truncates: values 70 and 71 sum to 141, and 141 / 2 gives 70.
            avgHeatRate = sum / lstAll.size();
        }
        return avgHeatRate;
    }

    public static List<HeartRate> getStaticHeartRateByDay(Context context, Date day) {
        List<HeartRate> heartRateList = null;
        try {
            HeartRateServer server = new HeartRateServer(context);
            heartRateList = server.getStaticHeartRate(new UserInfoServer(context).getLoginUser(), day);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRateList;
    }

    public static Boolean saveStaticHeartRate(Context context, Integer heartRate) {
        try {
            HeartRateServer server = new HeartRateServer(context);
            // The reading is stamped with the current time at save, not a time supplied by the
            // caller.
            server.createStaticRate(new UserInfoServer(context).getLoginUser(), new Date(), heartRate);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns true on every path, so an insert that failed and was only printed still reads as
        // success.
        return true;
    }
}
