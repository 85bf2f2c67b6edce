/*
 * Robolectric tests drive the two help screens: HelpActivity2, whose questions sit in an
 * expandable list, and HelpActivity, whose two pages sit in a ViewPager. Each test builds its
 * activity through setup, finds views by id and compares their texts with string resources. It
 * then presses the screen's back control and checks whether the activity is finishing. The pager
 * test idles the main looper after changing pages, so pending fragment work runs before the
 * fragment manager is read.
 */
package com.ixdevia.weilyne.lenoveUI.setting;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.setting.help_l1.HelpActivity;
import com.ixdevia.weilyne.lenoveUI.setting.help_l1.HelpFragment1;
import com.ixdevia.weilyne.lenoveUI.setting.help_l1.HelpFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: the help pages open, show their texts and close. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void questionsOpenToTheirAnswers() {
        HelpActivity2 help = Robolectric.buildActivity(HelpActivity2.class).setup().get();
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.ep_list);
        // Seven question groups must exist before anything is expanded.
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        // Group index 1 is the second question. Its row is taken straight from the adapter, so the
        // check does not depend on which rows the list has laid out.
        TextView question = (TextView) list.getExpandableListAdapter().getGroupView(1, false, null, list)
                .findViewById(R.id.ep_list_group_text);
        assertEquals(help.getString(R.string.lenovo_help_2), question.getText().toString());

        list.expandGroup(1);
        // The list's flat adapter counts the groups plus the children of every expanded group: 7
        // questions plus the 5 answers under group 1 gives 12.
        assertEquals(7 + 5, list.getAdapter().getCount());
        // Child index 3 is the fourth answer of the second question, hence resource
        // lenovo_help_2_4.
        TextView answer = (TextView) list.getExpandableListAdapter().getChildView(1, 3, false, null, list)
                .findViewById(R.id.ep_list_child_text);
        assertEquals(help.getString(R.string.lenovo_help_2_4), answer.getText().toString());

        help.findViewById(R.id.ex_list_back).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * Reads the first child of the first child of the fragment's root view. Both help fragment
     * layouts must nest their title that way, and the fragment's view must already exist.
     */
    private static String title(Fragment page) {
        return ((TextView) ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void l1HelpPagesAndBack() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Passing false makes the pager jump without a scroll animation. The idle that follows
        // lets the page change settle before the fragments are inspected.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : help.getSupportFragmentManager().getFragments()) {
            if (page instanceof HelpFragment1) {
                assertEquals(help.getString(R.string.help_l1_title_1), title(page));
            } else if (page instanceof HelpFragment2) {
                assertEquals(help.getString(R.string.help_l1_title_2), title(page));
            }
        }
        // Both pages are attached, so the loop above checked both titles.
        assertEquals(2, help.getSupportFragmentManager().getFragments().size());

        // The first back press only returns the pager to page 0. A second press is needed to
        // finish the activity.
        help.findViewById(R.id.btn_back).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(help.isFinishing());
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }
}
