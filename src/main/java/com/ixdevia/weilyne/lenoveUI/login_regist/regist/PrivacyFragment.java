package com.ixdevia.weilyne.lenoveUI.login_regist.regist;

import android.support.v4.app.Fragment;

/**
 * 隐私策略页面
 */

public class PrivacyFragment extends Fragment {

}
