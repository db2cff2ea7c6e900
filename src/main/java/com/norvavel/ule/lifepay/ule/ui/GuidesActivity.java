/*
 * Shows a full-screen, three-page guide in a ViewPager, then moves on to WorkingActivity. onCreate
 * first picks a resolution bucket by matching the screen's width/height ratio against SCALE, which
 * also sets the static GLOBE_SCALE. It then builds the three page views from that bucket's row of
 * GUIDES_RES before attaching the adapter. Leaving happens either by tapping the last page or by a
 * long leftward drag while on it. The activity registers itself with PostLifeApplication on create
 * and removes itself on destroy.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.io.IOException;
import java.io.InputStream;

public class GuidesActivity extends Activity {

	/**
	 * The row is chosen by generatorIndex's result, which lies in 0 to 3 because SCALE has four
	 * entries; the three columns are the three pages.
	 */
	static final int[][] GUIDES_RES = {
		{R.drawable.ulife_guides1_320x480,R.drawable.ulife_guides2_320x480,R.drawable.ulife_guides3_320x480  },
		{R.drawable.ulife_guides1_480x800,R.drawable.ulife_guides2_480x800,R.drawable.ulife_guides3_480x800  },
		{R.drawable.ulife_guides1_640x960,R.drawable.ulife_guides2_640x960,R.drawable.ulife_guides3_640x960  },
		{R.drawable.ulife_guides1_640x1136,R.drawable.ulife_guides2_640x1136,R.drawable.ulife_guides3_640x1136  },
		{R.drawable.ulife_guides1_720x1280,R.drawable.ulife_guides2_720x1280,R.drawable.ulife_guides3_720x1280  },
		{R.drawable.ulife_guides1_750x1334,R.drawable.ulife_guides2_750x1334,R.drawable.ulife_guides3_750x1334  }};
	static final int[] BTN_RES = {
		R.drawable.ulife_guides3_btn_240x320, R.drawable.ulife_guides3_btn_480x800, R.drawable.ulife_guides3_btn_640x960,R.drawable.ulife_guides3_btn_720x1278
		};
	static final int[][] BTN_WH = {{94,36
		},{188,72},{250,100},{280,100}
		};
	
	/**
	 * Target width/height ratios compared with the screen's; entry i pairs with PIC_WIDTH[i].
	 */
	static final double[] SCALE = {
		0.75,
		0.6,
		0.66666666666666666666666666666667,
		0.5625
	};
	
	static final int[] PIC_WIDTH = {
		240,480,640,720
	};
	
	static final int[] RIGHT_MARGIN_PX = {
		10,
		20,
		28,
		30
		};
	
	static final int[] BOTTON_MARGIN_PX = {
		14,
		50,
		60,
		80
	};
	
	/**
	 * Screen width divided by the chosen PIC_WIDTH entry; being static, it is 1 until
	 * generatorIndex assigns it and keeps its last value across instances.
	 */
	public static float GLOBE_SCALE = 1;
	
	private int GLOBE_BG_INDEX = -1 ;
	
	private View[] guides ;
	private ViewPager viewPager;
	/**
	 * Pages are the prebuilt views themselves: instantiateItem returns the view as the page key,
	 * so isViewFromObject is an identity check, and getCount reads guides, which must be filled
	 * before setAdapter.
	 */
	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return guides.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(guides[position]);
			return guides[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(guides[position]);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; requesting a window feature after content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ulife_guides_layout);
		
		GLOBE_BG_INDEX = generatorIndex() ;
		printLog(GLOBE_BG_INDEX);
		
		guides = new View[3];
		guides[0] = getImageViewByIndex(0);
		guides[1] = getImageViewByIndex(1);
		guides[2] = getImageViewByIndex(2);
		viewPager = (ViewPager) findViewById(R.id.guides_pager);
		viewPager.setAdapter(mAdapter);
		PostLifeApplication.getApp(this).add(this);
	}
	
	/**
	 * Picks the SCALE entry closest to width/height, stopping at an exact match; a later entry
	 * with an equal difference replaces an earlier one. For 1080x1920 the ratio is 0.5625, the
	 * differences are 0.1875, 0.0375, 0.104 and 0, so the index is 3 and GLOBE_SCALE is 1080/720 =
	 * 1.5. The starting bound is 0.75, so a ratio farther than that from every entry, such as
	 * landscape 1920x1080 (about 1.78), keeps index 0 and leaves GLOBE_SCALE unchanged.
	 */
	private int generatorIndex(){
		int index = 0 ;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double screenScle = (double)dm.widthPixels/dm.heightPixels;
		UleLog.error("LoadingActivity","高 x 宽 :" + dm.widthPixels + " x " + dm.heightPixels + " 宽/高 = " + screenScle);
		double cha = 0 ,mCha = SCALE[0];
		for(int i = 0 ;i <SCALE.length; i++){
			cha = Math.abs(SCALE[i] - screenScle);
			if(cha == 0){
				index = i;
				GLOBE_SCALE = (float)dm.widthPixels/PIC_WIDTH[index];
				break;
			}else if(cha > mCha){
			}else{
				mCha = cha ;
				index = i ;
				GLOBE_SCALE = (float)dm.widthPixels/PIC_WIDTH[index];
			}
		}
		return index ;
	}
	
	private static void printLog(int index){
		switch(index){
		case 0 :
			UleLog.error("LoadingActivity","Choice display is : 240x320   scale = " + GLOBE_SCALE);
			break ;
		case 1 :
			UleLog.error("LoadingActivity","Choice display is : 480x800   scale = " + GLOBE_SCALE);
			break ;
		case 2 :
			UleLog.error("LoadingActivity","Choice display is : 320x480   scale = " + GLOBE_SCALE);
			break ;
		case 3 :
			UleLog.error("LoadingActivity","Choice display is : 720x1278   scale = " + GLOBE_SCALE);
			break ;
		}
	}
	
	private View getImageViewByIndex(int i) {
		View view = null;
		if (i != 2) { //第一,二张引导图是简单的ImageView
			ImageView v = new ImageView(this);
			view = v;
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			v.setImageBitmap(readBitMap(GUIDES_RES[GLOBE_BG_INDEX][i]));
		} else { //第三张引导图附带一个覆盖整个屏幕的frame,可处理点击事件
			FrameLayout f = new FrameLayout(this);
			ImageView v = new ImageView(this);
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			v.setImageBitmap(readBitMap(GUIDES_RES[GLOBE_BG_INDEX][i]));
			f.addView(v, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// A tap anywhere on the last page opens WorkingActivity; isFinishing keeps repeated
			// taps from starting it twice.
			f.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isFinishing()){
						startActivity(new Intent(GuidesActivity.this,
								WorkingActivity.class));
						GuidesActivity.this.finish();
					}
				}
			});
			view = f;
		}
		return view;
	}
	
	private PointF downP = new PointF();
	private PointF curP = new PointF();
	
	/**
	 * Sees touches before the pager does and always passes them on through super, so paging still
	 * works.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			downP.x = ev.getX();
			downP.y = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			curP.x = ev.getX();
			curP.y = ev.getY();
			// A leftward drag of more than 120 px from the down point (e.g. down at x=600, move to
			// x=470) on the last page opens WorkingActivity; every later MOVE event also passes
			// this test, which is why isFinishing guards the launch.
			if(Math.abs(curP.x - downP.x) > 120 && curP.x<downP.x){//滑动距离
				if(viewPager.getCurrentItem() == guides.length-1){//当前页是最后一页
					if(!isFinishing()){
						startActivity(new Intent(this,WorkingActivity.class));
						this.finish();
					}
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PostLifeApplication.getApp(this).remove(this);
	}
	
	/**
	 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for these
	 * full-screen images; the raw stream is closed in finally and a failure to close is ignored.
	 */
	public Bitmap readBitMap(int resId){  
    	 BitmapFactory.Options opt = new BitmapFactory.Options();  
    	 opt.inPreferredConfig = Bitmap.Config.RGB_565;   
    	 opt.inPurgeable = true;
    	 opt.inInputShareable = true;
    	//获取资源图片  
    	InputStream is = getResources().openRawResource(resId);
    	try {
    		return BitmapFactory.decodeStream(is,null,opt);
    	} finally {
    		try {
    			is.close();
    		} catch (IOException e) {
    		}
    	}
    }
	
}
