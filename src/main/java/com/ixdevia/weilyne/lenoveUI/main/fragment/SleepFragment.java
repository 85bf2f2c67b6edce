/*
 * Shows today's main sleep record on a progress-wheel card, and a tap opens the sleep detail
 * screen with that record's id. onCreateView binds the views, applies the non-band colours if
 * needed, then calls update; onResume calls update again. update loads today's main sleep, builds
 * the deep-sleep line in locale order and passes everything to setData. setData recolours only
 * when the device type changes, and fills the text only for band devices.
 */
package com.ixdevia.weilyne.lenoveUI.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.widget.SuperProgressWheel;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepContentActivity;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Date;

public class SleepFragment extends MainBaseFragment {
    SuperProgressWheel sleep_progress;
    private TextView tv_sync_time, tv_sleep_time, tv_sleep_deep;
    /**
     * Id of the record last given to setData, sent as the "sleep_id" extra; it stays 0 until a
     * record is shown.
     */
    public int sleep_id;
    /**
     * Tracks which colour scheme is currently applied, so setData recolours only when the device
     * type changes.
     */
    private boolean isBand;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_sleep, null);
        act = (MainActivity) getActivity();
        initView();
        // Non-band devices get grey text and the wheel colour from resources.
        if(!act.isBand()){
            isBand = false;
            int color = Color.parseColor("#515151");
            sleep_progress.setRoundColor(getResources().getColor(R.color.sleep_round));
            tv_sync_time.setTextColor(color);
            tv_sleep_deep.setTextColor(color);
        }else{
            isBand = true;
        }
        setListener();
        // update ignores param.
        update(act,0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        update(act,0);
    }

    private void initView() {
        sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
        tv_sleep_time = (TextView) rootView.findViewById(R.id.sleep_time);
        tv_sleep_deep = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
    }

    private void setListener() {
        RxView.clicks(sleep_progress).subscribe(aVoid -> gotoSleepContent());
    }

    @Override
    public void update(Context context, int param) {
        Date today = new Date();
        Sleep mainSleep = DBSleepApi.getMainSleep(context,today);
        // isAdded guards getString, which needs an attached fragment. With no record for today,
        // the views keep their previous content.
        if(mainSleep!=null && this.isAdded()){
            String thridLine;
            // Chinese puts the label before the duration; other locales put it after, separated by
            // a space.
            if(LocaleUtil.isChinese(act)){
                thridLine = getString(R.string.sleep_day_deep)+ StringFormatUtil.formatTimeToHourMinute(context,mainSleep.getDeepDuration());
            } else{
                thridLine = StringFormatUtil.formatTimeToHourMinute(context,mainSleep.getDeepDuration()) +" "+ getString(R.string.sleep_day_deep);
            }
            setData(((MainActivity)context).isBand(),mainSleep.getId(),
                    DBUserApi.getSyncTime(act),
                    StringFormatUtil.formatTimeToHourMinute(context,mainSleep.getTotalDuration()),thridLine);
            // The wheel is either full or empty, not proportional to the duration.
            sleep_progress.setProgress(mainSleep.getTotalDuration()>0?100:0);
        }
    }

    public void setData(boolean band,int sleep_id, String sync_time, String sleep_time, String deep_sleep) {
        this.sleep_id = sleep_id;
        // For non-band devices only the colours change; the text values are not written.
        if (!band) {
            if(isBand) {
                int color = Color.parseColor("#515151");
                sleep_progress.setRoundColor(color);
                tv_sync_time.setTextColor(color);
                tv_sleep_deep.setTextColor(color);
                isBand = false;
            }
        } else {
            if(!isBand){
                int c=Color.parseColor("#C4C4C4");
                tv_sync_time.setTextColor(c);
                tv_sleep_deep.setTextColor(c);
                sleep_progress.setRoundColor(Color.parseColor("#653A8B"));
                isBand=true;
            }
            if(LocaleUtil.isChinese(act)){
                // A sync_time that already contains the suffix is shown as is, so the suffix is
                // never doubled.
                if(sync_time.contains("同步")){
                    tv_sync_time.setText(sync_time);
                } else{
                    tv_sync_time.setText(sync_time+" 同步");
                }
            } else{
                // A sync_time containing "Not" is shown unchanged; any other value gets the
                // "Synced at" prefix.
                if(sync_time.contains("Not")){
                    tv_sync_time.setText(sync_time);
                } else{
                    tv_sync_time.setText("Synced at "+sync_time);
                }
            }
            tv_sleep_deep.setText(deep_sleep);
            tv_sleep_time.setText(sleep_time);
            // Chinese text uses a smaller size than other locales, 24 against 45.
            if(LocaleUtil.isChinese(act)){
                tv_sleep_time.setTextSize(24);
            } else{
                tv_sleep_time.setTextSize(45);
            }
        }
    }


    private void gotoSleepContent() {
        Intent intent = new Intent(act, SleepContentActivity.class);
        // If no record has been shown yet, the detail screen receives sleep_id 0.
        intent.putExtra("sleep_id", sleep_id);
        startActivity(intent);
    }
}
