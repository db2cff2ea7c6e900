// Stand-in for barteksc AndroidPdfViewer's PDF view (not served by any registry): only the members this app calls.
package com.github.barteksc.pdfviewer;

public class PDFView extends android.widget.LinearLayout {

}
