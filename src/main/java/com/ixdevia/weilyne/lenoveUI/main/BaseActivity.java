package com.ixdevia.weilyne.lenoveUI.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. onCreate calls setView, where each screen sets its content view, so
 * the subclass finds its views right after super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists, and before the subclass's own onCreate
        // code continues.
        setView();
    }

    public abstract void setView();
}
