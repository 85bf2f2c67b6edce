/*
 * Second detail page offering to unbind the main device: unbinding closes DetailActivity, while
 * back and cancel both return through the host's back().
 */
package com.ixdevia.weilyne.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 第2个详情页面
 */

public class DetailFragment2 extends Fragment {
    private View rootView;
    private DetailActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = (DetailActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_detail_2,null);
        setListener();
        return rootView;
    }

    //初始化监听
    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(aVoid -> {
            act.back();
        });
        // concatMap handles taps one after another; each runs requestUnband, and its emitted value
        // finishes the activity.
        RxView.clicks(rootView.findViewById(R.id.tv_unband)).concatMap(new Func1<Void, Observable<?>>() {
            @Override
            public Observable<?> call(Void aVoid) {
                return requestUnband();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.shortShow(act,act.getString(R.string.unbind_faile_toast));
            }
        }).subscribe(aVoid -> {
            act.finish();
        }, throwable -> {});
        RxView.clicks(rootView.findViewById(R.id.tv_cancle)).subscribe(aVoid -> {
            act.back();
        });
    }

    /**
     * Unbinds synchronously on the caller's thread, then emits true only to let the chain
     * continue; an exception thrown by unBindDevice reaches the chain as an error.
     */
    private Observable<?> requestUnband() {
        DBDeviceApi.unBindDevice(getActivity(),DBDeviceApi.getMainDevice(getActivity()));
        return Observable.just(true);
    }
}
