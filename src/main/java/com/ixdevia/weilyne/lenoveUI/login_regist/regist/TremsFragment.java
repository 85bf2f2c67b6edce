/*
 * Empty fragment with no layout or behaviour of its own.
 */
package com.ixdevia.weilyne.lenoveUI.login_regist.regist;

import android.support.v4.app.Fragment;

public class TremsFragment extends Fragment {
}
