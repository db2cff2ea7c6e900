/*
 * Lays out remote images on a four-column grid of square cells in an absolute layout. Each
 * constructor computes the cell size, sets up BitmapLoader with one worker thread and requests
 * index items; a good reply stores them and posts START_LOAD_BITMAP, which queues one load per
 * item. _handler receives the results and places normal images in one cell, wide ones across two
 * columns and tall ones across two rows, tracking taken cells in usedPoints and the first free
 * cell in nextPoint. Up to four normal images are held back and placed last. Clicking an image
 * highlights it and notifies the listener.
 */
package com.norvavel.ule.lifepay.ule.ui.component.picturewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetIndexService;
import com.norvavel.ule.common.base.domain.IndexItem;
import com.norvavel.ule.common.base.domain.IndexViewModleV4;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class PictureWall extends AbsoluteLayout {

	public static final int START_LOAD_BITMAP = 1001;
	public static final int FINISH_LOAD_BITMAP = 1002;
	
	public static final int ALL_TASK_FINISHED = 1003;
	public static final int MSG_FOR_TAIL = 1004;

	public static final int BMP_NORMAL = 0;
	public static final int BMP_HONRIZONTAL = 1;
	public static final int BMP_VERTICAL = 2;

	public static final int SELECT_BACKGROUND = 0xFF9A0000;
	public static final int DEFAULT_BACKGROUND = 0xFF4B483F;

	public boolean recycled = false;
	
	private PictureWallEventLinstener _linstener;
	private PostLifeApplication uleappcontext;
	private int screenWidth = -1;
	private int spacing = -1;
	private int unit = -1;
	private int columns = 4;

	/**
	 * Index of the lowest cell not yet taken; cells are numbered row by row, so with four columns
	 * cell 5 is row 1, column 1.
	 */
	private int nextPoint = 0;
	/**
	 * Index of the next item in datas to queue.
	 */
	private int position = 0;

	/**
	 * Counts every result message, including held messages when replayed, so it ends at
	 * datas.size() plus heldCount.
	 */
	private int finishedCount = 0;
	private int heldCount = 0;
	
	private List<ImageView> images = new ArrayList<ImageView>();
	private List<Integer> usedPoints = new ArrayList<Integer>();
	private List<IndexItem> datas = new ArrayList<IndexItem>();
	
	/**
	 * Copies of held normal-image messages, replayed once every task has reported.
	 */
	private List<Message> forSpecial = new ArrayList<Message>();

	public PictureWall(Context context) {
		super(context);
		init();
		getSourceData();
	}

	public PictureWall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		getSourceData();
	}

	public PictureWall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		getSourceData();
	}

	public void setPictureWallEventLinstener(PictureWallEventLinstener l){
		_linstener = l;
	}
	
	private void init() {
		uleappcontext = PostLifeApplication.getApp(getContext());
		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		spacing = UtilTools.dip2Px(getContext(), 2);
		// Four cells and five gaps fill the width: at 1080 px with a 6 px gap, (1080 - 30) / 4 =
		// 262 px per cell.
		unit = (screenWidth - spacing * (columns + 1)) / columns;
		
		// One worker thread, so downloads run one at a time in the order queued.
		BitmapLoader.init(unit, spacing, 1);
	}
	
	private void startAddImage(){
		_handler.obtainMessage(START_LOAD_BITMAP).sendToTarget();
	}
	
	private void getSourceData(){
		
        AsyncShoppingGetIndexService service = new AsyncShoppingGetIndexService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, 
                PostLifeApplication.domainUser, PostLifeApplication.config.PPJ_KEY, PostLifeApplication.dev.deviceInfo, "clmID", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson());
        
        service.setGetIndexServiceLinstener(new AsyncShoppingGetIndexService.GetIndexServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, IndexViewModleV4 item) {
				
				// Only a reply with return code "0000" and a non-empty item list starts loading;
				// any other reply, like a failure, hides the loading indicator.
				if(item != null && item.returnCode.equals("0000") && item.indexInfo != null && item.indexInfo.size() > 0){
					datas = item.indexInfo;
					startAddImage();
				}else{
					uleappcontext.endLoading();
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
			}
		});
        
        try {
			service.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}
	
	/**
	 * As a field initializer it is built before any constructor body runs, so init and
	 * getSourceData can already use it.
	 */
	private Handler _handler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == BitmapLoader.BITMAP_LOADED){
				finishedCount ++;
				
				BmpObj bmpObj = (BmpObj)msg.obj;
				int point = nextPoint;

				// Cases 0, 1 and 2 are BMP_NORMAL, BMP_HONRIZONTAL and BMP_VERTICAL.
				switch (bmpObj.type) {
				case 0:
					
					// Hold back the first normal images; they are placed last to fill the gaps at the tail
					if(forSpecial.size() < columns && msg.arg1 != MSG_FOR_TAIL){
						// A new message is built because the delivered one goes back to the
						// message pool once handled; arg1 marks it so the replay is placed rather
						// than held again.
						Message _msg = obtainMessage(msg.what, msg.obj);
						_msg.arg1 = MSG_FOR_TAIL;
						forSpecial.add(_msg);
						heldCount ++;
						// Held images count toward completion too, so the replay is still
						// triggered when the last result is a held one.
						if(finishedCount == datas.size()){
							obtainMessage(ALL_TASK_FINISHED).sendToTarget();
						}
						
						return;
					}
					
					// A normal image takes the first free cell, and nextPoint then moves past
					// every taken cell after it.
					usedPoints.add(point);
					nextPoint = calculateNextPoint(point);
					break;
				case 1:
					point = getNextHorizontalDoublePoint(nextPoint);
					break;
				case 2:
					point = getNextVerticalDoublePoint(nextPoint);
					break;
				}
				
				Log.d("handleMessage", "point: " + point);
				
				// Once all datas.size() tasks have reported, the held images are replayed; each
				// replay passes through here again and raises finishedCount.
				if(finishedCount == datas.size()){
					obtainMessage(ALL_TASK_FINISHED).sendToTarget();
				}
				
				// One extra count comes from each replayed image.
				if(finishedCount == datas.size() + heldCount){
					obtainMessage(FINISH_LOAD_BITMAP).sendToTarget();
				}
				
				addImage(point, bmpObj.type, (IndexItem)bmpObj.attr, bmpObj.bmp);
			}else if(msg.what == START_LOAD_BITMAP){
				try{
					uleappcontext.startLoading(getContext());
				}catch(Exception e){}
				
				// position advances only after a task is queued, so each item is queued once, in
				// list order.
				while(position < datas.size()){
					try {
						BitmapLoader.loaderBitmap(datas.get(position).imgUrl, _handler, datas.get(position));
						position++;
					} catch (Exception e) {
						UleLog.excaption(e);
					}
				}
			}else if(msg.what == BitmapLoader.BITMAP_LOAD_ERR){
				// A failed image still counts, so the completion checks below still fire.
				finishedCount ++;

				if(finishedCount == datas.size()){
					obtainMessage(ALL_TASK_FINISHED).sendToTarget();
				}
				
				if(finishedCount == datas.size() + heldCount){
					obtainMessage(FINISH_LOAD_BITMAP).sendToTarget();
				}
			}else if(msg.what == FINISH_LOAD_BITMAP){
				uleappcontext.endLoading();
			}else if(msg.what == ALL_TASK_FINISHED){
				// Held messages are re-sent in the order they were held; with arg1 set to
				// MSG_FOR_TAIL they take the normal placement path.
				while(forSpecial.size() > 0){
					Message _msg = forSpecial.remove(0);
					_msg.sendToTarget();
				}
			}
		}
	};

	private void addImage(int point, int type, final IndexItem item, Bitmap bmp) {

		AbsoluteLayout.LayoutParams ll = buildLayoutParams(point, type);

		ImageView image = new ImageView(getContext());
		image.setImageBitmap(bmp);
		image.setBackgroundColor(DEFAULT_BACKGROUND);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClick(v, item);
			}
		});
		
		this.addView(image, ll);
		
		images.add(image);
	}
	
	/**
	 * All images are reset first so only the clicked one keeps the selection colour.
	 */
	private void onImageClick(View v, IndexItem item){
		for(ImageView iv : images){
			iv.setBackgroundColor(DEFAULT_BACKGROUND);
		}
		v.setBackgroundColor(SELECT_BACKGROUND);

		if(_linstener != null){
			_linstener.onImageClick(v, item);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the selection colour so no image still shows as selected after the wall is
		// detached.
		for(ImageView iv : images){
			iv.setBackgroundColor(DEFAULT_BACKGROUND);
		}
	}
	
	private AbsoluteLayout.LayoutParams buildLayoutParams(int point, int type) {

		// Example with unit 262 and spacing 6: cell 5 is column 1, row 1, so x = 268 + 6 = 274 and
		// y = 268; columns get a left gap, rows no top gap.
		int _x = (point % columns) * (spacing + unit) + spacing;
		int _y = (point / columns) * (spacing + unit);
		int _w = unit;
		int _h = unit;

		switch (type) {
		case BMP_HONRIZONTAL:
			// A double image spans two cells and the gap between them: 2 * 262 + 6 = 530 px.
			_w = unit * 2 + spacing;
			break;
		case BMP_VERTICAL:
			_h = unit * 2 + spacing;
			break;
		}

		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(_w, _h, _x, _y);
		return lp;
	}

	/**
	 * Example: with cells 0 to 2 taken and nextPoint 3, cell 3 is in the last column, so cells 4
	 * and 5 are reserved and nextPoint stays 3 for the next normal image.
	 */
	private int getNextHorizontalDoublePoint(int next) {
		
		int temp = next;
		
		if (usedPoints.contains(temp)) {
			temp ++;
			temp = getNextHorizontalDoublePoint(temp);
		} else if((temp + 1) % columns == 0){
			temp ++;
			temp = getNextHorizontalDoublePoint(temp);
		} else {
			int t = temp + 1;
			if(usedPoints.contains(t)){
				temp = (temp + 1) + 1;
				temp = getNextHorizontalDoublePoint(temp);
			}else{
				// nextPoint moves only when the image starts at it; otherwise the earlier free
				// cell stays open for a later image.
				usedPoints.add(temp);
				usedPoints.add(t);
				
				if(temp == nextPoint){
					nextPoint = calculateNextPoint(temp);
				}
			}
		}

		return temp;
	}

	private int getNextVerticalDoublePoint(int next) {
		
		int temp = next;
		
		if (usedPoints.contains(temp)) {
			temp ++;
			temp = getNextVerticalDoublePoint(temp);
		} else {
			
			// The second cell is directly below. Example: with cells 0 to 2 taken and nextPoint 3,
			// cells 3 and 7 are reserved and nextPoint becomes 4.
			int t = temp + columns;
			if(usedPoints.contains(t)){
				temp = temp + 1;
				temp = getNextVerticalDoublePoint(temp);
			}else{
				usedPoints.add(temp);
				usedPoints.add(t);
				
				if(temp == nextPoint){
					nextPoint = calculateNextPoint(temp);
				}
			}
		}

		return temp;
	}

	private int calculateNextPoint(int next) {

		int temp = next;

		// Steps forward one cell at a time until it finds one not in usedPoints.
		while (usedPoints.contains(temp)) {
			temp++;
		}

		return temp;

	}
	
	public void release(){
		// Views already added stay in the layout; only the lists are emptied.
		recycled = true;
		
		images.clear();
		datas.clear();
	}
	
	public interface PictureWallEventLinstener{
		void onImageClick(View v, IndexItem item);
	}
}
