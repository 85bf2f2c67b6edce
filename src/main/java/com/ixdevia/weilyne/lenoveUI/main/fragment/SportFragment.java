/*
 * Shows the day's step count, distance, calories and progress toward a step goal, and changes its
 * colours and run icon depending on whether MainActivity reports a band. onCreateView finds the
 * views, subscribes to the "broadcast_notify_message" broadcast, loads the goal and then fills the
 * display. Later counts arrive either from that broadcast or from update(). Both paths go through
 * setData(Context, boolean, int), which builds the distance and calorie text and passes it to the
 * four-argument setData. The subscription lives from onCreateView until onDestroy.
 */
package com.ixdevia.weilyne.lenoveUI.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.Sport.RunActivity;
import com.ixdevia.weilyne.lenoveUI.Sport.SportContentActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.widget.SuperProgressWheel;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import rx.Subscription;
import rx.functions.Func1;

public class SportFragment extends MainBaseFragment {

    private View view;
    /**
     * Set only after the views are looked up; the four-argument setData does nothing while it is
     * false.
     */
    private boolean isInited = false;
    /**
     * Last band state applied, reused by onResume to redraw.
     */
    private boolean isBand;

    private ImageView iv_goto_run;
    private TextView tv_calorie;
    private TextView tv_distance;
    private TextView tv_day_step;
    private TextView tv_sport_tip;
    /**
     * Daily step goal loaded by refreshSportAim; every progress calculation divides by it.
     */
    private int sportAim;
    /**
     * Last displayed step count; it starts at 0, so the first draw shows zero until a count
     * arrives.
     */
    private int step;

    SuperProgressWheel sport_progress;

    /**
     * Broadcast subscription opened in initView and released in onDestroy.
     */
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_sport, null);
        act = (MainActivity) getActivity();
        initView();
        // Without a band, the wheel, texts and run icon get the dim colour before any data is
        // shown.
        if (!act.isBand()) {
            int color2 = Color.parseColor("#515151");
            sport_progress.setRoundProgressColor(color2);
            tv_calorie.setTextColor(color2);
            tv_distance.setTextColor(color2);
            tv_sport_tip.setTextColor(color2);
            iv_goto_run.setImageResource(R.drawable.run_man_band);
            tv_day_step.setTextColor(color2);
            isBand = false;
        } else {
            isBand = true;
        }

        // Marked before setData so that its early return does not skip this first fill.
        isInited = true;
        // Runs before setData, which picks the km or mi suffix from UnitUtil.unit_length_Metric.
        UnitUtil.getUnit(act);
        setData(act, isBand, step);
        setListener();

        return rootView;
    }

    private void initView() {
        sport_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        iv_goto_run = (ImageView) rootView.findViewById(R.id.iv_goto_run);
        tv_calorie = (TextView) rootView.findViewById(R.id.tv_calorie);
        tv_distance = (TextView) rootView.findViewById(R.id.tv_pace);
        tv_sport_tip = (TextView) rootView.findViewById(R.id.tv_sport_tip);
        tv_day_step = (TextView) rootView.findViewById(R.id.tv_day_step);
        view = rootView.findViewById(R.id.view);

        IntentFilter intentFilter = new IntentFilter("broadcast_notify_message");
        // For each broadcast whose data contains the "NT+TOPACE" marker, the CRLF is stripped and
        // the text is parsed with BleTools.parseCmdResponse. Its first field is taken as the step
        // count and shown as band data.
        subscription = RxBroadcast.fromBroadcast(getActivity(), intentFilter)
                .map(new Func1<Intent, Void>() {
                    @Override
                    public Void call(Intent intent) {
                        if (intent.getAction().equals("broadcast_notify_message")) {
                            String data = intent.getStringExtra("broadcast_notify_message_data");
                            if (data.contains("NT+TOPACE")) {
                                String step_str = data.replace("\r\n", "");
                                Integer step = Integer.valueOf(BleTools.parseCmdResponse(step_str)[0]);
                                setData(act, true, step);
                            }
                        }
                        // map is used only for its side effect; the empty subscribe discards the
                        // null result.
                        return null;
                    }
                }).doOnError(throwable -> {
                    ToastUtil.longShow(getActivity(), throwable + "");
                }).retry()
                .subscribe();
        // Loads the goal here so sportAim is set before onCreateView first calls setData.
        refreshSportAim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with the last stored band state and step count when the fragment returns to the
        // foreground.
        setData(act, isBand, step);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
    }

    private void setListener() {
        sport_progress.setOnProgressListener((progressView) -> {
        });
        // Tapping the wheel opens SportContentActivity; tapping the run icon opens RunActivity
        // only when a band is reported.
        RxView.clicks(sport_progress).subscribe((v) -> {
            gotoSportContent();
        });
        RxView.clicks(iv_goto_run).subscribe((v) -> {
            gotoSportRun();
        });
    }

    private void gotoSportRun() {
        if (act.isBand()) {
            Intent intent = new Intent(act, RunActivity.class);
            startActivity(intent);
        }
    }

    private void gotoSportContent() {
        Intent intent = new Intent(act, SportContentActivity.class);
        startActivity(intent);
    }

    public void setData(Context context, boolean band, int step) {
        User user = DBUserApi.getLoginUser(context);
        // Skipped while the fragment is not attached, because getString and the resource lookups
        // in the four-argument setData need it attached.
        if (isAdded()) {
            // Distance comes from the step count and the user's height, and calories from the
            // weight and that distance. Both are formatted and given the km or mi suffix and the
            // calorie unit.
            float distance = DBSportApi.getDistanceByStep(step, user.getHeight());
            float calorie = DBSportApi.getCalorie(user.getWeight().intValue(), distance);
            LogUtil.i("height :" + user.getHeight() + " weight: " + user.getWeight() +
                    "distance : " + distance + "calorie : " + calorie);
            String strDis = StringFormatUtil.formatDistanceToString(context, distance)
                    + (UnitUtil.unit_length_Metric ?
                    getString(R.string.km) : getString(R.string.mi));

            String strCalorie =
                    StringFormatUtil.formatCalorieToString(context, calorie) +
                            getString(R.string.kk);
            setData(band, strCalorie, strDis, String.valueOf(step));
        }
    }

    @Override
    public void update(Context context, int step) {
        // context must be the MainActivity, which it is cast to for the band state.
        setData(context, ((MainActivity) context).isBand(), step);
    }

    /**
     * 设置数据
     *
     * @param calorie
     * @param distance
     */
    public void setData(boolean band, String calorie, String distance, String day_step) {
        // Ignores calls until onCreateView has found the views.
        if (isInited) {

        } else {
            return;
        }

        // Without a band, draws in the dim colour and returns early; with one, the code below uses
        // the progress colour.
        if (band) {

        } else {
            int color2 = Color.parseColor("#515151");
            sport_progress.setRoundColor(color2);
            tv_calorie.setTextColor(color2);
            tv_distance.setTextColor(color2);
            tv_sport_tip.setTextColor(color2);
            tv_day_step.setTextColor(color2);
            iv_goto_run.setImageResource(R.drawable.run_man_unband);
            isBand = false;
            tv_day_step.setText(day_step);
            // Stores the count so onResume and refreshSportAim reuse it; day_step must be an
            // integer string.
            step = Integer.parseInt(day_step);

            // Progress is a truncated percentage of the goal; for example, 4,500 steps against a
            // goal of 10,000 gives 45.
            int nowU = step * 100 / sportAim;
            sport_progress.setProgress(nowU);

            tv_distance.setText(distance);
            tv_calorie.setText(calorie);
            return;
        }
        int color = Color.parseColor("#c4c4c4");
        sport_progress.setRoundProgressColor(getResources().getColor(R.color.progress_color));
        tv_calorie.setTextColor(color);
        tv_distance.setTextColor(color);
        tv_sport_tip.setTextColor(color);
        iv_goto_run.setImageResource(R.drawable.run_man_band);
        int color_day_step = Color.parseColor("#F6A800");
        tv_day_step.setTextColor(getResources().getColor(R.color.progress_color));
        isBand = true;

        tv_day_step.setText(day_step);
        step = Integer.parseInt(day_step);

        int nowU = step * 100 / sportAim;
        sport_progress.setProgress(nowU);

        tv_distance.setText(distance);
        tv_calorie.setText(calorie);

    }

    public void refreshSportAim() {
        // The goal is stored as text and parsed here, then the wheel is recomputed with the last
        // step count.
        sportAim = Integer.parseInt(DBUserApi.getSportAim(act));
        int nowU = step * 100 / sportAim;
        sport_progress.setProgress(nowU);

    }

    public void refreshUnit() {
        // Converts the displayed distance when the unit setting no longer matches its suffix. The
        // text before the suffix is parsed, for example "3.2" from a text ending in mi, converted
        // with UnitUtil and given the other suffix. Text already in the chosen unit is left
        // unchanged.
        String s = tv_distance.getText().toString();
        Log.i("refreshUnit", "refreshUnit: " + s);
        if (s.contains(getString(R.string.mi))) {
            if (UnitUtil.unit_length_Metric) {
                double dis = Double.parseDouble(s.split(getString(R.string.mi))[0]);
                tv_distance.setText(UnitUtil.MiToKm(dis) + getString(R.string.km));
            }

        } else if (s.contains(getString(R.string.km))) {
            if (!UnitUtil.unit_length_Metric) {
                double dis = Double.parseDouble(s.split(getString(R.string.km))[0]);
                tv_distance.setText(UnitUtil.KmToMi(dis) + getString(R.string.mi));
            }
        }
    }


}
