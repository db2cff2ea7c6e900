/*
 * A vertical index strip that draws its entries as text from top to bottom, maps a touch to one
 * entry, and scrolls a ListView to the matching section. Entries come from data, which starts as a
 * copy of mData and grows through addDataAhead and addDataBack. setListView stores the list and
 * takes its SectionIndexer from the wrapped adapter of a HeaderViewListAdapter. onTouchEvent
 * repeats that lookup lazily if it has not happened yet. An optional TextView set with setTextView
 * shows the touched entry while a finger is down.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义字母索引条View
 *
 */
public class SideBar extends View {
	private static final String TAG = "SideBar";
	public static final String[] mData = { "热门", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * A mutable copy, so the add methods never alter mData; getData returns this live list itself.
	 */
	private List<String> data = new LinkedList<String>(Arrays.asList(mData));
	/**
	 * Cached size that must be refreshed after every change to data, because touch and draw both
	 * divide the height by it.
	 */
	private int dataLength;

	private TextView mDialogText;
	private ListView list;
	private Paint mPaint;

	private SectionIndexer sectionIndexter = null;
	private int type = 1;

	private int textColor = 0xFF4D4D4D;
	private int backgroundColor = R.color.item_choice_bg;
	private int backgroundPressedColor = R.color.item_choice_bg_press;
	/**
	 * Field initializers run after the super constructor, so getContext() is already set; the
	 * pixel dimension is truncated to int.
	 */
	private int textSize = (int) this.getContext().getResources().getDimension(R.dimen.side_text_size);

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		dataLength = data.size();
		mPaint = new Paint();
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		Log.e(TAG, textSize + "");

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setBackgroundResource(0);
	}

	public void addDataAhead(String str) {
		data.add(0, str);
		dataLength = data.size();
		invalidate();
	}

	public void addDataBack(String str) {
		// Inserting at the cached size appends only while dataLength still equals data.size(); a
		// list changed through getData without refreshing it can make this index wrong.
		data.add(dataLength, str);
		dataLength = data.size();
		invalidate();
	}

	/**
	 * 获得数据列表
	 * 
	 * @return
	 */
	public List<String> getData() {
		return data;
	}

	/**
	 * 设置listview
	 * 
	 * @param listview
	 */
	public void setListView(ListView listview) {
		list = listview;
		// Requires the list's adapter to be a HeaderViewListAdapter whose wrapped adapter
		// implements SectionIndexer; otherwise the casts throw.
		HeaderViewListAdapter hvla = (HeaderViewListAdapter) listview
				.getAdapter();
		sectionIndexter = (SectionIndexer) hvla.getWrappedAdapter();
	}

	/**
	 * 设置txt View
	 * 
	 * @param textView
	 */
	public void setTextView(TextView textView) {
		mDialogText = textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int i = (int) event.getY();
		// Each entry owns an equal band of height/dataLength pixels, using integer division. For
		// example, a height of 540 with 27 entries gives 20px bands, so y=205 maps to index 10,
		// which is "J". The clamp below covers drags above or below the strip.
		int index = i / (getMeasuredHeight() / dataLength);
		if (index >= dataLength) {
			index = dataLength - 1;
		} else if (index < 0) {
			index = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			setBackgroundResource(0);
			if (mDialogText != null) {
				mDialogText.setVisibility(View.VISIBLE);
				// Index 0 shows "Search" at a smaller size instead of its entry text, whatever
				// addDataAhead has put there.
				if (index == 0) {
					mDialogText.setText("Search");
					mDialogText.setTextSize(16);
				} else {
					mDialogText.setText(String.valueOf(data.get(index)));
					mDialogText.setTextSize(34);
				}
			}
			if (sectionIndexter == null) {
				if (list == null) {
					return true;
				}
				HeaderViewListAdapter hvla = (HeaderViewListAdapter) list
						.getAdapter();
				if (hvla == null) {
					return true;
				}
				sectionIndexter = (SectionIndexer) hvla.getWrappedAdapter();
			}

			// The touch index is used directly as the section index, so the adapter's sections
			// must line up one-to-one with data; -1 leaves the list unscrolled.
			int position = sectionIndexter.getPositionForSection(index);

			if (position == -1) {
				return true;
			}
			list.setSelection(position);

		} else {
			// Any action other than down or move, such as up or cancel, hides the dialog text.
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			setBackgroundResource(0);
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With CENTER alignment each label is centred horizontally, and its baseline sits at
		// (i+1)*step, the bottom of its band.
		float centerX = getMeasuredWidth() / 2;
		if (dataLength > 0) {
			float step = getMeasuredHeight() / dataLength;
			for (int i = 0; i < dataLength; i++) {
				canvas.drawText(String.valueOf(data.get(i)), centerX, (i + 1)
						* step, mPaint);
			}
		}

		invalidate();
		super.onDraw(canvas);
	}

}
