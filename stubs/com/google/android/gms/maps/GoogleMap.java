// Stand-in for Google Maps' GoogleMap: the map shown by a MapView. It keeps the lines, camera and
// settings it is given (getPolylines and getCameraUpdate let tests read them), has its view draw
// the lines, and takes snapshots of that view.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate cameraUpdate;
    private boolean myLocationEnabled;
    private final int[] padding = new int[4];

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Lines added so far, oldest first. */
    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdate = update;
        view.invalidate();
    }

    /** Moves the camera; the callback, if any, is told when the move's time is over. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // A later camera move neither stops this nor calls onCancel, as it would in Google Maps;
        // onFinish always follows.
        moveCamera(update);
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, durationMs);
        }
    }

    /** The last camera move, or null if the camera was never moved. */
    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Google Maps throws SecurityException without location permission; this stub only stores the
     * flag.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.invalidate();
    }

    /** The stand-in has no tiles to fetch: the map counts as loaded once its view is shown. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // A null callback fails here when run, whereas Google Maps accepts null to clear it.
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Hands the callback a bitmap of the map view as drawn now. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
