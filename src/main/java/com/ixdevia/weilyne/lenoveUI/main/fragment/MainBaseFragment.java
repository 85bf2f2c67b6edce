/*
 * Common base for main-screen card fragments, which hold act and rootView and refresh in update.
 */
package com.ixdevia.weilyne.lenoveUI.main.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixdevia.weilyne.lenoveUI.main.MainActivity;

public abstract class MainBaseFragment extends Fragment {
    public MainActivity act;
    public View rootView;
    public abstract void update(Context context, int param);
}
