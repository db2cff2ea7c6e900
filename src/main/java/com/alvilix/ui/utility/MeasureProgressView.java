/*
 * Draws a horizontal bar split into equal slots, painting each completed slot cyan over a gray
 * background, with slot state kept in a SuperPlayerCoverage helper. Callers reset or set the
 * range, then report positions through advance or entries through addEntry, and both trigger a
 * redraw. The size fields set in onSizeChanged scale the slots to the view.
 */
package com.alvilix.ui.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.liteav.demo.superplayer.SuperPlayerCoverage;

public class MeasureProgressView extends View
{
	/**
	 * Zero until the first onSizeChanged, so a draw before layout paints nothing.
	 */
	private int width;
	private int height;
	private Paint paint = new Paint();

	private SuperPlayerCoverage progress = new SuperPlayerCoverage(100);

	public MeasureProgressView(Context context, AttributeSet atts)
	{
		super(context, atts);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		Log.i("MeasureProgressView", "MeasureProgressView: 2");

		reset();
	}
	
	public void reset()
	{
		progress.reset(100);
		// Default range of 0 to 1,000,000, applied again on every reset.
		progress.setRanger(0, (long) 1000 * 1000);
	}
	
	public boolean advance(long newPos)
	{
		boolean ret = progress.setCompletePoint(newPos);
		
		invalidate();
		
		return ret;
	}
	
	public boolean setRange(long min, long max)
	{
		// Unlike advance and addEntry, this does not invalidate, so the bar only shows the new
		// range at the next redraw.
		return progress.setRanger(min, max);
	}
	
	public boolean addEntry(String detail, int percent)
	{
		boolean ret = progress.reset(detail, percent);
		invalidate();
		return ret;
	}
	
	public int getPercent()
	{
		return progress.getPercent();
	}
	
	public String getValue()
	{
		return progress.getString();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(0.0f);
		canvas.drawRect(0, 0, width, height, paint);

		int count = progress.getCount();
		for(int loop=0; loop<count; loop++)
		{
			if(progress.isCompleted(loop))
			{
				paint.setColor(Color.rgb(34, 255, 255));
				// Divides by the slot count and rounds up. With 100 slots, width 250, loop 3
				// gives pixels 8 to 10.
				int beginPos = (width*loop+count-1) / count;
			    // Both edges round up the same way, so one stripe's end equals the next stripe's
			    // begin and no gap appears between adjacent completed slots.
			    int endPos = (width*(loop+1)+count-1) / count;
				canvas.drawRect(beginPos, 0, endPos, height, paint);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
	}
}
