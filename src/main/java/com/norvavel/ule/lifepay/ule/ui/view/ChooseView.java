/*
 * Compound view that inflates ulife_view_choose_layout into itself and exposes its container,
 * title and result text views as public fields for callers to fill in.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * 带标题和结果提示的选择视图
 */
public class ChooseView extends LinearLayout {
	//布局
	public LinearLayout choose_view_layout;
	//标题栏布局的标题
	public TextView choose_view_title;
	//分类结果提示
	public TextView choose_view_result;
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	
	public ChooseView(Context context) {
        super(context);
        init(context);
    }

    public ChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initViews();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it, so
     * findViewById below finds them; the public fields stay null until a constructor has run this.
     */
    private void initViews() {
    	mInflater.inflate(R.layout.ulife_view_choose_layout, this);
    	choose_view_layout = (LinearLayout)findViewById(R.id.choose_view_layout);
    	choose_view_title = (TextView)findViewById(R.id.choose_view_title);
    	choose_view_result = (TextView)findViewById(R.id.choose_view_result);
    }
}
