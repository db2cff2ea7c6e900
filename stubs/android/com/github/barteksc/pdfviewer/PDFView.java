// Stand-in for barteksc AndroidPdfViewer's PDFView (not served by any registry). A RelativeLayout showing the
// pages of a PDF file one under another in a scroll view, with the configured spacing. Pages are drawn with
// android.graphics.pdf.PdfRenderer where the platform can (only pages near the screen hold a bitmap); where it
// cannot, each page is a plain sheet with its number. The page count, /Info and outline come from the
// stand-in PdfiumCore. load() opens the file, goes to defaultPage, tells onPageChange and then onLoad, and
// tells onPageChange again whenever scrolling brings another page to the middle of the view.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one document at a time. Each load() first recycles everything from the last one: page
 * views and their bitmaps, the PdfRenderer and its descriptor, the pdfium document and the scroll
 * handle. It then opens the file twice, once for PdfiumCore (page count, /Info, outline) and once
 * for PdfRenderer (drawing). PdfRenderer's page count wins when it has one. onScrolled both draws
 * or frees page bitmaps and picks the current page. Unlike the library's PDFView, there is no
 * pinch or double-tap zoom here.
 */
public class PDFView extends RelativeLayout {
	private final ScrollView scroll;
	private final LinearLayout pages;
	private final PdfiumCore core;
	private PdfDocument document;
	private PdfRenderer renderer;
	private ParcelFileDescriptor rendererFd;
	private int pageCount;
	private int currentPage = -1;
	private OnPageChangeListener pageChangeListener;
	private ScrollHandle scrollHandle;
	private boolean annotationRendering;

	public PDFView(Context context) {
		this(context, null);
	}

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		core = new PdfiumCore(context);
		scroll = new ScrollView(context);
		pages = new LinearLayout(context);
		pages.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(pages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scroll.setOnScrollChangeListener(new OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				onScrolled();
			}
		});
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public PdfDocument.Meta getDocumentMeta() {
		return document == null ? new PdfDocument.Meta() : core.getDocumentMeta(document);
	}

	public List<PdfDocument.Bookmark> getTableOfContents() {
		return document == null ? new ArrayList<PdfDocument.Bookmark>() : core.getTableOfContents(document);
	}

	/** Scrolls so that the given fraction (0..1) of the document is at the top. */
	public void scrollToFraction(float fraction) {
		int range = Math.max(0, pages.getHeight() - scroll.getHeight());
		scroll.scrollTo(0, Math.round(range * fraction));
	}

	public class Configurator {
		private final File file;
		private int defaultPage;
		private OnPageChangeListener onPageChange;
		private OnLoadCompleteListener onLoad;
		private ScrollHandle handle;
		private int spacingDp;
		private boolean annotations;

		Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			onPageChange = listener;
			return this;
		}

		/**
		 * The flag is stored, but no drawing here reads it; in the library, enabling it draws the
		 * PDF's annotations.
		 */
		public Configurator enableAnnotationRendering(boolean enable) {
			annotations = enable;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			onLoad = listener;
			return this;
		}

		public Configurator scrollHandle(ScrollHandle scrollHandle) {
			handle = scrollHandle;
			return this;
		}

		public Configurator spacing(int dp) {
			spacingDp = dp;
			return this;
		}

		public void load() {
			PDFView.this.load(this);
		}
	}

	private void recycle() {
		for (int i = 0; i < pages.getChildCount(); i++)
			((PageView) pages.getChildAt(i)).release();
		pages.removeAllViews();
		if (renderer != null) {
			try {
				renderer.close();
			} catch (Throwable ignored) {
			}
			renderer = null;
		}
		if (rendererFd != null) {
			try {
				rendererFd.close();
			} catch (Exception ignored) {
			}
			rendererFd = null;
		}
		if (document != null)
			core.closeDocument(document);
		document = null;
		if (scrollHandle != null)
			scrollHandle.destroyLayout();
		scrollHandle = null;
		pageCount = 0;
		currentPage = -1;
	}

	private void load(Configurator c) {
		recycle();
		pageChangeListener = c.onPageChange;
		annotationRendering = c.annotations;
		try {
			document = core.newDocument(ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY));
			pageCount = core.getPageCount(document);
		} catch (Exception e) {
			document = null;
			return;
		}
		try {
			rendererFd = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(rendererFd);
			if (renderer.getPageCount() <= 0) {
				renderer.close();
				renderer = null;
			} else {
				pageCount = renderer.getPageCount();
			}
		} catch (Throwable e) {
			renderer = null;
		}
		if (pageCount <= 0)
			return;
		int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, c.spacingDp, getResources().getDisplayMetrics());
		for (int i = 0; i < pageCount; i++) {
			PageView pv = new PageView(getContext(), i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = i == 0 ? 0 : gap;
			pages.addView(pv, lp);
		}
		scrollHandle = c.handle;
		if (scrollHandle != null)
			scrollHandle.setupLayout(this);
		final int start = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
		setPage(start);
		post(new Runnable() {
			@Override
			public void run() {
				View target = pages.getChildAt(start);
				if (target != null)
					scroll.scrollTo(0, target.getTop());
				onScrolled();
			}
		});
		// onLoad runs synchronously inside load(), before the posted scroll to the start page has
		// run. The library instead loads on a background task and calls loadComplete later.
		if (c.onLoad != null)
			c.onLoad.loadComplete(pageCount);
	}

	private void setPage(int page) {
		if (page == currentPage)
			return;
		currentPage = page;
		if (scrollHandle != null)
			scrollHandle.setPageNum(page + 1);
		if (pageChangeListener != null)
			pageChangeListener.onPageChanged(page, pageCount);
	}

	private void onScrolled() {
		int top = scroll.getScrollY(), bottom = top + scroll.getHeight(), middle = (top + bottom) / 2;
		for (int i = 0; i < pages.getChildCount(); i++) {
			PageView pv = (PageView) pages.getChildAt(i);
			boolean near = pv.getBottom() >= top - scroll.getHeight() && pv.getTop() <= bottom + scroll.getHeight();
			if (near)
				pv.render();
			else
				pv.release();
			if (pv.getTop() <= middle && pv.getBottom() >= middle)
				setPage(i);
		}
	}

	/** One page: its bitmap when the platform renders PDFs, else a sheet with its number. */
	private class PageView extends FrameLayout {
		private final int index;
		private final ImageView image;
		private Bitmap bitmap;

		PageView(Context context, int index) {
			super(context);
			this.index = index;
			setBackgroundColor(Color.WHITE);
			image = new ImageView(context);
			image.setAdjustViewBounds(true);
			addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (renderer == null) {
				TextView label = new TextView(context);
				label.setText("第 " + (index + 1) + " 页");
				label.setTextColor(Color.GRAY);
				label.setGravity(Gravity.CENTER);
				addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(480)));
			}
		}

		private int dp(int v) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
		}

		void render() {
			if (bitmap != null || renderer == null || getWidth() <= 0)
				return;
			try {
				PdfRenderer.Page page = renderer.openPage(index);
				int w = getWidth();
				int h = Math.max(1, (int) ((long) w * page.getHeight() / Math.max(1, page.getWidth())));
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				image.setImageBitmap(bitmap);
			} catch (Throwable e) {
				bitmap = null;
			}
		}

		void release() {
			if (bitmap != null) {
				image.setImageBitmap(null);
				bitmap.recycle();
				bitmap = null;
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (renderer != null && getMinimumHeight() == 0 && w > 0) {
				try {
					PdfRenderer.Page page = renderer.openPage(index);
					setMinimumHeight((int) ((long) w * page.getHeight() / Math.max(1, page.getWidth())));
					page.close();
				} catch (Throwable ignored) {
				}
			}
		}
	}
}
