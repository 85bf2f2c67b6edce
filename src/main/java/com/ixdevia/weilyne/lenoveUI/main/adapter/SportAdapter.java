/*
 * Feeds a ListView in which every row after a fixed header is chosen by its entry's type and, for
 * content rows, by its mode. Position 0 always gets the header layout. Status rows (type 0) and
 * title rows (type 1) are inflated anew on each call. Content rows are cast to
 * MainActivity.SportItem and bound through a Holder reused from convertView, showing step, heart
 * or sport-mode records. Mode 0 reads the static UnitUtil.unit_length_Metric flag and the
 * "checkbox_inch_time" flag from the "config" preferences on every bind, to pick its distance
 * label and time format.
 */
package com.ixdevia.weilyne.lenoveUI.main.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SportAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference with no copy, so getCount, getItem and getItemViewType all read the
	 * caller's live list.
	 */
	List<MainActivity.ListItem> mList;

	public SportAdapter(Context context, List<MainActivity.ListItem> list) {
		super();
		this.context = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			view = inflater.inflate(R.layout.main_item_view_2_null, null);
			// A size of 1 leaves only the header position, so null_line is hidden.
			if (mList.size() == 1) {
				view.findViewById(R.id.null_line).setVisibility(View.GONE);
			}
		} else {
			MainActivity.ListItem item = mList.get(position);
			int ItemType = item.type;
			int ItemMode = item.mode;
			SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
			// timeFormat0 is a static shared SimpleDateFormat, so setting the default zone here
			// also changes it for every other user of SystemContant.timeFormat0.
			timeFormat0.setTimeZone(TimeZone.getDefault());
			// type 0: status, 1: title, 2: content (mode 0: step, 1: heart, 2: sport)
			if (ItemType == 0) {
				view = inflater.inflate(R.layout.main_item_view_1, null);
				// Only mode 1 status rows are filled, with a welcome icon, a tip and a hidden
				// second tip; other status modes show the layout as inflated.
				if (mList.get(position).mode == 1) {
					Holder1 holder1 = new Holder1(view);
					holder1.mImageView_icon.setImageResource(R.drawable.welcome);
					holder1.mTextView_tips1.setText(context.getString(R.string.main_welcome_tips));
					holder1.mTextView_tips2.setVisibility(View.GONE);
				}
			} else if (ItemType == 1) {

				view = inflater.inflate(R.layout.main_item_view_3, null);

			} else if (ItemType == 2) {
				// Modes 0, 1 and 2 each inflate a different layout and have their own
				// getItemViewType, so a recycled convertView always comes from the same mode.
				if (ItemMode == 0) {

					Holder holder = null;
					if (convertView == null) {
						view = inflater.inflate(R.layout.main_item_view_2_no_heart, null);
						holder = new Holder(view);
						view.setTag(holder);
					} else {
						view = convertView;
						holder = (Holder) view.getTag();
					}
					MainActivity.SportItem s = (MainActivity.SportItem) item;
					// The label is chosen at bind time from the static flag: true shows the
					// R.string.dis text and false shows R.string.mi.
					if (UnitUtil.unit_length_Metric) {
						holder.tv_km.setText(context.getString(R.string.dis));
					} else {
						holder.tv_km.setText(R.string.mi);
					}
					SharedPreferences sharedPreferences = context.getSharedPreferences("config",
							Context.MODE_PRIVATE);
					// A missing key counts as true, so the timeFormat0 range is shown until the
					// flag is stored as false.
					boolean timeTw = sharedPreferences.getBoolean("checkbox_inch_time", true);
			
					if (timeTw) {
						holder.mTextView_title1.setText(
								timeFormat0.format(s.startTime) + "-" + timeFormat0.format(s.endTime));
					} else {

						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTimeInMillis(s.startTime.getTime());
						int apm = mCalendar.get(Calendar.AM_PM);
						Log.i("apmppppp", apm + "");
						// The false branch formats both ends with timeFormat0s instead and joins
						// them with "-".
						holder.mTextView_title1
								.setText(SystemContant.timeFormat0s.format(
										s.startTime) + "-"
										+ SystemContant.timeFormat0s
												.format(s.endTime));
					}

					// Mode 0 fills duration, steps and distance under the time range.
					holder.mTextView_title2.setText(s.duration);
					holder.mTextView_tv1.setText(s.step);
					holder.mTextView_tv2.setText(s.dis);

				} else if (ItemMode == 1) {
					Holder holder = null;
					if (convertView == null) {
						view = inflater.inflate(R.layout.main_item_view_2_heart, null);
						holder = new Holder(view);
						view.setTag(holder);
					} else {
						view = convertView;
						holder = (Holder) view.getTag();
					}
					MainActivity.SportItem s = (MainActivity.SportItem) item;
					// Mode 1 shows the start time only and puts heartrate in tv2, where mode 0
					// puts distance.
					holder.mTextView_title1.setText(timeFormat0.format(s.startTime));
					holder.mTextView_title2.setText(s.duration);
					holder.mTextView_tv1.setText(s.step);
					holder.mTextView_tv2.setText(s.heartrate);

				} else if (ItemMode == 2) {

					Holder holder = null;
					if (convertView == null) {
						view = inflater.inflate(R.layout.main_item_view_2_sport_mode, null);
						holder = new Holder(view);
						view.setTag(holder);
					} else {
						view = convertView;
						holder = (Holder) view.getTag();
					}
					MainActivity.SportItem s = (MainActivity.SportItem) mList.get(position);

					// Mode 2 shows the start time only, with distance in tv1 and speed in tv2.
					holder.mTextView_title1.setText(timeFormat0.format(s.startTime));

					holder.mTextView_title2.setText(s.duration);
					holder.mTextView_tv1.setText(s.dis);
					holder.mTextView_tv2.setText(s.speed);

				}

			}
		}
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type comes from item.type, and type 2 rows take 2 + item.mode, so every item's
		// type must be 0, 1 or 2 and its mode 0, 1 or 2 to fit getViewTypeCount of 5.
		return mList.get(position).type == 2 ? 2 + mList.get(position).mode : mList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Looks up six views by id; findViewById returns null for ids absent from the inflated layout,
	 * so each mode may write only the views its own layout defines. tv_km is written only in mode
	 * 0.
	 */
	class Holder {
		TextView tv_km;
		TextView mTextView_title1;
		TextView mTextView_title2;
		TextView mTextView_tv1;
		TextView mTextView_tv2;
		TextView mTextView_tv3;

		Holder(View view) {
			mTextView_title1 = (TextView) view.findViewById(R.id.title1);
			mTextView_title2 = (TextView) view.findViewById(R.id.title2);
			mTextView_tv1 = (TextView) view.findViewById(R.id.tv1);
			mTextView_tv2 = (TextView) view.findViewById(R.id.tv2);
			mTextView_tv3 = (TextView) view.findViewById(R.id.tv3);
			tv_km = (TextView) view.findViewById(R.id.tv_km);
		}
	}

	/**
	 * Wraps the tip texts (tv, tv1) and icon (iv) of main_item_view_1; it is built fresh for each
	 * status row and never stored as a tag.
	 */
	class Holder1 {
		TextView mTextView_tips1;
		TextView mTextView_tips2;
		ImageView mImageView_icon;

		Holder1(View view) {
			mTextView_tips1 = (TextView) view.findViewById(R.id.tv);
			mTextView_tips2 = (TextView) view.findViewById(R.id.tv1);
			mImageView_icon = (ImageView) view.findViewById(R.id.iv);
		}
	}

}
