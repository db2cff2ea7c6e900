/*
 * Draws semi-transparent gray text lines, rotated about the bounds' centre and repeated as a grid
 * over the whole area. The constructor fixes the labels, the angle and the sp font size, and turns
 * the size into pixels. draw() works out the grid spacing from the widest label and the line
 * height on every call.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 水印背景：把几行文字按给定角度倾斜，在整个区域内重复铺满。
 */
public class WatermarkDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<String> labels;
	private final int degrees;
	private final float lineHeight;

	/**
	 * @param labels     每行文字
	 * @param degrees    倾斜角度（如 -30）
	 * @param fontSizeSp 字号（sp）
	 */
	public WatermarkDrawable(Context context, List<String> labels, int degrees, int fontSizeSp) {
		this.labels = labels;
		this.degrees = degrees;
		// The leading 0x33 of this ARGB color is its alpha, about 20% opacity.
		paint.setColor(Color.parseColor("#33888888"));
		paint.setTextSize(fontSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
		// The font spacing serves both as the gap between one tile's lines and as the unit of the
		// grid spacing in draw().
		this.lineHeight = paint.getFontSpacing();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int width = bounds.width();
		int height = bounds.height();
		// With no labels or empty bounds nothing is drawn, which also avoids a zero or negative
		// loop step.
		if (labels == null || labels.isEmpty() || width <= 0 || height <= 0) {
			return;
		}
		float textWidth = 0;
		for (String label : labels) {
			textWidth = Math.max(textWidth, paint.measureText(label == null ? "" : label));
		}
		// Tiles sit one widest label plus two line heights apart. For example, a 200 px label with
		// 30 px lines gives stepX 260.
		float stepX = textWidth + lineHeight * 2;
		// Each tile gets its own lines plus three empty lines of vertical gap. Two labels at 30 px
		// give stepY 150: 60 px of text and 90 px of space.
		float stepY = lineHeight * (labels.size() + 3);
		// The grid runs from -diagonal to 2*diagonal on both axes, so the rotated area has no gaps
		// at its corners. A 300x400 area gives a diagonal of 500 and x values from -500 to under
		// 1000.
		int diagonal = (int) Math.sqrt(width * width + height * height);

		canvas.save();
		canvas.rotate(degrees, width / 2f, height / 2f);
		for (float y = -diagonal; y < diagonal * 2; y += stepY) {
			for (float x = -diagonal; x < diagonal * 2; x += stepX) {
				float lineY = y;
				for (String label : labels) {
					canvas.drawText(label == null ? "" : label, x, lineY, paint);
					lineY += lineHeight;
				}
			}
		}
		canvas.restore();
	}

	/**
	 * This replaces the paint's alpha, including the 0x33 set in the constructor.
	 */
	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
