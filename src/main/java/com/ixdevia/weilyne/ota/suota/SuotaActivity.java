/*
 * Base activity for the update screen; onCreate only delegates to Activity, and showAlertDialog
 * does nothing.
 */
package com.ixdevia.weilyne.ota.suota;

import android.app.Activity;
import android.os.Bundle;

public abstract class SuotaActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected final void showAlertDialog(String title, String message) {
    }
}
