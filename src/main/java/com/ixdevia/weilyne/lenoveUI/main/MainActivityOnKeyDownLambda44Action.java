/*
 * Runnable bound to a MainActivity; run calls its _lambda$onKeyDown$44, so that step can be posted
 * or scheduled as a plain Runnable.
 */
package com.ixdevia.weilyne.lenoveUI.main;

final class MainActivityOnKeyDownLambda44Action implements Runnable {
    private final MainActivity activity;

    private MainActivityOnKeyDownLambda44Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity mainActivity) {
        return new MainActivityOnKeyDownLambda44Action(mainActivity);
    }

    /**
     * Each call builds a new wrapper bound to the given activity.
     */
    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityOnKeyDownLambda44Action(mainActivity);
    }

    @Override
    public void run() {
        this.activity._lambda$onKeyDown$44();
    }
}
