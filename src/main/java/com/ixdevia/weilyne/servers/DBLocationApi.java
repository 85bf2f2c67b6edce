/*
 * Fetches stored location records between two dates through LocationServer, and returns null when
 * the query throws SQLException.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.servers.LocationServer;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBLocationApi {
    public static List<Location1> getLocations(Context context, Date startDate, Date endDate) {
        List<Location1> locationList = null;
        try {
            LocationServer server = new LocationServer(context);
            // Unlike the device and heart-rate helpers, no login user is passed, so only the dates
            // filter the rows.
            locationList = server.getLocations(startDate, endDate);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return locationList;
    }
}
