/*
 * Records GPS fixes for a run and keeps a running distance in meters between consecutive kept
 * fixes. One shared instance comes from getInstance. startRecord registers it for GPS updates.
 * onLocationChanged drops fixes worse than 16 m, appends the rest to recordList, adds the gap to
 * the previous fix to distance, and passes each kept fix on to registered listeners. stopRecord
 * resets all three and unregisters. Because startRecord clears the listeners, addListener must be
 * called after it, and stopRecord and getLastKnownLocation rely on the locationManager that
 * startRecord sets.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationRecordingTools implements android.location.LocationListener {
    /**
     * Created on the first getInstance call and kept in a static field, so later calls return it
     * and ignore the context they pass.
     */
    private static LocationRecordingTools instance;
    private final Context context;
    /**
     * Handed out as is by getRecords, so callers see fixes as they arrive and see the list emptied
     * by startRecord and stopRecord.
     */
    private List<Location> recordList;
    private List<android.location.LocationListener> listteners;
    private LocationManager locationManager;
    private float distance;

    public static LocationRecordingTools getInstance(Context context) {
        if (instance == null) {
            instance = new LocationRecordingTools(context);
        }
        return instance;
    }

    public LocationRecordingTools(Context context) {
        this.context = context;
        recordList = new ArrayList<Location>();
        listteners = new ArrayList<android.location.LocationListener>();
    }

    void startRecord() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // If neither fine nor coarse location is granted, nothing is registered and earlier
        // records and listeners stay as they were.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            // Zero minimum time and distance deliver every GPS fix to onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            listteners.clear();
            recordList.clear();
        }
    }

    void stopRecord() {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            recordList.clear();
            listteners.clear();
            distance = 0;
            locationManager.removeUpdates(this);
        }
    }

    public void addListener(android.location.LocationListener locationListener) {
        listteners.add(locationListener);
    }

    public void deleteListener(android.location.LocationListener locationListener) {
        listteners.remove(locationListener);
    }

    public List<Location> getRecords() {
        return recordList;
    }

    public float getDistance() {
        return this.distance;
    }

    @Override
    public void onLocationChanged(Location location) {
        float accuracy=location.getAccuracy();
        Log.i("getAccuracy",accuracy+"");
        // Fixes with a reported accuracy radius above 16 m are not stored, counted or forwarded.
        if(accuracy>16){
            location.removeAccuracy();

        }else {
            recordList.add(location);
            Log.i("recordList.add(location", recordList.size() + "");
            if (recordList.size() >= 2) {
                // Adds only the gap between the two newest fixes, so after fixes 5 m and then 7 m
                // apart, distance is 12.
                distance += Math.abs(recordList.get(recordList.size() -1).distanceTo(recordList.get(recordList.size() - 2)));
                Log.i("distance +=", distance + "");
            }
            for (android.location.LocationListener listener : listteners) {
                listener.onLocationChanged(location);
            }
            // Cleared only after the listeners ran, so they still see the accuracy during the
            // callback, while the same object kept in recordList no longer reports one.
            location.removeAccuracy();

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public Location getLastKnownLocation() {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        }
    }
}
