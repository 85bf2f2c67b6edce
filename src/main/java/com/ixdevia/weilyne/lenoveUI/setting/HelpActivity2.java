/*
 * Shows a fixed help screen as a two-level collapsible list, with topic titles as groups and their
 * answers as children, all read from string resources. onCreate finds the list, turns off the
 * default group arrow and dividers, wires the back control to finish, and attaches the inner
 * adapter. The adapter serves groups and children by index from two parallel arrays. Each group
 * row shows or hides its own divider line depending on whether the group is expanded.
 */
package com.ixdevia.weilyne.lenoveUI.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;

public class HelpActivity2 extends BaseActivity {

    private ExpandableListView mView;

    @Override
    public void setView() {
        super.setContentView(R.layout.expand_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = (ExpandableListView) findViewById(R.id.ep_list);
        // Passing null removes the default expand/collapse arrow, so group rows show only the
        // inflated layout.
        mView.setGroupIndicator(null);
        // Zero height removes the list's own dividers; the group layout supplies its own divider
        // view.
        mView.setDividerHeight(0);
        findViewById(R.id.ex_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MyAdapter mMyAdapter = new MyAdapter();
        if (mMyAdapter != null) {
            mView.setAdapter(mMyAdapter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Field initializers call the activity's getString, so the adapter can only be built once
     * resources are available, as in onCreate after super.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        private String[] generalsTypes = {
                getString(R.string.lenovo_help_1),
                getString(R.string.lenovo_help_2),
                getString(R.string.lenovo_help_3),
                getString(R.string.lenovo_help_4),
                getString(R.string.lenovo_help_5),
                getString(R.string.lenovo_help_6),
                getString(R.string.lenovo_help_7)
        };

        /**
         * Row i holds the children of generalsTypes[i], so this array must have exactly as many
         * rows as generalsTypes (7 now), or getChildrenCount throws for the missing index.
         */
        private String[][] generals = {
                {getString(R.string.lenovo_help_1_0),getString(R.string.lenovo_help_1_1), getString(R.string.lenovo_help_1_2),
                        getString(R.string.lenovo_help_1_3), getString(R.string.lenovo_help_1_4)},
                {getString(R.string.lenovo_help_2_1), getString(R.string.lenovo_help_2_2), getString(R.string.lenovo_help_2_3),
                        getString(R.string.lenovo_help_2_4), getString(R.string.lenovo_help_2_5)},
                {getString(R.string.lenovo_help_3_1), getString(R.string.lenovo_help_3_2)},
                {getString(R.string.lenovo_help_4_1), getString(R.string.lenovo_help_4_2), getString(R.string.lenovo_help_4_3),
                        getString(R.string.lenovo_help_4_4)},
                {getString(R.string.lenovo_help_5_1)},
                {getString(R.string.lenovo_help_6_0),getString(R.string.lenovo_help_6_1), getString(R.string.lenovo_help_6_2), getString(R.string.lenovo_help_6_3)},
                {getString(R.string.lenovo_help_7_1)}
        };

        /**
         * Builds a full-width row 100 pixels tall with 18sp text centred vertically; setTextSize
         * without a unit uses scaled pixels.
         */
        TextView getGroupTextView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 100);
            TextView textView = new TextView(HelpActivity2.this);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 0, 0);
            textView.setTextSize(18);
            return textView;
        }

        /**
         * Same as the group row but only as wide as its text, with 15sp text and a 5-pixel left
         * inset.
         */
        TextView getChildTextView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 100);
            TextView textView = new TextView(HelpActivity2.this);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(5, 0, 0, 0);
            textView.setTextSize(15);
            return textView;
        }


        @Override
        public int getGroupCount() {
            return generalsTypes.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the length of the group's row, so counts vary by group; for
            // example, group index 2 has 2 children and group index 4 has 1.
            return generals[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return generalsTypes[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return generals[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child id is its position within its group, so the same id appears in different
            // groups; hasStableIds holds because the arrays never change after construction.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            LinearLayout group = (LinearLayout) getLayoutInflater().inflate(R.layout.ep_listview_group, null);

            View diver = group.findViewById(R.id.ep_list_group_diver);
            // INVISIBLE hides the divider under an expanded header but keeps its space, so the row
            // height does not jump when the group is toggled.
            if (isExpanded){
                diver.setVisibility(View.INVISIBLE);
            }else {
                diver.setVisibility(View.VISIBLE);
            }

            TextView textView = (TextView) group.findViewById(R.id.ep_list_group_text);
            textView.setText(getGroup(groupPosition).toString());
            return group;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LinearLayout child = (LinearLayout) getLayoutInflater().inflate(R.layout.ep_listview_child, null);
            TextView textView = (TextView) child.findViewById(R.id.ep_list_child_text);
            textView.setText(getChild(groupPosition, childPosition).toString());
            return child;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
