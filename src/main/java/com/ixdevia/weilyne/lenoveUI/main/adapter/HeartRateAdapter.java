/*
 * Feeds a ListView with a fixed header row followed by one heart-rate reading per entry. getView
 * gives position 0 the header layout whatever entry sits there and never reads that entry as data.
 * Every later entry is cast to MainActivity.HeartRateItem and shown as its start time, its raw
 * rate text and a slow, normal or fast label. The time format comes from the "checkbox_inch_time"
 * flag in the "config" preferences, which is read again on each bind. The header and the readings
 * report different view types, so a convertView passed to a reading row always carries the Holder
 * tagged on it.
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

import java.util.Calendar;
import java.util.List;

public class HeartRateAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
    /**
     * Kept by reference with no copy, so getCount and getView see any later change to the caller's
     * list.
     */
    List<MainActivity.ListItem> mList;
	
	public HeartRateAdapter(MainActivity context, List<MainActivity.ListItem> list) {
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
			// The header is inflated anew on every call and convertView is ignored for it.
			if(position==0){
				view=inflater.inflate(R.layout.main_item_view_2_null, null);
				// A size of 1 means the list holds only the header position, so the divider
				// null_line is hidden.
				if (mList.size()==1) {
					view.findViewById(R.id.null_line).setVisibility(View.GONE);
				}
			}else{
				Holder holder = null;
				if (convertView == null) {
					view = inflater.inflate(R.layout.main_item_view_heart, null);
					holder = new Holder(view);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (Holder) view.getTag();
				}
				MainActivity.HeartRateItem h=(MainActivity.HeartRateItem) mList.get(position);
				SharedPreferences sharedPreferences=context.getSharedPreferences("config", Context.MODE_PRIVATE);	
				// A missing key counts as false, which selects timeFormat3s; true selects
				// timeFormat3.
				boolean timeTw=sharedPreferences.getBoolean("checkbox_inch_time", false);
                if(timeTw){
                	
                	  holder.mTextView_title1.setText(SystemContant.timeFormat3.format(h.startTime));
                }else{
                	  Calendar mCalendar = Calendar.getInstance();  
        	          mCalendar.setTimeInMillis(h.startTime.getTime());  
        	          int apm = mCalendar.get(Calendar.AM_PM);
        	          Log.i("apmppppp", apm+"");
        	           holder.mTextView_title1.setText(SystemContant.timeFormat3s.format(h.startTime));
                }
    			
    			holder.heart_rate.setText(h.rate);
    		// h.rate must parse as a decimal int, or NumberFormatException escapes getView. Below
    		// 60 is slow, 60 to 100 inclusive is normal, and above 100 is fast; for example, 59 is
    		// slow, 100 is normal and 101 is fast.
    		int heartRate=	Integer.parseInt(h.rate);
  			if (heartRate<60) {
  				holder.mTextView_title2.setText(R.string.heart_slow);
				}else if (heartRate<=100) {
					holder.mTextView_title2.setText(R.string.heart_normal);
				}else {
					holder.mTextView_title2.setText(R.string.heart_fast);
				}
			}
		
		return view;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type;
		// Type 0 is the header and type 1 is a reading, which keeps both within the count of 2
		// from getViewTypeCount.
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
	 * Caches the time (tv1), label (tv2) and rate (heart_rate) TextViews of main_item_view_heart,
	 * so recycled rows skip findViewById.
	 */
	class Holder {
		TextView mTextView_title1;
		TextView mTextView_title2;
		TextView heart_rate;

		Holder(View view) {
			mTextView_title1 = (TextView) view.findViewById(R.id.tv1);
			mTextView_title2 = (TextView) view.findViewById(R.id.tv2);
			heart_rate = (TextView) view.findViewById(R.id.heart_rate);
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
