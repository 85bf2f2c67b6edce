package com.ixdevia.weilyne;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Full exit of the app. MyApplication registers the single instance for the activity lifecycle, so
 * it knows every activity that is alive; exit() finishes them all and ends the process.
 */
public class Exit implements Application.ActivityLifecycleCallbacks {

    /**
     * The single instance, created on first use by getInstance.
     */
    private static Exit instance;

    /**
     * Holds activities in creation order, so the last entry is the newest; entries leave on
     * destroy.
     */
    private final List<Activity> activities = new LinkedList<Activity>();

    private Exit() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized Exit getInstance() {
        if (instance == null) {
            instance = new Exit();
        }
        return instance;
    }

    /**
     * Finishes every live activity, newest first, then kills this app's process.
     */
    public void exit() {
        // Loops over a copy, so onActivityDestroyed removing entries cannot disturb the iteration.
        List<Activity> live = new ArrayList<Activity>(activities);
        for (int i = live.size() - 1; i >= 0; i--) {
            live.get(i).finish();
        }
        activities.clear();
        // Runs right after the finish calls, without waiting for any activity to reach onDestroy.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
