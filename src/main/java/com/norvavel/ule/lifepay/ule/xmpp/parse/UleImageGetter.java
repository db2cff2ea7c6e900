/*
 * Supplies the inline images that Html parsing asks for when it renders text into a TextView. For
 * each source, getDrawable first looks for a bundled resource or a cached file through
 * getFromFile. If neither exists, it returns a placeholder URLDrawable, keeps it in a map and
 * starts an asynchronous load with itself as the callback. When the load completes,
 * onImageLoadComplete puts the image into that placeholder and redraws the view. This happens only
 * if the TextView's tag still equals the position given at construction.
 */
package com.norvavel.ule.lifepay.ule.xmpp.parse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.xmpp.icon.DownloadExpressionTask;
import com.norvavel.ule.ui.view.image.ImageLoader;
import com.norvavel.ule.ui.view.image.ImageLoaderCompleteCallback;

import java.io.File;
import java.util.HashMap;

public class UleImageGetter implements Html.ImageGetter,ImageLoaderCompleteCallback  {
    private TextView textView;
    /**
     * Placeholders by source URL, written by getDrawable and read by onImageLoadComplete to find
     * which placeholder receives a loaded image.
     */
    private HashMap<String, URLDrawable> drawables = new HashMap<String, URLDrawable>();
    /**
     * Position compared with the TextView's tag in the callback, so a view reused for another
     * position ignores late results.
     */
    private Integer tag;

    public UleImageGetter(int position, TextView textView) {
        this.tag = position;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        Context context = textView.getContext();
        Drawable drawable = null;
        drawable = getFromFile(source);
        if (drawable != null) {
            // Drawables created from a cached file carry no bounds, so an 18sp square is set here.
            drawable.setBounds(0, 0, UtilTools.sp2px(context, 18),
                    UtilTools.sp2px(context, 18));
        } else if (drawables.containsKey(source)) {
            drawable = drawables.get(source);
        } else {
            // The placeholder is wrapped so its inner drawable can later be swapped without Html
            // parsing being run again.
            drawable = context.getResources().getDrawable(R.drawable.ulife_loading1_40_40);
            drawable = new URLDrawable(drawable, UtilTools.sp2px(context, 18));
            ImageLoader.INSTANCE.loadImage(source, this, UtilTools.getCacheDir(textView.getContext()), null);
            // Keyed by source URL; a second request for the same URL reuses this
            // placeholder from the map.
            drawables.put(source, (URLDrawable) drawable);
        }
        return drawable;
    }

    @Override
    public void onImageLoadComplete(Drawable image, String url){
        // A tag mismatch means the TextView now shows other content, so the loaded image is
        // dropped.
        if (this.tag.equals(textView.getTag())) {
            URLDrawable drawable = drawables.get(url);
            if (drawable != null) {
                drawable.setDrawable(image);
                // The text already holds the placeholder object, so a redraw is enough to show the
                // new image.
                textView.invalidate();
            }

        }
    }
    @Override
    public void onImageLoadFailure(String url){
        
    }
//CHECKSTYLE IGNORE FOR NEXT LINES
    private String getFileByUrl(String url) {
        String backUp = url;
        String result;
        if (backUp == null) {
            result = String.valueOf(System.currentTimeMillis()) + ".tmp";
        } else {
            int position = backUp.lastIndexOf("/");
            if (position > 0) {
                result = backUp.substring(position + 1);
            } else {
                result = String.valueOf(System.currentTimeMillis()) + ".tmp";
            }
        }
        return result;
    }
    private Drawable getFromFile(String source){
        // Takes the name between the last "/" and the last "."; e.g. ".../face/01.png" gives "01".
        // Without a "." after the last "/", the whole last segment is used.
        int nameStart = source.lastIndexOf("/")+1;
        int nameEnd = source.lastIndexOf(".");
        String fileNameWithExt = source.substring(nameStart, nameEnd >= nameStart ? nameEnd : source.length());
        // Bundled images are looked up as "chat" plus the bare name, e.g. "01" becomes "chat01";
        // -1 means there is no such resource.
        int resValue = DownloadExpressionTask.getResValue("chat"+fileNameWithExt);
        Drawable drawable = null;
        if(resValue!=-1){
            Context context = textView.getContext();
            drawable = context.getResources().getDrawable(resValue);
            drawable.setBounds(0, 0, UtilTools.sp2px(context, 18),
                    UtilTools.sp2px(context, 18));
        }else{
            // The cached copy is expected under the cache dir, named by the URL's last path
            // segment.
            String pathName = UtilTools.getCacheDir(textView.getContext())+"/"+getFileByUrl(source);
            File imageFile = new File(pathName);
            if(!imageFile.exists()){
                // A null result makes getDrawable fall back to the map or a new download.
                drawable = null;
            }else{
                drawable = Drawable.createFromPath(pathName);
            }
        }
        return drawable;
    }
}
