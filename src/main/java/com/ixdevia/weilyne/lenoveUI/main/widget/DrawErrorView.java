/*
 * Animates an error mark: an arc grows into a circle by one percent per frame, then two strokes
 * draw an X inside it. After the second stroke finishes, an optional listener is told once. onDraw
 * advances the state and schedules its own next frame, so the animation runs for as long as the
 * view is drawn.
 */
package com.ixdevia.weilyne.lenoveUI.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevia.weilyne.R;

public class DrawErrorView extends View{
	
	public interface onDrawCompleteListenter{
		void onDrawComplete();
	}
	
	private onDrawCompleteListenter listenter;
	/**
	 * Arc completion in percent; it grows by CIRLE_STEP every frame and is never capped.
	 */
	private int progress = 0;
	private int line1_x = 0;
	private int line1_y = 0;
	private int line2_x = 0;
	private int line2_y = 0;
	private int CIRLE_STEP = 1;
	private int LINE_STEP = 1;
	
	public DrawErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawErrorView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		progress = progress + CIRLE_STEP;
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.arc_orange));
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		int center = getWidth() / 2;
		int radius = (getWidth() / 2) - 5;
		
		int center1X = center - getWidth() / 4;
		int center1Y = center1X;
		RectF oval = new RectF(center - radius - 1, center - radius - 1,
				center + radius + 1, center + radius + 1);
		// The sweep is negative, so the arc grows counterclockwise from 235 degrees; at progress
		// 50 it spans -180 degrees.
		canvas.drawArc(oval, 235, progress * -360 / 100, false, paint);
		// Example with width 200: the first stroke runs from (50,50) toward (150,150). When
		// line1_x reaches 100 it is bumped to 101, so that step runs only once. The second stroke
		// then grows from (151,50) down-left to (50,151).
		if(progress >= 100){
			if(line1_x < getWidth() / 2){
				line1_x +=LINE_STEP;
				line1_y +=LINE_STEP;
			}
			canvas.drawLine(center1X, center1Y, line1_x + center1X, line1_y + center1Y, paint);
			if(line1_x == getWidth() / 2){
				line2_x = 0;
				line2_y = 0;
				line1_x++;
				line1_y++;
			}
			if(line1_x >= getWidth() / 2 && line2_x <= getWidth() / 2){
				line2_x +=LINE_STEP;
				line2_y +=LINE_STEP;
			}
			canvas.drawLine(line1_x + center1X, center1Y, line1_x + center1X - line2_x, line2_y + center1Y, paint);
			
			// Redrawing never stops, so the listener is dropped once it has fired for the finished
			// second line.
			if(line2_x >= getWidth() / 2){
				if(listenter != null){
					listenter.onDrawComplete();
					listenter = null;
				}
			}
		}
		// Schedules the next frame about 5 ms later.
		postInvalidateDelayed(5);
	}
	
	public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter){
		this.listenter = listenter;
	}
	
	
	
}
