/*
 * Shows one finished run: the record named by the intent's id fills the text views, and its stored
 * locations become a route on a map. MapView needs every lifecycle callback forwarded, so the
 * overrides below pass each one on. When the map is ready, a one-second delay runs before the
 * route is drawn and the camera is fitted. takeSnapshot then swaps the live map for a bitmap once
 * the tiles load. One second later getCutScreen saves a screenshot of rl_share, and the share
 * button sends the path of that screenshot.
 */
package com.ixdevia.weilyne.lenoveUI.Sport.runrecord;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.share.CutScreen;
import com.ixdevia.weilyne.lenoveUI.share.SportShareActivity;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.servers.DBLocationApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SportRecordActivity extends BaseActivity implements OnMapReadyCallback {

    private TextView tv_time;
    private TextView tv_time_length;
    private TextView tv_pace;
    private TextView tv_distance;
    private TextView tv_avg_heart_rate;
    /**
     * Hidden, and ll_share shown, only after the screenshot has been saved.
     */
    private LinearLayout rl_vift_logo;
    private LinearLayout ll_share;
    private LinearLayout rl_share;
    private TextView tv_day_tip;

    /**
     * Loaded once in onCreate; its start and end times bound both the text shown and the location
     * query in onMapReady.
     */
    private SportReal realSport;
    /**
     * Null until onMapReady runs; takeSnapshot does nothing while it is null.
     */
    private GoogleMap mMap;
    MapView mMapView;

    Handler handler;
    /**
     * A pace string the caller has already formatted; it is shown exactly as passed.
     */
    private String paceHis;
    /**
     * Stays null until getCutScreen has run, so a share tap before then passes null.
     */
    private String iconPathString;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sport_record);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to id 0 when the extra is missing.
        int id = intent.getIntExtra("KEY_REALSPORT_ID", 0);
        paceHis = intent.getStringExtra("pace");

        realSport = DBSportApi.getRunSport(this, id);

        mMapView = (MapView) findViewById(R.id.map);
        // The saved bundle must reach the MapView here, matching the onSaveInstanceState
        // forwarding below.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        initView();
        initUnit();
        initData();
        initProgress();
        initListener();
        handler = new Handler();
    }

    /**
     * Chains map loaded, then snapshot, then a one-second delay, then the screen capture; the
     * snapshot waits for loaded tiles so the route and map appear in the image.
     */
    private void takeSnapshot() {
        if (mMap != null) {
            final ImageView snapshotHolder = (ImageView) findViewById(R.id.snapshot_holder);

            final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    // 快照已创建。 将其设置到一个图片视图中
                    snapshotHolder.setImageBitmap(snapshot);
                    snapshotHolder.setVisibility(View.VISIBLE);
                    // Showing the static bitmap in place of the live map lets the later capture of
                    // rl_share draw the route image.
                    mMapView.setVisibility(View.GONE);
                    handler.postDelayed(() -> getCutScreen(), 1000);
                }
            };

            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.snapshot(callback);
                }
            });
        }
    }

    /**
     * The capture runs before the logo is hidden and the share bar shown, so those changes are not
     * in the saved image.
     */
    final void getCutScreen() {
        iconPathString = new CutScreen().getBitmappath(rl_share);

        rl_vift_logo.setVisibility(View.GONE);
        ll_share.setVisibility(View.VISIBLE);
        // Starts 80dp below the final position and slides up to it over one second; setFillAfter
        // keeps the end position.
        TranslateAnimation ta = new TranslateAnimation(0f, 0f, DensityUtil.dip2px(SportRecordActivity.this, 80), 0f);
        ta.setDuration(1000);
        ta.setFillAfter(true);
        ll_share.startAnimation(ta);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        // Waits one second on the main thread before reading locations and drawing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Location1> locations = DBLocationApi.getLocations(SportRecordActivity.this, realSport.getStartTime(), realSport.getEndTime());

                // A line needs at least two points; with fewer, no route is drawn and the camera
                // is left as is, but the snapshot still runs.
                if (locations != null && locations.size() > 1) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    for (int i = 0; i < locations.size(); i++) {
                        Location1 point = locations.get(i);
                        // Y is used as latitude and X as longitude; both pass through float, so
                        // coordinates keep only float precision.
                        points.add(new LatLng(point.getY().floatValue(), point.getX().floatValue()));
                    }
                    Double maxLat = null, minLat = null, minLng = null, maxLng = null;
                    // the first two points are left out of the camera bounds
                    for (int i = 2; i < points.size(); i++) {
                        LatLng loopItem = points.get(i);
                        if (maxLat == null || loopItem.latitude > maxLat) {
                            maxLat = loopItem.latitude;
                        }
                        if (minLat == null || loopItem.latitude < minLat) {
                            minLat = loopItem.latitude;
                        }
                        if (minLng == null || loopItem.longitude < minLng) {
                            minLng = loopItem.longitude;
                        }
                        if (maxLng == null || loopItem.longitude > maxLng) {
                            maxLng = loopItem.longitude;
                        }
                    }
                    // The four bounds are set together, so checking one is enough; they stay null
                    // with exactly two points, e.g. a loop starting at 2 over a size of 2 never
                    // runs.
                    if (minLat != null) {
                        LatLngBounds bounds = new LatLngBounds(
                                new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
                        try {
                            // Adds 40 pixels of padding around the route bounds.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
                        } catch (Exception e) {

                        }
                    }


                    PolylineOptions rectOptions = new PolylineOptions();
                    rectOptions.color(Color.parseColor("#3BCA30"));
                    rectOptions.width(8);

                    // The polyline uses every point, including the two left out of the bounds.
                    for (int i = 0; i < locations.size(); i++) {
                        Location1 point = locations.get(i);
                        rectOptions.add(new LatLng(point.getY().floatValue(), point.getX().floatValue()));
                    }


                    mMap.addPolyline(rectOptions);
                }

                takeSnapshot();
            }

        }, 1000);

    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity's own pause, and destroyed before it in
        // onDestroy.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_length = (TextView) findViewById(R.id.tv_time_length);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_distance = (TextView) findViewById(R.id.tv_dis);
        tv_avg_heart_rate = (TextView) findViewById(R.id.tv_heart);
        rl_vift_logo = (LinearLayout) findViewById(R.id.rl_vift_logo);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        rl_share = (LinearLayout) findViewById(R.id.rl_share);
        tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
    }

    private void initUnit() {
        // Only the header label changes for non-metric units.
        if (!UnitUtil.unit_length_Metric) {
            ((TextView) findViewById(R.id.tv_km)).setText("Distance(mi)");
        }
    }

    private void initData() {
        // The absolute integer distance is passed to the formatter.
        tv_distance.setText(StringFormatUtil.formatDistanceToString(SportRecordActivity.this, Math.abs(realSport.getDistance().intValue())));
        // Duration in seconds is (end − start) ms / 1000, truncated; e.g. 1,830,500 ms gives 1830
        // s before clock formatting.
        tv_time_length.setText(StringFormatUtil.formatTimeToClock(SportRecordActivity.this, Math.abs((int) ((realSport.getEndTime().getTime() - realSport.getStartTime().getTime()) / 1000))));
        tv_pace.setText(paceHis);

        if (realSport.getAvgHeart() != null) {
            // Shows the absolute integer average, or "--" when no heart rate was stored.
            tv_avg_heart_rate.setText("" + Math.abs(realSport.getAvgHeart().intValue()));
        } else {
            tv_avg_heart_rate.setText("--");
        }
        // Builds a date, then a start–end time range, from the record's timestamps.
        tv_time.setText(SystemContant.timeFormat10.format(realSport.getStartTime()) + " "
                + SystemContant.timeFormat0.format(realSport.getStartTime()) + "-" + SystemContant.timeFormat0.format(realSport.getEndTime()));
        tv_day_tip.setText(SystemContant.timeFormat13.format(realSport.getStartTime()));

    }

    private void initProgress() {

    }

    private void initListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
        // Passes three empty strings and the saved screenshot path to the share screen.
        RxView.clicks(findViewById(R.id.tv_share)).subscribe(aVoid -> {
            SportShareActivity.shareMsg(this, "", "", "", iconPathString);
        });
    }

}
