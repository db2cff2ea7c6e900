/*
 * A LinearLayout that refuses to become pressed while its parent view is already pressed, so
 * pressing a parent row does not also give this child the pressed look; unpressing is always
 * passed through.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LiarLinearLayout extends LinearLayout {

	public LiarLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiarLinearLayout(Context context) {
		super(context);
	}
	
	@Override  
    public void setPressed(boolean pressed) {   
		if(pressed && getParent() instanceof View && ((View)getParent()).isPressed()){  
	    	 //父控件处于按下状态时，不跟随显示按下效果  
    		return;  
    	}
        // 其余情况执行默认操作   
        super.setPressed(pressed);  
    } 
}
