/*
 * Binds run history items to XListView rows and drives the list's pinned section header. Rows are
 * grouped by the string in each item's month field: a row shows its own inline header when that
 * string differs from the previous row's. As the list scrolls, onScroll hands the first visible
 * position to the list, and getPinnedHeaderState and configurePinnedHeader report whether the
 * floating header is hidden, shown or pushed up, and what text it carries. A null data list counts
 * as empty.
 */
package com.ixdevia.weilyne.lenoveUI.Sport.l1.runhistory_l1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener, XListView.PinnedHeaderAdapter {
    private static final String TAG = CustomAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Kept as the caller's list, not copied; null is treated as an empty list by getCount and
     * getItem.
     */
    private List<HistoryActivity.ItemEntity> mData;
    private LayoutInflater mLayoutInflater;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout title;
        TextView head_time, head_dis, item_time, item_day_dur, item_dis, item_speed, item_speed_unit, item_kacl;
        ImageView item_speed_img;
    }

    public CustomAdapter(Context pContext, List<HistoryActivity.ItemEntity> pData) {
        this.mContext = pContext;
        this.mData = pData;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates without a parent only for a fresh row; a recycled convertView already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.history_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
            viewHolder.head_time = (TextView) convertView.findViewById(R.id.header_time);
            viewHolder.head_dis = (TextView) convertView.findViewById(R.id.header_dis);
            viewHolder.item_time = (TextView) convertView.findViewById(R.id.title1);
            viewHolder.item_day_dur = (TextView) convertView.findViewById(R.id.title2);
            viewHolder.item_dis = (TextView) convertView.findViewById(R.id.tv1); //distance
            viewHolder.item_speed = (TextView) convertView.findViewById(R.id.tv2);  //pace or heart rate
            viewHolder.item_speed_unit = (TextView) convertView.findViewById(R.id.tv2_unit);
            viewHolder.item_speed_img = (ImageView) convertView.findViewById(R.id.tvtvtv1);
            viewHolder.item_kacl = (TextView) convertView.findViewById(R.id.tv3);//kcal
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HistoryActivity.ItemEntity itemEntity = (HistoryActivity.ItemEntity) getItem(position);
        viewHolder.item_dis.setText(itemEntity.day_dis);
        viewHolder.item_day_dur.setText(itemEntity.day_dur);
        viewHolder.item_time.setText(itemEntity.time);
        // Type 0 rows show pace with the min/km unit and the speed icon. Any other type shows
        // heart rate, so a heart_rate of "142" is shown as 142 bpm with the heart icon.
        if (itemEntity.type == 0) {
            viewHolder.item_speed.setText(itemEntity.speed);
            viewHolder.item_speed_unit.setText(mContext.getString(R.string.minperkm));
            viewHolder.item_speed_img.setBackgroundResource(R.drawable.speed);
        } else {
            viewHolder.item_speed.setText(itemEntity.heart_rate);
            viewHolder.item_speed_unit.setText("bpm");
            viewHolder.item_speed_img.setBackgroundResource(R.drawable.heart_rate);
        }
        // A recycled row may still show a header from an earlier position, so both branches set
        // the header's visibility explicitly.
        if (this.needTitle(position)) {
            viewHolder.head_time.setText(itemEntity.month);
            viewHolder.head_dis.setText(itemEntity.month_dis);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        return convertView;

    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null, which isMove and needTitle use to detect the
        // last row.
        return (mData != null && position < getCount()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Forwards the first visible position only when attached to an XListView; any other
     * AbsListView is ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof XListView) {
            ((XListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 0: header gone, 1: header visible, 2: header pushed up by the next section
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // An empty list or a position before the first row hides the floating header.
        if (getCount() == 0 || position < 0) {
            return PINNED_HEADER_GONE;
        }

        // On the last row of a section, the next section's header pushes the pinned one up; on any
        // other row the pinned header stays visible.
        if (isMove(position)) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * 更改头设置状态
     */
    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {
        // Fills the floating header with the section label and the month distance of the item at
        // the given position.
        HistoryActivity.ItemEntity entity = (HistoryActivity.ItemEntity) getItem(position);
        TextView headerTime = (TextView) headerView.findViewById(R.id.header_time);
        TextView headerDis = (TextView) headerView.findViewById(R.id.header_dis);
        headerTime.setText(entity.month);
        headerDis.setText(entity.month_dis);
    }

    /**
     * Position 0 always starts a section. A later row starts one when its month string differs
     * from the row before it, so labels A, A, B give headers at positions 0 and 2.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }
        HistoryActivity.ItemEntity currentEntity = (HistoryActivity.ItemEntity) getItem(position);
        HistoryActivity.ItemEntity lastEntity = (HistoryActivity.ItemEntity) getItem(position - 1);
        if (currentEntity != null && lastEntity != null) {
            String currentTitle = currentEntity.month;
            String lastTitle = lastEntity.month;
            return !currentTitle.equals(lastTitle);
        }

        return false;
    }

    /**
     * 判断当前的head需不需要做上移的处理
     *
     * @param position
     * @return
     */
    private boolean isMove(int position) {
        // Compares the row with the one after it. For the final row getItem returns null, so the
        // result is false and the header is not pushed. Labels A, A, B return true at position 1.
        HistoryActivity.ItemEntity currentEntity = (HistoryActivity.ItemEntity) getItem(position);
        HistoryActivity.ItemEntity nextEntity = (HistoryActivity.ItemEntity) getItem(position + 1);
        if (currentEntity != null && nextEntity != null) {
            String currentTitle = currentEntity.month;
            String nextTitle = nextEntity.month;
            if (currentTitle != null && nextTitle != null) {
                return !currentTitle.equals(nextTitle);
            }
        }

        return false;
    }
}
