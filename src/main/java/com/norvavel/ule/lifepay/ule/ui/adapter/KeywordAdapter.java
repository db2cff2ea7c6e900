/*
 * Shows a ranked keyword list in which each row has a numbered badge and the keyword text. Rows 0,
 * 1 and 2 each get their own badge background, and all other rows share one. The public
 * isInVisible flag hides every row while keeping its space.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Keyword;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class KeywordAdapter extends ArrayAdapter<Keyword>{
	public boolean isInVisible = true;
	private LayoutInflater mLayoutInfalter;
	/**
	 * Field initializers run after the ArrayAdapter constructor returns, so getContext already
	 * holds the context passed in.
	 */
	private Context mContext = getContext();
	
	public KeywordAdapter(Context context, int textViewResourceId,
			List<Keyword> objects) {
		super(context, textViewResourceId, objects);
		mLayoutInfalter= LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mLayoutInfalter.inflate(R.layout.ulife_keyword_list_item, null);
		}
		if (isInVisible) {
			view.setVisibility(View.INVISIBLE);
		}else {
			view.setVisibility(View.VISIBLE);
		}
		View lastView = view.findViewById(R.id.keyword_lastShow_V);
		// Only the last row lets the end view keep its space (INVISIBLE); every other row removes
		// it with GONE.
		if (position == this.getCount()-1) {
			lastView.setVisibility(View.INVISIBLE);
		}else {
			lastView.setVisibility(View.GONE);
		}
		// Clears any animation left on a recycled row.
		view.clearAnimation();
		TextView textNumber = (TextView)view.findViewById(R.id.keyword_number_tv);
		Paint tempPaint = textNumber.getPaint();
		// Makes the badge a square sized to a three-digit label. For example, if "100" measures
		// 30.4 px and the text scale is 1.0, each side is ceil(31.4) = 32 px.
		int width = (int) Math.ceil(tempPaint.measureText("100")+tempPaint.getTextScaleX() );
		LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) textNumber.getLayoutParams();
		tempParams.width = width;
		tempParams.height = width;
		
		TextView textContent = (TextView) view.findViewById(R.id.keyword_content_tv);
		showNumber(position, textNumber);
		textContent.setText(getItem(position).keyWord);
		return view;
	}
	
	private void showNumber(int position,TextView view) {
		if (position==0) {
			view.setBackgroundResource(R.drawable.ulife_keyword_first);
		}else if (position==1) {
			view.setBackgroundResource(R.drawable.ulife_keyword_second);
		}else if (position==2) {
			view.setBackgroundResource(R.drawable.ulife_keyword_third);
		}else {
			view.setBackgroundResource(R.drawable.ulife_keyword_other);
		}
		// Shows a one-based rank, so position 0 reads 1.
		view.setText((position+1)+"");
	}

}
