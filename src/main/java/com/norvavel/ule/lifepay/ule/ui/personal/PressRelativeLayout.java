/*
 * addLinearlayout stores the target view. Every setPressed call, including the one onTouchEvent
 * makes on ACTION_DOWN, passes the state to that target before the layout updates its own state.
 * The target must be set before the first press.
 */
package com.norvavel.ule.lifepay.ule.ui.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * @ClassName: PressRelativeLayout.class
 * @Description:布局
 * 将按下状态同步到指定的子控件，以显示点击效果
 */
public class PressRelativeLayout extends RelativeLayout{
	private View pressTarget;
	public PressRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addLinearlayout(View v){
		this.pressTarget = v;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		// The child is changed only when its state differs from the requested one.
		if(pressed){
			if(!this.pressTarget.isPressed() ){
				this.pressTarget.setPressed(true);
			}
		}else{
			if(this.pressTarget.isPressed()){
				this.pressTarget.setPressed(false);
			}
		}
		super.setPressed(pressed);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Sets the pressed state as soon as ACTION_DOWN arrives, before the parent class handles
		// the event.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			setPressed(true);
		}
		return super.onTouchEvent(event);
	}
}
