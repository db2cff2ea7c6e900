/*
 * An ImageView that the user drags with one finger and pinch-zooms with two, by moving and
 * resizing the view itself inside its parent, and then crops whatever part of it lies under a
 * fixed crop frame into a new bitmap. The frame's edges and size come from loadFetchPictureIMG,
 * which must run before fetchPic2Bitmap. The source image comes from setImageBitmap, which also
 * records the parent that gets invalidated after each move or zoom. fetchPic2Bitmap classifies how
 * the view's rectangle overlaps the frame into a numeric type. getFetchBitmap then maps the
 * visible part back to source pixels for that type and draws it onto a transparent, frame-sized
 * canvas, and the result goes to the registered onFetchBitmapEvent listener.
 */
package com.norvavel.ule.liberary.UleTakePic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class FetchZoomImageView extends ImageView{
	
	/**
	 * Upper zoom limit as a multiple of the screen size: a pinch step is refused when the new
	 * width would exceed three screen widths or the new height three screen heights.
	 */
	private static final int MaxZoom = 3;
	/**
	 * Divisor for the lower zoom limit: a zoom that would make the view narrower than a tenth of
	 * the screen width or shorter than a tenth of its height is not applied.
	 */
	private static final int MinZoom = 10;
	
	public static final int PictureStand = 200;
	public static final int TAKE_CAMERA = 1000;  //相機取圖模式
	public static final int TAKE_ALBUM = 1001;   //相簿取圖模式
	public static final String IMAGESITE_KEY = "ImageValue";
	public static final String IMAGEFROMTYPE_KEY = "Picture_Type";
	
	public static final int LIMITPICSIZE = 30 * 1024; //規範圖片大小
	
	/**
	 * Parent captured in setImageBitmap; it is null until then, and moves and zooms skip
	 * invalidating it while it is null.
	 */
	private View mParent;
	
	private Context mContext;
	
	/**
	 * Source image for cropping; getTempBitmap slices it, so fetchPic2Bitmap needs setImageBitmap
	 * to have been called with a non-null bitmap first.
	 */
	private Bitmap mCurrentBitmap;
	
	private int mCurrentLength;
	
	/**
	 * Last raw screen position of the dragging finger; moveImage updates it after each step so
	 * every move applies only the increment since the previous event.
	 */
	private int StartX,StartY;
	
	private float mDoubleW;
	
	private float mDoubleH;
	
	private int mCacheX;
	
	private int mCacheY;
	
	/**
	 * Gesture state: MOVE after the first finger goes down, ZOOM once a second finger lands more
	 * than 10 px away, NONE after any finger lifts.
	 */
	private TOUCHTYPE mTouchType = TOUCHTYPE.NONE;
	
	/**
	 * Pinch distance at the previous zoom step; each ACTION_MOVE divides the new distance by it to
	 * get an incremental scale.
	 */
	private float beforeLength;
	
	/**
	 * Set when a zoom step would shrink the view below the minimum size; the next shrinking step
	 * only clears it instead of zooming.
	 */
	private boolean isalignLine = false;
	
	/**
	 * Crop frame as a Rect, used to test which of the view's corners fall inside it. It is built
	 * on the first loadFetchPictureIMG call only; later calls change the edge fields but leave
	 * this Rect as it was.
	 */
	private Rect mRect;
	
	/**
	 * Crop frame edges and size in the parent's coordinates, -1 until loadFetchPictureIMG sets
	 * them. The cropping code mixes edges and sizes when placing pieces, so it relies on mWidth
	 * being mRight minus mLeft and mHeight being mBottom minus mTop.
	 */
	private int mTop = -1;
	
	private int mLeft = -1;
	
	private int mWidth = -1;
	
	private int mHeight = -1;
	
	private int mRight = -1;
	
	private int mBottom = -1;
	
	private onFetchBitmapEvent fetchBitmapListener;
	
	/**
	 * Screen size captured once at construction and used only for the upper zoom limit; isCanzoom
	 * reads the display metrics again for the lower limit.
	 */
	private int minitwidth = 0;
	
	private int minitHeight = 0;
	
	public enum TOUCHTYPE{
		NONE,MOVE,ZOOM
	}
	
	public enum POSITIONTYPE{
		WIDTH,HEIGHT
	}
	
	public FetchZoomImageView(Context context) {
		super(context);
		initInfo();
	}
	
	public FetchZoomImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		initInfo();
	}
	
	public FetchZoomImageView(Context context, AttributeSet attrs , int defStyle) {
		super(context, attrs, defStyle);
		initInfo();
	}
	
	/**
	 * Sets the crop frame. Must be called before fetchPic2Bitmap, which dereferences mRect through
	 * the corner checks.
	 */
	public void loadFetchPictureIMG(int top , int left , int width , int height , int right , int bottom){
		this.mTop = top; 
		this.mLeft = left;
		this.mWidth = width;
		this.mHeight = height;
		this.mRight = right;
		this.mBottom = bottom;
		
		if(mRect == null)
			mRect = new Rect(mLeft, mTop, mRight, mBottom);
	}
	
	private void initInfo(){
		mContext = this.getContext();
		this.minitwidth = mContext.getResources().getDisplayMetrics().widthPixels;
		this.minitHeight = mContext.getResources().getDisplayMetrics().heightPixels;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Masking off the pointer index bits lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// for any finger, not only the first.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			mTouchType = TOUCHTYPE.MOVE;
			// Raw screen coordinates are used because the view itself moves while dragging;
			// view-relative coordinates would shift along with it.
			StartX = (int) event.getRawX();
			StartY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			mTouchType = TOUCHTYPE.NONE;
			this.invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The distance is 0 with a single pointer, and the 10 px threshold also keeps a second
			// finger placed almost on the first from starting a zoom.
			if(getCurrentLength(event) > 10f){
				mTouchType = TOUCHTYPE.ZOOM;
				beforeLength = getCurrentLength(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(mTouchType == TOUCHTYPE.MOVE)
				moveImage(event);
			else if(mTouchType == TOUCHTYPE.ZOOM){
				float afterFloat = getCurrentLength(event);
				
				// Example: fingers 200 px apart, then 220 px, give sca 1.1 and the view grows by
				// 10 percent; beforeLength becomes 220 so the next step scales from there. Equal
				// distances are skipped, since they would zoom by 1.
				if(afterFloat > 10f && afterFloat - beforeLength != 0f){
					float sca = afterFloat/beforeLength;
					zoomImage(sca);
					beforeLength = afterFloat;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture entirely; the remaining finger does not
			// resume dragging until a new ACTION_DOWN.
			mTouchType = TOUCHTYPE.NONE;
			this.invalidate();
			break;
		}
		
		// Consuming every event, including ACTION_DOWN, is what makes the view receive the
		// following MOVE and POINTER events.
		return true;
	}
	
	/**
	 * Euclidean distance between the first two pointers in view coordinates, or 0 when only one
	 * pointer is down.
	 */
	private float getCurrentLength(MotionEvent event){
		float len = 0;
		
		if(event.getPointerCount() > 1){
			float x1 = event.getX(0);
			float x2 = event.getX(1);
			float y1 = event.getY(0);
			float y2 = event.getY(1);
			len = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		}
		
		return len;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		
		// Besides displaying the image, keeps it as the crop source and records the parent;
		// getParent returns null before the view is attached, so call this afterwards for
		// invalidation to happen.
		super.setImageBitmap(bm);
		mCurrentBitmap = bm;
		mParent = (View) getParent();
	}
	
	/**
	 * Scales the view about its centre by moving each edge outward, or inward for factors below 1,
	 * by half the size change. The bounds change through setFrame, not layout.
	 */
	public void zoomImage(float doubleValue){
		// After a refused shrink, one shrinking step is swallowed here just to clear the flag; a
		// growing step falls through and zooms normally.
		if(isalignLine && doubleValue < 1)
			isalignLine = false;
		else{
			
			// Example: on a 1080 px wide screen the limit is 3240 px, so a 3000 px wide view with
			// factor 1.1 (3300) is left unchanged.
			if(((getWidth() * doubleValue) > minitwidth * MaxZoom) ||
			   ((getHeight() * doubleValue) > minitHeight * MaxZoom))
				return;
			
			
			int tempWidth = getRelativeLength(POSITIONTYPE.WIDTH, doubleValue);
			int tempHeight = getRelativeLength(POSITIONTYPE.HEIGHT, doubleValue);
			
			Log.d(toString(), "Hegiht value is :: "+tempHeight);
			
			mCurrentLength *= doubleValue;
			
			int left = this.getLeft() - tempWidth;
			int top = this.getTop() - tempHeight;
			int right = this.getRight() + tempWidth;
			int bottom = this.getBottom() + tempHeight;
			
			// Only shrinking can fail this check; when it does, the frame stays unchanged and
			// isalignLine is raised.
			if(isCanzoom(left, top, right, bottom)){
				this.setFrame(left, top, right, bottom);
			}else{
				isalignLine = true;
			}
			
			if(mParent != null)
				mParent.invalidate();
		}
		
	}
	
	public void setInitFrame(int l , int t , int r , int b){
		this.setFrame(l, t, r, b);
	}
	
	/**
	 * Minimum-size check for a proposed frame: false when the width is under a tenth of the
	 * current screen width or the height under a tenth of its height. Integer division applies, so
	 * a 1080 px wide screen gives 108 px.
	 */
	private boolean isCanzoom(int l , int t , int r , int b){
		boolean isCan = true;
		int tempWidth = r - l;
		int tempHeight = b - t;
		
		if(tempWidth < (mContext.getResources().getDisplayMetrics().widthPixels / MinZoom))
			isCan = false;
		
		
		if(tempHeight < (mContext.getResources().getDisplayMetrics().heightPixels / MinZoom))
			isCan = false;
		
		return isCan;
	}
	
	//預設移動事件用手指移動
		private void moveImage(MotionEvent event){
			int MoveX = (int) event.getRawX();
	        int MoveY = (int) event.getRawY();
	        int lengthX = MoveX - StartX;   //X軸移動距離
	        int lengthY = MoveY - StartY;	//Y軸移動距離
	        
	        int left = this.getLeft() + lengthX;       //左邊
	        int top = this.getTop() + lengthY;		   //頂部
	        
	        int maxmove_x = mRight - this.getWidth();  //最大X軸移動距離
	        int maxmove_y = mBottom - this.getHeight();//最大Y軸移動距離
	        
	        // layout keeps the current width and height, shifting only the position.
	        this.layout(left, top , left + this.getWidth(), top + this.getHeight());
	        
	        if(mParent != null)
	        	mParent.invalidate();
	        
	        // Storing the new point makes the next delta incremental.
	        StartX = MoveX;
	        StartY = MoveY;
		}
		
		/**
		 * Half of the size change for one axis, truncated to int. Example: width 400 and scale 1.1
		 * give 20, so left moves 20 px out and right 20 px out for a new width of 440; scale 0.9
		 * gives -20.
		 */
		private int getRelativeLength(POSITIONTYPE type , float scale){
			
			int returnLength =  0;
			switch(type){
			case WIDTH:
				returnLength = (int) ((scale - 1) * this.getWidth() / 2);
				break;
			case HEIGHT:
				returnLength = (int) ((scale - 1) * this.getHeight() / 2);
				break;
			}
			
			return returnLength;
		}
		
		/* 檢查矩型是否還有包含頂點 */
		
		/**
		 * 判斷是否有包含取圖框左上角
		 * @return
		 */
		private boolean isContainFrameTopLeft(){
			
			// Crop frame corners are tested against the view's bounds here and in the next three
			// methods. Rect.contains treats right and bottom as exclusive, so a corner lying
			// exactly on the view's right or bottom edge counts as outside.
			int left = this.getLeft();
			int right = this.getRight();
			int top = this.getTop();
			int bottom = this.getBottom();
			
			Rect tempRect = new Rect(left, top, right, bottom);
			
			return tempRect.contains(mLeft, mTop);
		}
		
		/**
		 * 判斷是否有包含取圖框右上角
		 * @return
		 */
		private boolean isContainFrameTopRight(){
			int left = this.getLeft();
			int right = this.getRight();
			int top = this.getTop();
			int bottom = this.getBottom();
			
			Rect tempRect = new Rect(left, top, right, bottom);
			
			return tempRect.contains(mRight, mTop);
		}
		
		/**
		 * 判斷是否有包含取圖框左下角
		 * @return
		 */
		private boolean isContainFrameBottomLeft(){
			int left = this.getLeft();
			int right = this.getRight();
			int top = this.getTop();
			int bottom = this.getBottom();
			
			Rect tempRect = new Rect(left, top, right, bottom);
			
			return tempRect.contains(mLeft, mBottom);
		}
		
		/**
		 * 判斷是否有包含取圖框右下角
		 * @return
		 */
		private boolean isContainFrameBottomRight(){
			int left = this.getLeft();
			int right = this.getRight();
			int top = this.getTop();
			int bottom = this.getBottom();
			
			Rect tempRect = new Rect(left, top, right, bottom);
			
			return tempRect.contains(mRight, mBottom);
		}
		
		/**
		 * 判斷縮放後圖檔的左上角是否有被包含在取圖框範圍
		 * @return
		 */
		private boolean isContaintTopLeft(){
			// These four checks go the other way: a corner of the view is tested against mRect,
			// again with right and bottom exclusive. A view edge lying exactly on the frame's
			// right or bottom edge is therefore not inside.
			return mRect.contains(this.getLeft() , this.getTop());
		}
		
		/**
		 * 判斷縮放後圖檔的右上角是否有被包含在取圖框範圍
		 * @return
		 */
		private boolean isContaintTopRight(){
			return mRect.contains(this.getLeft() + this.getWidth(), this.getTop());
		}
		
		/**
		 * 判斷縮放後圖檔的左下角是否有被包含在取圖框範圍
		 * @return
		 */
		private boolean isContaintBottomLeft(){
			return mRect.contains(this.getLeft() , this.getTop() + this.getHeight());
		}
		
		/**
		 * 判斷縮放後圖檔的右下角是否有被包含在取圖框範圍
		 * @return
		 */
		private boolean isContaintBottomRight(){
			return mRect.contains(this.getRight() , this.getBottom());
		}

		/**
		 * True when the view lies wholly above, left of, below or right of the frame; touching
		 * edges still count as overlapping.
		 */
		private boolean isOutFrame(){
			boolean isOutFrame = false;
			if(this.getBottom() < mTop)
				isOutFrame = true;
			
			if(this.getRight() < mLeft)
				isOutFrame = true;
			
			if(this.getTop() > mBottom)
				isOutFrame = true;
			
			if(this.getLeft() > mRight)
				isOutFrame = true;
			
			return isOutFrame;
		}
		
		
		/**
		 * 將框框內的圖檔取出
		 */
		public void fetchPic2Bitmap(){
			
			// 0 => 框框在圖檔內 1 => 圖檔在框框內 2 => 圖檔與框框沒接觸
			// 3~15 => 部分相交
			int Type = -1;
			
			/* 圖檔頂點都不在框框內 */
			/* STEP 01 */
			if(!isContaintBottomLeft() && !isContaintBottomRight() && !isContaintTopLeft() && !isContaintTopRight()){
				// No view corner is inside the frame. Either there is no overlap (2), the frame
				// sits inside the view (0), or the view covers a whole side strip of the frame (3
				// top, 4 bottom, 5 right, 6 left, by which two frame corners it contains).
				// Otherwise it crosses the frame as a band with no corners inside either rectangle
				// (7).
				if(isOutFrame())
					Type = 2;  //圖檔與框框沒接觸
				else if(isContainFrameBottomLeft() 
						&& isContainFrameBottomRight()
						&& isContainFrameTopLeft()
						&& isContainFrameTopRight())
					Type = 0;  //框框在圖檔內
				else if(isContainFrameTopLeft() && isContainFrameTopRight()
						&& (!isContainFrameBottomLeft() && !isContainFrameBottomRight()))
					Type = 3;
				else if(isContainFrameBottomLeft() && isContainFrameBottomRight()
						&& (!isContainFrameTopLeft() && !isContainFrameTopRight()))
					Type = 4;
				else if(isContainFrameTopRight() && isContainFrameBottomRight()
						&& (!isContainFrameBottomLeft()) && !isContainFrameBottomLeft())
					Type = 5;
				else if(isContainFrameTopLeft() && isContainFrameBottomLeft()
						&& ((!isContainFrameBottomRight()) && (!isContainFrameTopRight())))
						Type = 6;
				else
					Type = 7;
			}
			/* 圖檔頂點有在框框內 */
			/* Step 02 */
			else if((isContaintBottomLeft() && isContaintBottomRight()) && (isContaintTopLeft() && isContaintTopRight()))
				Type = 1;  //圖檔被框框包覆
			else if((!isContaintTopLeft()
					&& !isContaintTopRight())
					&& (!isContaintBottomLeft() && isContaintBottomRight()))
				Type = 8;  //右下角
			else if(isContaintTopLeft()
					&& (!isContaintTopRight() && !isContaintBottomLeft()) && !isContaintBottomRight())
				Type = 9; //左上角
			else if(!isContaintTopLeft()
					&& isContaintTopRight()
					&& !isContaintBottomLeft()
					&& (!isContaintBottomRight()))
				Type = 10; //右上角
			else if(!isContaintTopLeft() && !isContaintTopRight() && isContaintBottomLeft() && !isContaintBottomRight())
				Type = 11; //左下角
			else if(isContaintTopLeft()
					&& isContaintTopRight()
					&& !isContaintBottomLeft()
					&& !isContaintBottomRight())
				Type = 12; // 上方矩型
			else if(isContaintBottomLeft() && isContaintTopLeft() && !isContaintBottomRight() && !isContaintTopRight())
				Type = 13;  //左方矩型
			else if(!isContaintBottomLeft()
					&& !isContaintTopLeft()
					&& isContaintBottomRight()
					&& isContaintTopRight())
				Type = 14; //右方矩型
			else if(isContaintBottomLeft()
					&& !isContaintTopLeft()
					&& isContaintBottomRight()
					&& !isContaintTopRight())
				Type = 15; //下方矩型
			
			// Types 8 to 11 mean exactly one view corner is inside the frame, and 12 to 15 two
			// adjacent ones. A combination matching none leaves Type at -1; getFetchBitmap then
			// returns null and the listener is not called.
			Bitmap fetchBitmap = getFetchBitmap(Type);
			
			if(fetchBitmap != null){
				
				// Bitmap.createBitmap and createScaledBitmap can return their source unchanged
				// when nothing is cut or scaled, so a crop of the whole image may be the displayed
				// bitmap itself. An immutable ARGB_8888 copy gives the listener a separate object.
				if(fetchBitmap == mCurrentBitmap){
					fetchBitmap = fetchBitmap.copy(Bitmap.Config.ARGB_8888, false);
				}
				
				// With no listener set, the cropped bitmap is simply dropped.
				if(fetchBitmapListener != null)
					fetchBitmapListener.onFetchBimapEvent(fetchBitmap);
			}
		}
		
		/**
		 * Builds a bitmap of exactly the frame size. The part of the view over the frame is mapped
		 * back to source pixels by getTempBitmap, scaled to its on-screen size and drawn at its
		 * position inside the frame. Type 0 returns the scaled crop itself, type 2 the empty
		 * canvas, and unmatched types null.
		 */
		private Bitmap getFetchBitmap(int Type){
			Bitmap fetchBitmap = null;
			//圖片被裁切掉得部分比例
			float fetchX;
			float fetchY;  
			
			fetchX = fetchY = 0;
			
			float tempZoomWidth = 0;  //縮放後得縮放比
			float tempZoomHeight = 0; //縮放後得縮放比
			
			int tempHegiht;  //縮放後看到得高度
			int tempWith;    //縮放後看到得寬度
			int tempOffX;    //X軸偏移量
			int tempOffY;	 //Y軸偏移量
			
			// Fraction of the view's height hidden above the frame top, or 0 when the view starts
			// at or below it. A 500 px tall view whose top is 100 px above the frame gives 0.2;
			// fetchX does the same for the left side.
			fetchY = (this.getTop() < mTop) ? fetchY = (float)(mTop - this.getTop()) / this.getHeight() : fetchY;
			
			fetchX = (this.getLeft() < mLeft) ? fetchX = (float)(mLeft - this.getLeft()) / this.getWidth() : fetchX;
			
			// ARGB_8888 pixels start fully transparent, so parts of the frame that the view does
			// not cover stay transparent.
			Bitmap tempBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			
			Canvas mCanvas = new Canvas(tempBitmap);
			
			switch(Type){
			case 0:  //框框在圖檔內
				
				// Frame width and height as fractions of the view. Example: a 1000 px wide bitmap
				// shown 500 px wide, with a 300 px frame starting 100 px into the view, gives
				// fetchX 0.2 and ratio 0.6, so source pixels 200 to 800 are cut and scaled to 300
				// px.
				tempZoomWidth = (float) mWidth / this.getWidth();
				
				tempZoomHeight = (float) mHeight / this.getHeight();
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, mWidth, mHeight, true);
				
				// The canvas is not needed here because the crop already fills the whole frame.
				tempBitmap.recycle();
				
				break;
			case 1: //圖片被框框包覆
				
				tempWith = this.getWidth();
				
				tempHegiht = this.getHeight();
				
				// The whole image is visible, so it is scaled to the view's on-screen size and
				// drawn offset by the view's position inside the frame.
				fetchBitmap = Bitmap.createScaledBitmap(mCurrentBitmap, tempWith, tempHegiht, true);
				
				tempOffX = this.getLeft() - mLeft;
				
				tempOffY = this.getTop() - mTop;
				
				mCanvas.drawBitmap(fetchBitmap, tempOffX, tempOffY , null);
				
				// Intermediate bitmaps are recycled, but never the displayed source, which the
				// platform calls can hand back unchanged.
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
			case 2:	//圖檔與框框沒接觸
				fetchBitmap = tempBitmap;
				break;
			case 3: //框框與圖檔部分相交

				// The view spans the frame's full width and ends inside it, so the strip from the
				// frame top down to the view's bottom is cut and drawn at the top of the frame.
				tempZoomWidth = (float) mWidth / this.getWidth();
				
				tempHegiht = this.getBottom() - mTop;
				
				tempZoomHeight = (float) tempHegiht / this.getHeight();  //取得縮放後得縮放比
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, mWidth, tempHegiht, true);
				
				mCanvas.drawBitmap(fetchBitmap, 0, 0, null);
				
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
			case 4:
				// Mirror of case 3: the strip from the view's top to the frame bottom is drawn
				// flush with the frame bottom, at mHeight minus its height.
				tempZoomWidth = (float) mWidth / this.getWidth();
				
				tempHegiht = mBottom - this.getTop();
				
				tempZoomHeight = (float) tempHegiht / this.getHeight();
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, mWidth, tempHegiht, true);
				
				mCanvas.drawBitmap(fetchBitmap, 0, mHeight - tempHegiht, null);
				
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
			case 5:
				// The view spans the frame's full height and starts inside it, so the part from
				// the view's left edge to the frame's right edge is drawn flush right.
				tempZoomHeight = (float) mHeight / this.getHeight();
				
				tempWith = mRight - this.getLeft();
				
				tempZoomWidth = (float) tempWith / this.getWidth();
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, mHeight, true);
				
				mCanvas.drawBitmap(fetchBitmap, mWidth - tempWith, 0, null);
				
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
			case 6:
				// Mirror of case 5 for a view that ends inside the frame: the part from the
				// frame's left edge to the view's right edge is drawn flush left.
				tempZoomHeight = (float) mHeight / this.getHeight();
				
				tempWith = this.getRight() - mLeft;
				
				tempZoomWidth = (float) tempWith / this.getWidth();
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, mHeight, true);
				
				mCanvas.drawBitmap(fetchBitmap, 0, 0, null);
				
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
			case 9:
				
				// Only the view's top-left corner is inside, so the view covers the frame's
				// bottom-right area. fetchX and fetchY are 0 here, and the piece is drawn flush
				// with the frame's bottom-right corner.
				tempWith = mRight - this.getLeft();
				
				tempZoomWidth = (float) tempWith / this.getWidth();
				
				tempHegiht = mBottom - this.getTop();
				
				tempZoomHeight = (float) tempHegiht / this.getHeight();
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);				
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, tempHegiht, true);
				
				tempOffX = mWidth - tempWith;
				
				tempOffY = mHeight - tempHegiht;
				
				mCanvas.drawBitmap(fetchBitmap, tempOffX, tempOffY, null);
				
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
				
			case 12:
				
				// The view's full width is inside the frame, so no horizontal cut is needed; only
				// the height down to the frame bottom is cut, and it is drawn at the view's own
				// offset in the frame.
				tempZoomWidth = 1;
				
				tempHegiht = mBottom - this.getTop();
				
				tempZoomHeight = (float) tempHegiht / this.getHeight();
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, this.getWidth(), tempHegiht, true);
				
				tempOffX = this.getLeft() - mLeft;
				
				tempOffY = this.getTop() - mTop;
				
				mCanvas.drawBitmap(fetchBitmap, tempOffX, tempOffY, null);
				
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
			case 10:
				// With the view's top-right corner inside, it covers the frame's bottom-left area;
				// the piece is cut from fetchX across and drawn at the frame's left edge, flush
				// with its bottom.
				tempWith = this.getRight() - mLeft;
				tempZoomWidth = (float) tempWith / this.getWidth();
				tempHegiht = mBottom - this.getTop();
				tempZoomHeight = (float) tempHegiht / this.getHeight();
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, tempHegiht, true);
				mCanvas.drawBitmap(fetchBitmap, 0, mHeight - tempHegiht, null);
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				fetchBitmap = tempBitmap;
				break;
				
			case 11:
				// With the view's bottom-left corner inside, it covers the frame's top-right area;
				// the piece is drawn at the frame's top, flush right.
				tempWith = mRight - this.getLeft();
				tempZoomWidth = (float) tempWith / this.getWidth();
				tempHegiht = this.getBottom() - mTop;
				tempZoomHeight = (float) tempHegiht / this.getHeight();
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, tempHegiht, true);
				mCanvas.drawBitmap(fetchBitmap, mWidth - tempWith, 0, null);
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				fetchBitmap = tempBitmap;
				break;		
			case 13:
				// The full view height is inside and the view starts inside horizontally, so the
				// width up to the frame's right edge is cut and drawn at the view's offset.
				tempZoomHeight = 1;
				
				tempWith = mRight - this.getLeft();
				
				tempZoomWidth = (float) tempWith / this.getWidth();
				
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, this.getHeight(), true);
				
				tempOffX = this.getLeft() - mLeft;
				
				tempOffY = this.getTop() - mTop;
				
				mCanvas.drawBitmap(fetchBitmap, tempOffX, tempOffY, null);
				
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				
				fetchBitmap = tempBitmap;
				
				break;
			case 14:
				// Mirror of case 13 for a view that ends inside horizontally. Drawing starts at x
				// 0 because fetchX already skips the part left of the frame.
				tempZoomHeight = 1;
				tempWith = this.getRight() - mLeft;
				tempZoomWidth = (float) tempWith / this.getWidth();
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, this.getHeight(), true);
				mCanvas.drawBitmap(fetchBitmap, 0, this.getTop() - mTop, null);
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				fetchBitmap = tempBitmap;
				break;
				
			case 8:
				// With the view's bottom-right corner inside, it covers the frame's top-left area;
				// the piece is cut from fetchX and fetchY and drawn at the frame origin.
				tempWith = this.getRight() - mLeft;
				tempZoomWidth = (float) tempWith / this.getWidth();
				tempHegiht = this.getBottom() - mTop;
				tempZoomHeight = (float) tempHegiht / this.getHeight();
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, tempHegiht, true);
				mCanvas.drawBitmap(fetchBitmap, 0, 0, null);
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				fetchBitmap = tempBitmap;
				break;
			case 15:
				// The full width is inside and the view ends inside vertically, so the piece is
				// cut from fetchY down to the view bottom and drawn at the frame top, at the
				// view's horizontal offset.
				tempWith = this.getWidth();
				tempZoomWidth = 1;
				tempHegiht = this.getBottom() - mTop;
				tempZoomHeight = (float) tempHegiht / this.getHeight();
				fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
				fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, tempWith, tempHegiht, true);
				mCanvas.drawBitmap(fetchBitmap, this.getLeft() - mLeft, 0, null);
				if(fetchBitmap != mCurrentBitmap)
					fetchBitmap.recycle();
				fetchBitmap = tempBitmap;
				break;
			case 7:
				
				// A zero fetchY means the view's top is at or below the frame top, so the view is
				// a horizontal band wider than the frame; the frame width is cut at full height
				// and drawn at the view's vertical offset. A zero fetchX handles a vertical band
				// instead, and if both are non-zero null is returned.
				if(fetchY == 0){
					tempZoomWidth = (float) mWidth / this.getWidth();
					tempZoomHeight = 1;
					tempOffY = this.getTop() - mTop;
					fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
					fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, mWidth, this.getHeight(), true);
					mCanvas.drawBitmap(fetchBitmap, 0, tempOffY, null);
					if(fetchBitmap != mCurrentBitmap)
						fetchBitmap.recycle();
					fetchBitmap = tempBitmap;
				}else if(fetchX == 0){
					
					tempZoomHeight = (float) mHeight / this.getHeight();
					tempZoomWidth = 1;
					tempOffX = this.getLeft() - mLeft;
					fetchBitmap = getTempBitmap(fetchX, fetchY, tempZoomWidth, tempZoomHeight);
					fetchBitmap = Bitmap.createScaledBitmap(fetchBitmap, this.getWidth(), mHeight, true);
					mCanvas.drawBitmap(fetchBitmap, tempOffX, 0, null);
					if(fetchBitmap != mCurrentBitmap)
						fetchBitmap.recycle();
					fetchBitmap = tempBitmap;
				}
				
				break;
				
			}
			
			return fetchBitmap;
		}
		
		/**
		 * Converts view fractions into source pixels by multiplying by the bitmap's own size, so
		 * the result does not depend on the view's scale; each value is truncated to int.
		 * Bitmap.createBitmap throws if the region runs past the bitmap's edges.
		 */
		private Bitmap getTempBitmap(float fetchX , float fetchY , float tempZoomWidth , float tempZoomHeight){
			//取出的圖片大小
			Bitmap fetchBitmap = Bitmap.createBitmap(mCurrentBitmap, 
			(int) (mCurrentBitmap.getWidth() * fetchX), (int) (mCurrentBitmap.getHeight() * fetchY), 
			(int) (mCurrentBitmap.getWidth() * tempZoomWidth), (int) (mCurrentBitmap.getHeight() * tempZoomHeight));
			
			return fetchBitmap;
		}
		
		/**
		 * Only one listener is kept: setting another replaces it, and null disables delivery.
		 */
		public void setOnFetchBitmapEvent(onFetchBitmapEvent fetchBitmapEvent){
			this.fetchBitmapListener = fetchBitmapEvent;
		}
		
		/**
		 * Receives the frame-sized crop, which is never the same object as the bitmap the view
		 * displays.
		 */
		public interface onFetchBitmapEvent{
			public void onFetchBimapEvent(Bitmap fetchBitmap);
		}
}
