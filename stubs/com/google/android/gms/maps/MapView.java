// Stand-in for Google Maps' MapView: a View holding one GoogleMap. Its host forwards the
// lifecycle (onCreate ... onDestroy); it draws the map's lines on a plain background, scaled to
// fit the last camera area, or the lines themselves when no area was given.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final int BACKGROUND_COLOR = 0xFFE8E4DC;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Callbacks asked for before onCreate; they get the map once it exists. */
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Creates the map; callbacks already waiting for it are then served. */
    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    /** Hands the map to the callback on the main thread, as soon as the map exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        // Nothing runs in the background while the map is shown, so there is nothing to pause.
    }

    /** Drops the map; callbacks not yet served no longer get it. */
    public void onDestroy() {
        map = null;
        pendingCallbacks.clear();
    }

    public void onLowMemory() {
        // The stand-in keeps no tile cache that could be trimmed.
    }

    public void onSaveInstanceState(Bundle outState) {
        // The host redraws the map's content after recreation; the stand-in keeps nothing else.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND_COLOR);
        if (map == null) {
            return;
        }
        // The area drawn: the camera's bounds when given, else the extent of all lines.
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        int padding = 0;
        // A point-and-zoom move is not drawn as such, unlike Google Maps: the view falls back to
        // the lines' extent.
        CameraUpdate camera = map.getCameraUpdate();
        if (camera != null && camera.getBounds() != null) {
            minLat = camera.getBounds().southwest.latitude;
            minLng = camera.getBounds().southwest.longitude;
            maxLat = camera.getBounds().northeast.latitude;
            maxLng = camera.getBounds().northeast.longitude;
            padding = camera.getPadding();
        } else {
            for (Polyline line : map.getPolylines()) {
                for (LatLng p : line.getPoints()) {
                    minLat = Math.min(minLat, p.latitude);
                    maxLat = Math.max(maxLat, p.latitude);
                    minLng = Math.min(minLng, p.longitude);
                    maxLng = Math.max(maxLng, p.longitude);
                }
            }
        }
        if (minLat > maxLat) {
            return;
        }
        float width = getWidth() - 2f * padding;
        float height = getHeight() - 2f * padding;
        double latSpan = Math.max(maxLat - minLat, 1e-9);
        double lngSpan = Math.max(maxLng - minLng, 1e-9);
        // One scale for both axes, linear in degrees, with no Mercator projection as Google Maps
        // uses; padding from setPadding is not applied.
        double scale = Math.min(width / lngSpan, height / latSpan);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.getPolylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                canvas.drawLine(
                        (float) (padding + (a.longitude - minLng) * scale),
                        (float) (padding + (maxLat - a.latitude) * scale),
                        (float) (padding + (b.longitude - minLng) * scale),
                        (float) (padding + (maxLat - b.latitude) * scale),
                        paint);
            }
        }
    }
}
