/*
 * Custom view that inflates a four-field table layout and offers setters for its title and three
 * value cells. Every constructor calls init, so the table is built whether the view is created in
 * code or from XML, and the setters only write text into the inflated cells.
 */
package com.norvavel.ule.lifepay.carinsurance.assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * plan支持自定义View
 */
public class SureItem extends FrameLayout {

	/** 二方 */
	private TextView t_pay_two;
	/** 四方 */
	private TextView t_pay_four;
	private TextView t_tf;
	/** 标题 */
	private TextView t_title;

	public SureItem(Context context) {
		super(context);
		init(context);
	}

	
	public SureItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	public SureItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.ulife_sure_table, null);
		t_pay_four = (TextView) view.findViewById(R.id.t_pay_four);
		t_tf = (TextView) view.findViewById(R.id.t_tf);
		t_pay_two = (TextView) view.findViewById(R.id.t_pay_two);
		t_title = (TextView) view.findViewById(R.id.t_title);

		// The inflated table becomes a child of this FrameLayout; without this step the setters
		// would update views that are never shown.
		addView(view);
	}

	public void setTitle(String title){
		t_title.setText(title);
	}
	
	public void setPayTwo(String payTwo){
		t_pay_two.setText(payTwo);
	}
	
	public void setPayFour(String payFour){
		t_pay_four.setText(payFour);
	}
	
	public void setTf(String tf){
		t_tf.setText(tf);
	}
}
