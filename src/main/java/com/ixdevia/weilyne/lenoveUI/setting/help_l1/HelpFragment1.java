/*
 * Shows the first page of the L1 help by inflating its layout as this fragment's view; the
 * fragment keeps no state.
 */
package com.ixdevia.weilyne.lenoveUI.setting.help_l1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevia.weilyne.R;

/**
 * Page 1 of the L1 help shown by HelpActivity.
 */
public class HelpFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_help_l1_1, container, false);
    }
}
