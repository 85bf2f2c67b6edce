/*
 * Runnable bound to a MainActivity whose run calls _lambda$onResume$4, so that step can be handed
 * to anything that takes a Runnable, such as a Handler post.
 */
package com.ixdevia.weilyne.lenoveUI.main;

final class MainActivityOnResumeLambda4Action implements Runnable {
    private final MainActivity activity;

    private MainActivityOnResumeLambda4Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity mainActivity) {
        return new MainActivityOnResumeLambda4Action(mainActivity);
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityOnResumeLambda4Action(mainActivity);
    }

    @Override
    public void run() {
        this.activity._lambda$onResume$4();
    }
}
