/*
 * A GridView that measures itself at the full height of all its rows, for use where its parent
 * handles the scrolling.
 */
package com.meldabex.work;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WorkGridView extends GridView {

	   public WorkGridView(Context context, AttributeSet attrs) {
	      super(context, attrs);
	   }

	     public WorkGridView(Context context, AttributeSet attrs, int defStyle) {
	              super(context, attrs, defStyle);
    }


	     //重写 onMeasure 方法，修改其 heightSpec 的呈现模式，这里为 AT_MOST。 

	    @Override
	      public void onMeasure(int widthMeasure, int heightMeasure) 
	 	{
		  	// A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest
		  	// size that fits. With AT_MOST this lets the grid report every row's height.
		  	int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
	 		super.onMeasure(widthMeasure, expandSpec);

  	}

}
