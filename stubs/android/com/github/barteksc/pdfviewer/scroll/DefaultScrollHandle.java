// Stand-in for barteksc AndroidPdfViewer's DefaultScrollHandle (not served by any registry): a small label at
// the right edge of the PDFView showing the current page number; dragging it up or down scrolls the document.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * A touch or drag scrolls to the finger's height over the PDFView's height, clamped to 0..1, so
 * halfway down shows the middle; before setupLayout, touches fall back to TextView.
 */
public class DefaultScrollHandle extends TextView implements ScrollHandle {
	private PDFView pdfView;

	public DefaultScrollHandle(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xCCDDDDDD);
		setPadding(16, 8, 16, 8);
	}

	@Override
	public void setupLayout(PDFView pdfView) {
		this.pdfView = pdfView;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pdfView.addView(this, lp);
	}

	@Override
	public void destroyLayout() {
		if (pdfView != null)
			pdfView.removeView(this);
	}

	@Override
	public void setPageNum(int pageNum) {
		setText(String.valueOf(pageNum));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pdfView == null)
			return super.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float y = event.getRawY();
			int[] loc = new int[2];
			pdfView.getLocationOnScreen(loc);
			float fraction = (y - loc[1]) / Math.max(1f, pdfView.getHeight());
			pdfView.scrollToFraction(Math.max(0f, Math.min(1f, fraction)));
			return true;
		}
		return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
	}
}
