package com.ixdevia.weilyne.lenoveUI.login_regist;

import java.util.regex.Pattern;

/**
 * Checks shared by the login and registration screens.
 */
public class CommonData {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}
