package com.ixdevia.weilyne.lenoveUI.userinfo.photodialog;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One text row per choice of the portrait dialog, in the order of the given array.
 */
public class DialogAdapter extends ArrayAdapter<String> {

    /**
     * The platform's single-TextView row layout, so each choice shows only its string.
     */
    public DialogAdapter(Context context, String[] data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
