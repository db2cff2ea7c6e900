/*
 * An ImageView that the user drags and pinch-zooms behind a fixed crop frame, and whose framed
 * region can then be cut out of the bitmap. loadFetchPictureIMG sets the frame bounds, in the same
 * coordinates as getLeft and getTop. onTouchEvent moves the view with one finger and resizes it
 * with two, keeping the view over the whole frame and under three times the screen size.
 * fetchPic2Bitmap maps the frame onto the bitmap and gives the cropped bitmap to the listener set
 * by setOnFetchBitmapEvent. setImageBitmap must be called first, because it stores the bitmap and
 * the parent.
 */
package com.norvavel.ule.lifepay.ule.ui.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class FetchZoomImage extends ImageView {
	public static final String IMAGEFROMTYPE_KEY="Picture_Type";
	public static final String IMAGESITE_KEY="ImageValue";
	public static final int LIMITPICSIZE=30*1024;
	
	private static final int MaxZoom = 3;
	public static final int PictureStand=200;
	public static final int TAKE_CAMERA=1000;
	public static final int TAKE_ALBUM=1001;
	
	private TOUCHTYPE mTouchType = TOUCHTYPE.NONE;

	private int StartX;
	private int StartY;

	private float beforeLength;
	private float mDoubleW;
	private float mDoubleH;
	private int mCurrentLength;
	private boolean isalignLine = false;

	/**
	 * Crop frame bounds, -1 until loadFetchPictureIMG is called. The move and zoom limits compare
	 * the view's edges against them.
	 */
	private int mTop = -1;
	private int mLeft = -1;
	private int mWidth = -1;
	private int mHeight = -1;
	private int mRight = -1;
	private int mBottom = -1;

	private int mCacheX;
	private int mCacheY;

	/**
	 * Screen size in pixels, used as the base for the MaxZoom limit.
	 */
	private int minitwidth = 0;
	private int minitHeight = 0;

	private View mParent;
	private Bitmap mCurrentBitmap;
	private onFetchBitmapEvent fetchListener;
	
	
	private Context mContext;

	public static enum TOUCHTYPE {
		NONE, MOVE, ZOOM;
	}
	public enum POSITIONTYPE{
		WIDTH,HEIGHT;
	}
	
	public interface onFetchBitmapEvent{
		public void onFetchBimapEvent(Bitmap bitmap);
	}
	
	public FetchZoomImage(Context context) {
		super(context);
		initInfo();
	}

	public FetchZoomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInfo();
	}

	public FetchZoomImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initInfo();
	}
	
	public void loadFetchPictureIMG(int mTop,int mLeft,int mWidth,int mHeight,int mRight,int mBottom)
	{
		this.mTop=mTop;
		this.mLeft=mLeft;
		this.mWidth=mWidth;
		this.mHeight=mHeight;
		this.mRight=mRight;
		this.mBottom=mBottom;
	}

	private void initInfo() {
		mContext=getContext();
		minitwidth = mContext.getResources().getDisplayMetrics().widthPixels;
		minitHeight = mContext.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer index bits, so pointer down and up events match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTouchType = TOUCHTYPE.MOVE;

			StartX = (int) event.getRawX();
			StartY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom starts only when the two fingers are more than 10 px apart, which keeps
			// beforeLength well away from zero when it is used as a divisor.
			if (getCurrentLength(event) > 10) {
				mTouchType = TOUCHTYPE.ZOOM;
				beforeLength = getCurrentLength(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchType == TOUCHTYPE.MOVE) {
				moveImage(event);
			} else if (mTouchType == TOUCHTYPE.ZOOM) {
				float afterFloat = getCurrentLength(event);
				if ((afterFloat > 10) && (afterFloat - beforeLength != 0)) {
					// Each step scales by the ratio to the previous distance: fingers moving from
					// 100 to 110 px apart give 1.1, and beforeLength then becomes 110 so the next
					// step is relative again.
					float zoom = afterFloat / beforeLength;
					zoomImage(zoom);
					beforeLength = afterFloat;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mTouchType = TOUCHTYPE.NONE;
			invalidate();
			break;
		// Lifting any finger ends the gesture, and the remaining finger does nothing until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mTouchType = TOUCHTYPE.NONE;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Distance between the first two pointers, or 0 with one pointer, so the checks against 10
	 * reject single-finger events.
	 */
	private float getCurrentLength(MotionEvent event) {
		if (event.getPointerCount() <= 1) {
			return 0.0f;
		}
		float x1 = event.getX(0);
		float x2 = event.getX(1);

		float y1 = event.getY(0);
		float y2 = event.getY(1);

		float length = (float) (Math.sqrt(Math.pow((x1-x2), 2) + Math.pow((y1-y2), 2)));

		return length;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mCurrentBitmap = bm;
		// The parent is stored here for later redraws and stays null until a bitmap is set.
		mParent = (View) getParent();
	}

	/**
	 * If an edge was hit earlier, a shrinking step only clears the flag. Otherwise a scale is
	 * refused when the view would become smaller than the frame or larger than MaxZoom times the
	 * screen. An accepted scale grows each side by half the change, for example width 400 at 1.1
	 * moves left by -20 and right by +20. If the result would no longer cover the frame, it is not
	 * applied and the flag is set.
	 */
	private void zoomImage(float scale) {
		if (isalignLine && (scale < 1)) {
			isalignLine = false;
			if(mParent!=null){
				mParent.invalidate();
			}
		} else if ((getWidth() * scale < mWidth)
				|| (getHeight() * scale < mHeight)) {
			return;
		} else if ((getWidth() * scale > minitwidth * MaxZoom)
				|| (getHeight() * scale > minitHeight * MaxZoom)) {
			return;
		} else {
			int tempWidth = getRelativeLength(POSITIONTYPE.WIDTH, scale);
			int tempHeight = getRelativeLength(POSITIONTYPE.HEIGHT, scale);
			mCurrentLength = (int) (mCurrentLength * scale);
			int left = getLeft() - tempWidth;
			int top = getTop() - tempHeight;
			int right = getRight() + tempWidth;
			int bottom = getBottom() + tempHeight;
			if (isCanzoom(left, top, right, bottom)) {
				setFrame(left, top, right,
						bottom);
			} else {
				isalignLine = true;
			}
			if (mParent != null) {
				mParent.invalidate();
			}
		}
	}

	/**
	 * True only when the rectangle contains the crop frame on all four sides.
	 */
	private boolean isCanzoom(int left, int top, int right, int bottom) {
		boolean isCan = true;
		if (left > mLeft) {
			isCan = false;
		}
		if (top > mTop) {
			isCan = false;
		}

		if (right < mRight) {
			isCan = false;
		}
		if (bottom < mBottom) {
			isCan = false;
		}
		return isCan;
	}

	/**
	 * Moves by the raw screen delta since the last event. The view is clamped so it keeps covering
	 * the frame: with mLeft 50, mRight 350 and width 600, left stays between -250 and 50.
	 */
	private void moveImage(MotionEvent event) {
		int MoveX = (int) event.getRawX();
		int MoveY = (int) event.getRawY();

		int lengthX = MoveX - StartX;
		int lengthY = MoveY - StartY;

		int left = getLeft() + lengthX;
		int top = getTop() + lengthY;

		int fadeLeft=mRight - getWidth();
		int fadeTop=mBottom - getHeight();
		
		if (left > mLeft) {
			left = mLeft;
			isalignLine = true;
		}
		if(top>mTop){
			top=mTop;
			isalignLine=true;
		}
		if(top<fadeTop)
		{
			top=fadeTop;
			isalignLine=true;
		}
		if(left<fadeLeft){
			left=fadeLeft;
			isalignLine=true;
		}
		
		layout(left, top,
				left + getWidth(), top
						+ getHeight());
		if (mParent != null) {
			mParent.invalidate();
		}
		// The start point is reset so the next move applies only the new delta.
		StartX = MoveX;
		StartY = MoveY;
	}

	/**
	 * Half of the size change for each side, negative when scale is below 1, which shrinks the
	 * view.
	 */
	private int getRelativeLength(POSITIONTYPE type ,float scale) {
		int length=0;
		switch(type){
			case WIDTH:
				length= (int) (((scale - 1) * getWidth()) / 2);
				break;
			case HEIGHT:
				length= (int) (((scale - 1) * getHeight()) / 2);
				break;
		}
		return length;
	}
	
	
	
	/**
	 * The frame is turned into fractions of the view, then into bitmap pixels. The crop height is
	 * always 225/320 of the crop width, whatever mHeight is, and it is moved down by half the
	 * difference. Example: bitmap width 1000 and a frame of 300 in a 600 px view give width 500,
	 * height 351 and a top offset of 74.
	 */
	public void fetchPic2Bitmap(){
		float fetchTop=(float)(mTop-getTop())/getHeight();
		float fetchLeft=(float)(mLeft-getLeft())/getWidth();
		float fetchWidth=(float)mWidth/getWidth();
		float fetchHeight=(float) mHeight/getHeight();
		
		
		
		
		int newFetchWidth=(int)(mCurrentBitmap.getWidth()*fetchWidth);
		int newFetchHeight=newFetchWidth*225/320;
		int newFetchTop=(int) (fetchTop*mCurrentBitmap.getHeight()+(newFetchWidth-newFetchHeight)/2);
		
		
		int mTempX=(int)(fetchLeft*mCurrentBitmap.getWidth());
		int mTempY=newFetchTop;
		int mTempW=newFetchWidth;
		int mTempH=newFetchHeight;
		
		// Clamps the region into the bitmap so createBitmap gets valid bounds.
		if(mTempX<0){
			mTempX=0;
		}
		if(mTempY<0){
			mTempY=0;
		}
		
		if((mTempX+mTempW)>mCurrentBitmap.getWidth()){
			mTempW=mCurrentBitmap.getWidth()-mTempX;
		}
		
		if((mTempY+mTempH)>mCurrentBitmap.getHeight()){
			mTempH=mCurrentBitmap.getHeight()-mTempY;
		}
		
		Bitmap fetchBitmap=Bitmap.createBitmap(mCurrentBitmap, mTempX, mTempY, mTempW, mTempH);
		// createBitmap can return the source itself when the region is the whole bitmap, and the
		// copy gives the listener a separate bitmap.
		if(fetchBitmap==mCurrentBitmap){
			fetchBitmap=fetchBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		
		if(fetchListener!=null){
			fetchListener.onFetchBimapEvent(fetchBitmap);
		}
	}
	
	
	public void setOnFetchBitmapEvent(onFetchBitmapEvent listener){
		fetchListener=listener;
	}
}
