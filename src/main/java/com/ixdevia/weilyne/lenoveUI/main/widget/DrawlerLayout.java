/*
 * Vertical layout with a header as its first child and a RefreshableView below it. The user drags
 * the header between its laid-out height and a fixed collapsed height. onLayout captures the
 * children, the heights and the views to fade. onInterceptTouchEvent records where a gesture
 * starts and takes over moves that should resize the header. onTouchEvent resizes the header while
 * dragging, and on release starts a task that animates it to the other end. The leaf views under
 * rl_alpha in each pager page and under ll_point fade with the header height.
 */
package com.ixdevia.weilyne.lenoveUI.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdevia.weilyne.R;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawlerLayout extends LinearLayout {
	/**
	 * 上滑的速度
	 */
	public static final int SCROLL_SPEED = -20;
	private View child0;

	private ViewPagerCanScroll viewPagerCanScroll;
	private RelativeLayout ll_point;
	private RefreshableView child1;
	private Context context;
	/**
	 * Leaf views whose alpha follows the header height; getAlphaView fills it.
	 */
	private List<View> view_list;
	/**
	 * topView 的也就是child0的高度
	 */
	private int child0Height;

	private int child1Height;
	private ViewGroup.LayoutParams child0LayoutParams;

	/**
	 * Header height when the gesture began; it decides whether a drag collapses or expands the
	 * header.
	 */
	private int lastChild0Height;
	/**
	 * 用于记录按下时 的y坐标 （判断下拉还是上滑的）
	 */
	private float yDown;
	/**
	 * 在被判定为滚动之前用户手指可以移动的最大值
	 */
	private int touchSlop;

	/**
	 * 是否已加载过一次Layout，这里onLayout中的初始化只需加载一次
	 */
	private boolean loadOnce;

	private float interceptDown;

	/**
	 * 手指能控制上滑的距离(最大量)
	 * 
	 */
	private int maxScroll;

	/**
	 * 隐藏的固定高度
	 */
	private int topHeight = 200;

	/**
	 * 判断当前是是否可以下拉
	 */
	private boolean ableToPull;

	public DrawlerLayout(Context context) {
		super(context);
	}

	public DrawlerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflation from XML uses this constructor; it sets the 155dp collapsed height and the
		// touch slop.
		topHeight = DensityUtil.dip2px(context, 155f);
		setOrientation(LinearLayout.VERTICAL);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	@SuppressLint("NewApi")
	public DrawlerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Heights are read here because measured sizes only exist after layout.
		if (!loadOnce) {
			child0 = getChildAt(0);
			viewPagerCanScroll = (ViewPagerCanScroll)child0.findViewById(R.id.main_viewpager);
			ll_point = (RelativeLayout) child0.findViewById(R.id.ll_point);
			view_list = new ArrayList<>();
			getAlphaView();
			child1 = (RefreshableView) getChildAt(1);
			child0Height = child0.getHeight();
			child1Height = child1.getHeight();
			child0LayoutParams = child0.getLayoutParams();
			// Example: a 600 px header with a 300 px collapsed height gives maxScroll 300.
			maxScroll = child0Height - topHeight;
			loadOnce = true;
		}
	}

	public void getAlphaView(){
		if(view_list != null){
			view_list.clear();
		}
		
		// Only the pages that the pager currently holds as children are scanned.
		for (int i = 0;i < viewPagerCanScroll.getChildCount();i++){
			View view = viewPagerCanScroll.getChildAt(i);
			addAllView(view.findViewById(R.id.rl_alpha));
		}
		
		addAllView(ll_point);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Saves the start point and header height for onTouchEvent, which does not set them
			// itself.
			interceptDown = ev.getRawY();
			yDown = interceptDown;
			lastChild0Height = child0.getHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			// 满足此条件屏蔽子View的触摸事件
			if (((child0.getHeight() <= child0Height && child0.getHeight() > topHeight && interceptDown > ev
					.getRawY()))
					|| (child0.getHeight() <= topHeight
							&& interceptDown < ev.getRawY() && child1
							.isOntheTop())) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//判断当前手指的位置是否可以控制下拉
		setIsAbleToPull(event);

		// Only touches whose raw y lies below the header's height drive the header.
		if(ableToPull) {
			switch (event.getAction()) {
			//手指按下
			case MotionEvent.ACTION_DOWN:
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_MOVE:
				float yMove = event.getRawY();
				// 滑动距离
				int distance = (int) (yMove - yDown);

				// Moves within the touch slop return false, so small jitters leave the height
				// unchanged.
				if (Math.abs(distance) < touchSlop) {
					return false;
				}
				// Clamping keeps the height between the two ends: with maxScroll 300, a -450 drag
				// becomes -300, giving exactly the collapsed height.
				if (Math.abs(distance) > maxScroll) {
					if (distance < 0) {
						distance = -maxScroll;
					} else if (distance > 0) {
						distance = maxScroll;
					}
				}

				if (lastChild0Height == child0Height
						&& child0.getHeight() > topHeight && distance < 0) {
					child0LayoutParams.height = child0Height + distance;
					child0.setLayoutParams(child0LayoutParams);
					for(View view : view_list){
						// While collapsing, the fade is half the open fraction and drops to 0 at
						// 0.2 or below. With 600 and 300, a height of 450 gives 0.25, and 400
						// gives about 0.17, so 0.
						float i = (float) (((double) (child0.getHeight() - topHeight) * 0.5) / (child0Height - topHeight));
						if(i > 0.2){
							view.setAlpha(i);
						}else{
							float zero = 0;
							view.setAlpha(zero);
						}
					}
				} else if (lastChild0Height == topHeight
						&& child0.getHeight() < child0Height && distance > 0) {
					child0LayoutParams.height = topHeight + distance;
					child0.setLayoutParams(child0LayoutParams);
					// While expanding, the fade is 1.5 times the open fraction, capped at 1: a
					// height of 450 gives 0.75 and 500 gives 1.
					float i = (float) (((double) (child0.getHeight() - topHeight) * 1.5) / (child0Height - topHeight));

					for(View view : view_list){
						if(i < 1){
							view.setAlpha(i);
						}else{
							float zero = 1;
							view.setAlpha(zero);
						}
					}

				}
				break;

			case MotionEvent.ACTION_UP:
			default:
				// Any other event, such as up or cancel, finishes toward the opposite end. The
				// direction depends only on the starting height, whatever the drag distance.
				if (lastChild0Height == topHeight) {
					// The up event starts a task that animates the header to its end state from
					// the current height.
					new PullingTask().execute();
				} else if (lastChild0Height == child0Height) {
					new ShrinkingTask().execute();
				}
				break;
			}

			return super.onTouchEvent(event);
		}else{
			return super.onTouchEvent(event);
		}
	}

	/** 判断当前手指的位置是否可以控制下拉
	 *
	 * @param event
     */
	private void setIsAbleToPull(MotionEvent event) {
		// Compares the raw screen y with the header height.
		if(event.getRawY() > child0.getHeight()) {
			ableToPull = true;
		}else{
			ableToPull = false;
		}

	}

	/**
	 * Grows the header by 20 px every 10 ms on a background thread and publishes each height to
	 * the UI thread. From 300 to 600 it publishes 320 through 580, then exactly 600.
	 */
	class PullingTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			int initHeight = child0LayoutParams.height;
			while (true) {
				initHeight = initHeight + Math.abs(SCROLL_SPEED);
				if (initHeight >= child0Height) {
					initHeight = child0Height;
					break;
				}
				publishProgress(initHeight);
				sleep(10);
			}
			publishProgress(initHeight);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			child0LayoutParams.height = topMargin[0];
			child0.setLayoutParams(child0LayoutParams);
			for(View view : view_list){
				// Uses the height from the last layout, with the same 1.5 fade as a downward drag.
				float i = (float) (((double) (child0.getHeight() - topHeight) * 1.5) / (child0Height - topHeight));
				if(i < 1){
					view.setAlpha(i);
				}else{
					float zero = 1;
					view.setAlpha(zero);
				}
			}
		}
	}

	/**
	 * 此任务是用于隐藏header，是异步任务，让header以动画的形式隐藏
	 */
	class ShrinkingTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Mirror of PullingTask: it shrinks the header by 20 px at a time down to exactly
		 * topHeight, using the 0.5 fade.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			int initHeight = child0LayoutParams.height;
			while (true) {
				initHeight = initHeight + SCROLL_SPEED;
				if (initHeight <= topHeight) {
					initHeight = topHeight;
					break;
				}
				publishProgress(initHeight);
				sleep(10);
			}
			publishProgress(initHeight);
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			child0LayoutParams.height = topMargin[0];
			child0.setLayoutParams(child0LayoutParams);
			for(View view : view_list){
				float i = (float) (((double) (child0.getHeight() - topHeight) * 0.5) / (child0Height - topHeight));
				if(i > 0.2){
					view.setAlpha(i);
				}else{
					float zero = 0;
					view.setAlpha(zero);
				}
			}
		}
	}

	private void sleep(int time) {
		try {
			// An interrupt is printed and ignored, so the animation loop keeps going.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}


	private void addAllView(View view){
		// Recurses into groups and keeps only non-group views, so an empty group adds nothing.
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				addAllView(child);
			}
		} else {
			view_list.add(view);
		}

	}

}
