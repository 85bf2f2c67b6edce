package com.ixdevia.weilyne.lenoveUI.userinfo;

import android.content.Intent;
import android.view.KeyEvent;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;

/**
 * A new account's profile, entered on the InfoActivity screen and stored and sent the same way.
 * Leaving it goes on to the main screen, where StartActivity sends a filled profile.
 */
public class RegistInfoActivity extends InfoActivity {

    /** The back key leaves as the on-screen Back does: only once every field is filled. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling never finishes the
        // activity without going through ib_back's click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.ib_back).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new profile is sent only once its sex and height, which the server's record needs, are
     * chosen; signing out of a half-filled one sends nothing.
     */
    @Override
    protected void saveInfo() {
        if (user.getSex() != null && user.getHeight() != null) {
            super.saveInfo();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Whichever path finishes this screen, MainActivity is started next.
        startActivity(new Intent(this, MainActivity.class));
    }
}
