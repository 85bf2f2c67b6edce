package com.ixdevia.weilyne.lenoveUI.userinfo;

import android.content.Intent;

import com.ixdevia.weilyne.lenoveUI.main.MainActivity;

/**
 * A new account's profile, entered on the InfoActivity screen and stored and sent the same way.
 * Leaving it goes on to the main screen, where StartActivity sends a filled profile.
 */
public class RegistInfoActivity extends InfoActivity {

    @Override
    public void finish() {
        super.finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
