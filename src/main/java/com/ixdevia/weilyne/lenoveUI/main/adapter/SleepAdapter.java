/*
 * Feeds a ListView with a fixed header row followed by one sleep period per entry. Position 0
 * always gets the header layout and its entry is never read as data. Every later entry is cast to
 * MainActivity.SleepItem and shown as its start and end times, joined by "~" through the shared
 * SystemContant.timeFormat0, above its duration text. Headers and periods report different view
 * types, so a convertView handed to a period row always carries the Holder tagged on it.
 */
package com.ixdevia.weilyne.lenoveUI.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class SleepAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
    /**
     * Kept by reference with no copy, so the adapter reflects later edits to the caller's list.
     */
    List<MainActivity.ListItem> mList;
	
	public SleepAdapter(MainActivity context, List<MainActivity.ListItem> list) {
		super();
		this.context = context;
		this.mList=list;
	    this.inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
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
			// The header is inflated fresh each time, and null_line is hidden when the list holds
			// only that header.
			if(position==0){
				view=inflater.inflate(R.layout.main_item_view_2_null, null);
				if (mList.size()==1) {
					view.findViewById(R.id.null_line).setVisibility(View.GONE);
				}
			}else{
				Holder holder = null;
				if (convertView == null) {
					view = inflater.inflate(R.layout.main_item_view_sleep, null);
					holder = new Holder(view);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (Holder) view.getTag();
				}
				// timeFormat0 is a single static formatter, used here for both ends of the range.
				SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
				MainActivity.SleepItem p=(MainActivity.SleepItem) mList.get(position);
				// Both ends go through the same formatter and are joined by "~" into one string in
				// tv1.
				holder.mTextView_title1.setText(timeFormat0.format(p.startTime)+"~"+timeFormat0.format(p.endTime));
				holder.mTextView_title2.setText(p.duration);
		
			}
		
		return view;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 marks the header and type 1 a sleep row, matching getViewTypeCount of 2.
		int type;
		if(  position == 0){
			type = 0;
		}else {
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Caches the range (tv1) and duration (tv2) TextViews of main_item_view_sleep for reuse across
	 * binds.
	 */
	class Holder {
		TextView mTextView_title1;
		TextView mTextView_title2;

		Holder(View view) {
			mTextView_title1 = (TextView) view.findViewById(R.id.tv1);
			mTextView_title2 = (TextView) view.findViewById(R.id.tv2);
		}
	}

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
