/*
 * Shows an image fetched by URL. It takes the image from a memory cache shared by every instance
 * when it is there; otherwise it shows a default drawable while ImageLoader.INSTANCE fetches it
 * into a directory chosen at construction. When the loader reports completion, the drawable is
 * cached and shown only if its URL is still the one last requested. It can first pass through a
 * callback that turns it into a bitmap, then fade in. Detaching from the window cancels the load
 * and clears the image, and reattaching requests the same URL again.
 */
package com.norvavel.ule.ui.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class UleImageView extends ImageView implements
    ImageLoaderCompleteCallback
{
    private static final String                                 DEFAULT_EXTERNAL_IMAGE_CACHE ="ImageCahe";
    /**
     * Static, so all views share one cache, and the static helpers below can use it without an
     * instance.
     */
    private static DrawableMemoryCache                          memoryCache                  =new DrawableMemoryCache(); 

    private Drawable                                            defaultImag;
    private String                                              imageUrl;

    private String                                              cacheDir;
    private OnImageLoadCallback                                 callback;
    /**
     * Set true by setImageUrl and false on detach; onAttachedToWindow reloads only when false, so
     * a URL set before the first attach is not requested twice.
     */
    private boolean                                             isLoaded                     =false;
    private boolean                                             showAnimation                =true;

    public UleImageView(Context context)
    {
        super(context);
        init(context);
    }

    public UleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public UleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        cacheDir=getCacheDir(context);
    }

    public void setShowAnimation(boolean show)
    {
        this.showAnimation=show;
    }

    public static interface OnImageLoadCallback
    {
        public Bitmap handleBitmap(ImageView view, Drawable d);
    }

    @Override
    public void onImageLoadComplete(Drawable d, String url)
    {
        cacheDrawable(url, d);
        // A view switched to another URL can still receive an earlier result; it is cached but
        // does not replace the current image.
        if (imageUrl.equals(url))
        {
            if (callback != null)
            {
                setImageBitmap(callback.handleBitmap(this, d));
            } else
                setImageDrawable(d);
            
            if(showAnimation) {
                switchAnimation();
            }
        }
    }

    @Override
    public void onImageLoadFailure(String url)
    {
    }

    public void setImageUrl(String image_url, ImageType type)
    {
        String mergedUrl = ImageUtil.mergeImageUrl(image_url, type);
        setImageUrl(mergedUrl);
    }

    public void setDefaultImage(Drawable def)
    {
        this.defaultImag = def;
    }

    public void setOnImageLoadCallback(OnImageLoadCallback callback)
    {
        this.callback = callback;
    }

    public void setImageUrl(String image_url)
    {
        this.isLoaded = true;
        if (imageUrl != null)
        {
            // Drops this view's pending request for the previous URL before switching to the new
            // one.
            ImageLoader.INSTANCE.cancel(imageUrl, this);
        }
        imageUrl = image_url;
        Drawable d=getFromCache(image_url);
        if (d != null)
        {
            if (callback != null)
            {
                setImageBitmap(callback.handleBitmap(this, d));
            }
            else setImageDrawable(d);
        } else
        {
            // The default stays until onImageLoadComplete delivers the result; a null default
            // leaves the view empty meanwhile.
            setImageDrawable(defaultImag);
            ImageLoader.INSTANCE.loadImage(imageUrl, this, cacheDir, this);
        }
    }

    public void cancelLoadImage()
    {
        if (imageUrl != null)
            ImageLoader.INSTANCE.cancel(imageUrl, this);
    }

    public String getCacheDir(Context context)
    {
        String s;
        // External storage is used only when mounted. For example, a saved dir "pics" becomes the
        // external root plus "/pics", and an empty one falls back to DEFAULT_EXTERNAL_IMAGE_CACHE;
        // otherwise the app's internal cache dir is used.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            String dir = ImageUtil.getSavedImageCacheDir(context);
            if(TextUtils.isEmpty(dir)) {
                dir=DEFAULT_EXTERNAL_IMAGE_CACHE;
            }
            // The leading slash makes the concatenation below form a proper path.
            if (!dir.startsWith("/"))
            {
                dir = "/" + dir;
            }
            s = Environment.getExternalStorageDirectory().getAbsolutePath()+ dir;
        }
        else
        {
            s = context.getCacheDir().getAbsolutePath();
        }
        return s;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // reload the image released when the view was detached
        if (!isLoaded)
            restoreData();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        deleteData();
    }

    private void deleteData()
    {
        isLoaded = false;
        if (imageUrl != null)
        {
            ImageLoader.INSTANCE.cancel(imageUrl, this);
            Drawable d=getDrawable();
            if(d != null) {
                // Unlinks the drawable from this view, since the same drawable may stay in the
                // shared cache and be shown elsewhere.
                d.setCallback(null);
            }
            setImageDrawable(null);
        }
    }

    private void restoreData()
    {
        if (imageUrl != null)
        {
            setImageUrl(imageUrl);
        }
    }
    
    private void switchAnimation() {
        // Fades from 10% to full opacity over 300 ms; with fillAfter false, the animation's effect
        // is dropped when it ends.
        AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);
        aa.setDuration(300);
        aa.setFillAfter(false);
        startAnimation(aa);
    }
    
    private Drawable getFromCache(String url) {
        return memoryCache.get(url);
    }


    public static void setImageExternalCacheDir(Context context, String dir) {
        ImageUtil.saveImageCacheDir(context, dir);
    }
    
    public static void clearMemoryCache() {
        memoryCache.evictAll();
    }
    
    public static void cacheDrawable(String url,Drawable d) {
        // Null drawables are not stored, so a null from getFromCache leads setImageUrl to start a
        // fetch.
        if(d != null) {
            memoryCache.put(url, d);
        }
    } 
}
