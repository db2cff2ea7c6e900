/*
 * Builds Android bitmaps for coupon edges, a tiled bump strip and a row of page indicator dots by
 * decoding drawable resources and drawing them onto new ARGB_8888 canvases. The two tiling methods
 * draw one tile more than fits and let the canvas clip the remainder, so the result fills its full
 * size. The sawtooth strip takes its density from the application's shared device info, while the
 * dot row uses a caller-given scale.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

public class DrawTools {
	
	public enum SawTooch {
		WhiteLeft,WhiteRight
	}
	
	/**
	 * Dot slot width, height and gap in unscaled units; they are multiplied by unitScale before
	 * use.
	 */
	public static final float STAR_WIDTH = 16.0f;
	public static final float STAR_HIGHT = 20.0f;
	public static final float STAR_SPACE = 0.0f;
	/**
	 * 获取fade效果的顶部和底部锯齿图片
	 * @param c 环境
	 * @param bumpType 使用图片类型
	 * @param height dp单位的整个图片高度
	 * @return
	 */
	public static Bitmap getSawToochPic(Context c,SawTooch bumpType,int height){
		int id=0;
		switch (bumpType) {
		case WhiteLeft:
			id=R.drawable.ulife_coupon_left_white;
			break;
		case WhiteRight:
			id=R.drawable.ulife_coupon_right_white;
			break;
		}
		Bitmap bumpPic=BitmapFactory.decodeResource(c.getResources(), id);
		// Example: height 100 dp at density 2 with a 30 px tile makes a 200 px strip; floor(6.67)
		// is 6, so 7 tiles are drawn and the last is clipped to 20 px.
		int numInFrame=(int)Math.floor(height*PostLifeApplication.dev.deviceInfo.getDensity()/bumpPic.getHeight());
		Bitmap bgBitmap=Bitmap.createBitmap((int)bumpPic.getWidth(), (int)Math.floor(height*PostLifeApplication.dev.deviceInfo.getDensity()),Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bgBitmap);
		for (int i = 0; i < numInFrame+1; i++) {
			canvas.drawBitmap(bumpPic, 0, i*bumpPic.getHeight(), null);
		}
		return bgBitmap;
	}
	
	/**
	 * 获取fade效果无缝的锯齿形底板图片
	 * @param context
	 * @param width
	 * @return
	 */
	public static  Bitmap getBumpPic(Context context, int width){
		int id=R.drawable.ulife_bump_single;
		Bitmap bumpPic=BitmapFactory.decodeResource(context.getResources(), id);
		// Example: width 100 with a 30 px tile gives 3 whole tiles; the loop draws 4, and the
		// fourth is clipped to 10 px.
		int numInFrame=(int)Math.floor((float)width/bumpPic.getWidth());
		Bitmap bgBitmap=Bitmap.createBitmap((int)Math.floor(width), bumpPic.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bgBitmap);
		for (int i = 0; i < numInFrame+1; i++) {
			canvas.drawBitmap(bumpPic, bumpPic.getWidth()*i, 0, null);
		}
		return bgBitmap;
	}
	
	private static int getStarbarLength(float unitScale, int startsnumb) {
		// Example: scale 1.5 and 5 dots give (24 + 0 - 1) * 5 = 115 px; the int cast drops any
		// fraction.
		return (int) ((STAR_WIDTH*unitScale + STAR_SPACE*unitScale - 1)*startsnumb);
	}
	
	/**
	 * 从资源ID创建图片
	 * @param id 资源ID
	 * @return 图片
	 */
	public static final Bitmap creatImage(Context context, int id){
		Bitmap unpressImage = BitmapFactory.decodeResource(context.getResources(), id);
		return unpressImage;
	}
	
	/**
	 * 生成页码指示点位图
	 * @param type 样式
	 * @param unitScale 单位像素缩放比例
	 * @param sum 总数
	 * @param cur 当前位置
	 * @return 位图，总数不大于1时返回null
	 */
	public static Bitmap drawStars(int type, float unitScale, int sum, int cur, Context context){
		if(sum<=1){
			return null;
		}
		int canvaswidth = getStarbarLength(unitScale, sum);
		
		// The bitmap is created only after the sum check, so a zero width never reaches createBitmap.
		Bitmap bit = Bitmap.createBitmap(canvaswidth, (int)Math.ceil(STAR_HIGHT*unitScale), Bitmap.Config.ARGB_8888);
		// Density 0 marks the bitmap as having no density, so it is drawn without automatic
		// rescaling.
		bit.setDensity(0);
		Canvas c = new Canvas(bit);
		if(sum>1){
				for (int i = 0; i < sum; i++) {
				// A cur outside 0 to sum-1 leaves every dot unselected.
				if (i == cur) {
					switch (type) {
					case 1:
						c.drawBitmap(creatImage(context, R.drawable.ulife_page_r_b), i * STAR_WIDTH*unitScale, 0, null);
						break;

					default:
						// Types other than 1 shift dots down by 2*unitScale and use a different
						// grey image for unselected dots.
						c.drawBitmap(creatImage(context, R.drawable.ulife_page_r_b), i * STAR_WIDTH*unitScale, 2*unitScale, null);
						break;
					}
				}else {
					switch (type) {
					case 1:
						c.drawBitmap(creatImage(context, R.drawable.ulife_page_g_b), i * STAR_WIDTH*unitScale, 0, null);
						break;

					default:
						c.drawBitmap(creatImage(context, R.drawable.ulife_icon_page_grey), i * STAR_WIDTH*unitScale, 2*unitScale, null);
						break;
					}
				}
				
			}
			c.save(Canvas.ALL_SAVE_FLAG);
			c.restore();
			return bit;
		}else {
			return null;
		}
	}
}
