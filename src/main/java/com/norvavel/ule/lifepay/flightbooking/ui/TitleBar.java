/*
 * A controller, not a View: it inflates the title-bar layout into a given parent and wraps the
 * child views. Its setters return this so calls can be chained. Clicks on the left back view and
 * on the title go through the single onClick, which forwards them to the back or title listener if
 * one is set. The right views instead take the caller's OnClickListener directly.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

public class TitleBar implements View.OnClickListener{
	private TextView mLeftView;
	private TextView mTitle;
	private TextView mRightView;
	private TextView mRightView1;
	private View mTitleLayout;
	private View header_divider;
	private TextView mSubtitle;
	private Context mCtx;
	private LayoutInflater mInflater;
	private onBackClickListener mLeftListener;
	private onTitleClickListener clickListener;
	private ImageView title_arrow_icon;

	public TitleBar(Context context,ViewGroup contentView) {
		mCtx = context;
		mInflater = LayoutInflater.from(context);
		// inflate with a non-null root attaches the layout and returns that root, so mTitleLayout
		// is contentView itself; with a null root it is the unattached inflated view.
		mTitleLayout = mInflater.inflate(R.layout.ulife_flight_title_layout,
				contentView);
		mTitle = (TextView) mTitleLayout.findViewById(R.id.title);
		header_divider = (View) mTitleLayout.findViewById(R.id.header_divider);
		mSubtitle=(TextView) mTitleLayout.findViewById(R.id.sub_title);
		title_arrow_icon=(ImageView)mTitleLayout.findViewById(R.id.title_arrow_icon);
		mLeftView = (TextView) mTitleLayout.findViewById(R.id.left_icon);
		
		// setCompoundDrawables uses the drawable's own bounds, so the back icon is sized to 30dp
		// square here, while setLeftButton later uses intrinsic bounds instead.
		Drawable b1 = context.getResources().getDrawable(R.drawable.ulife_icon_back);
		b1.setBounds(0, 0, UtilTools.dip2Px(context, 30), 
				UtilTools.dip2Px(context, 30));
		mLeftView.setCompoundDrawables(b1, null, null, null);
		
		
		mRightView = (TextView) mTitleLayout.findViewById(R.id.right_icon);
		mRightView1 = (TextView) mTitleLayout.findViewById(R.id.right_icon1);
		

		// Only these two views route through onClick; the right views receive the caller's
		// listener directly.
		mLeftView.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		defaultTitleBar();
	}

	/**
	 * default title bar
	 */
	public TitleBar defaultTitleBar() {
		return this;
	}

	/**
	 * left button resource id
	 * 
	 * @param res
	 * @return
	 */
	public TitleBar setLeftButton(int res) {
		// Intrinsic bounds mean a replacement icon is drawn at its natural size, not the 30dp set
		// in the constructor.
		mLeftView.setCompoundDrawablesWithIntrinsicBounds(mTitleLayout
				.getResources().getDrawable(res), null, null, null);
		return this;
	}
	/**
	 * Takes a View visibility constant.
	 */
	public TitleBar setDivider(int  divider) {
		header_divider.setVisibility(divider);
		return this;
	}

	/**
	 * left button drawable
	 * 
	 * @param drawable
	 * @return
	 */
	public TitleBar setLeftButton(Drawable drawable) {
		mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		return this;
	}

	/**
	 * @param title
	 * @return
	 */
	public TitleBar setTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	/**
	 * @param title
	 * @return
	 */
	public TitleBar setTitle(int title) {
		mTitle.setText(title);
		return this;
	}
	
	/**
	 * @return
	 */
	public TitleBar setIconVisible() {
		title_arrow_icon.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * right button resource id
	 * 
	 * @param res
	 *            0 for non-displayed
	 * @param l
	 * @return
	 */
	public TitleBar setRightImageView(int res, OnClickListener l) {
		// A res of 0 only hides the view and leaves the previous drawable and listener attached;
		// otherwise the drawable is shown at its intrinsic size.
		if (res == 0) {
			mRightView.setVisibility(View.GONE);
		} else {
			mRightView.setVisibility(View.VISIBLE);
			mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mTitleLayout.getResources().getDrawable(res), null);
			mRightView.setOnClickListener(l);
		}
		return this;
	}
	
	/**
	 * right button resource id
	 * 
	 * @param res
	 *            0 for non-displayed
	 * @param l
	 * @return
	 */
	public TitleBar setRightImage(int res, OnClickListener l) {
		if (res == 0) {
			mRightView.setVisibility(View.GONE);
		} else {
			mRightView.setVisibility(View.VISIBLE);
			// The 25dp size is converted to pixels before being passed on, and the BitmapDrawable
			// is built with the context's resources so it takes the display density.
			Bitmap bitmap = UtilTools.createBitmapFromRes(mCtx, res, 
					UtilTools.dip2Px(mCtx, 25));
			Drawable b1 = new BitmapDrawable(mCtx.getResources(), bitmap);
			mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					b1, null);
			mRightView.setOnClickListener(l);
		}
		return this;
	}
	
	/**
	 * right button resource id
	 * 
	 * @param res
	 *            0 for non-displayed
	 * @param l
	 * @return
	 */
	public TitleBar setRightImage1(int res, OnClickListener l) {
		// Same as setRightImage, but for the second right view.
		if (res == 0) {
			mRightView1.setVisibility(View.GONE);
		} else {
			mRightView1.setVisibility(View.VISIBLE);
			Bitmap bitmap = UtilTools.createBitmapFromRes(mCtx, res, 
					UtilTools.dip2Px(mCtx, 25));
			Drawable b1 = new BitmapDrawable(mCtx.getResources(), bitmap);
			mRightView1.setCompoundDrawablesWithIntrinsicBounds(null, null,
					b1, null);
			mRightView1.setOnClickListener(l);
		}
		return this;
	}

	public TitleBar setRightText(String txt, OnClickListener l) {    //////设置右侧文本点击事件
		// Clearing the drawables makes the text replace any icon set earlier by the setRightImage
		// methods.
		mRightView.setVisibility(View.VISIBLE);
		mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		mRightView.setText(txt);
		mRightView.setOnClickListener(l);
		return this;
	}
	
	/**
	 * Changes only the text; visibility and listener stay as they were, so a view hidden earlier
	 * stays hidden.
	 */
	public void setRightViewText (String str){
		mRightView.setText(str);
	}

	/**
	 * @param title
	 * @return
	 */
	public TitleBar setSubTitle(CharSequence title) {
		mSubtitle.setText(title);
		return this;
	}

	/**
	 * @param title
	 * @return
	 */
	public TitleBar setSubTitle(int title) {
		mSubtitle.setText(title);
		return this;
	}

	public void setVisibility(int visibility) {
		// mTitleLayout is the contentView passed in when it was non-null, so this shows or hides
		// that whole parent; the check skips calls that would not change anything.
		if (mTitleLayout.getVisibility() != visibility) {
			mTitleLayout.setVisibility(visibility);
		}
	}


	@Override
	public void onClick(View v) {
		// Matches by view identity; a click whose listener is null is ignored.
		if (v == mLeftView && mLeftListener != null) {
			mLeftListener.onBackClick(v);
		}else if(v == mTitle && clickListener != null){
			clickListener.onTitleClick(v);
		}
	}
	
	/**
	 * 点击左上角的事件监听
	 * @param l
	 */
	public void setOnBackClickListener(onBackClickListener l) {
		mLeftListener = l;
	}
	public void setOnTitleClickListener(onTitleClickListener click) {
		clickListener = click;
	}

	public interface onBackClickListener {
		void onBackClick(View view);
	}
	public interface onTitleClickListener {
		void onTitleClick(View view);
	}
	
}
