// Stand-in for barteksc AndroidPdfViewer's ScrollHandle (not served by any registry): the page marker beside
// the document.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
	void setupLayout(PDFView pdfView);

	void destroyLayout();

	void setPageNum(int pageNum);
}
