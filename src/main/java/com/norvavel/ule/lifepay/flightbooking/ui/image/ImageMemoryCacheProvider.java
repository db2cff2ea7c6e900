/*
 * Exposes the application-wide PostLifeApplication.lrucache through the IFileCache interface. A
 * hit is wrapped in a DrawableCache marked SRC_MEMORY with an empty localpath. When that static
 * cache is null, get returns null and put stores nothing. Only Drawables passed through
 * put(Object, Object) are kept.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.image;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ui.appmore.download.FilePermanentCacheProvider;
import com.norvavel.ule.lifepay.ui.appmore.download.IFileCache;

import java.io.InputStream;

public class ImageMemoryCacheProvider implements IFileCache
{
    @Override
    public DrawableCache get(Object key)
    {
        DrawableCache result = null;
        if(PostLifeApplication.lrucache!=null)
        {
            Drawable cached = PostLifeApplication.lrucache.getDrawable(key);
            if(cached!=null)
            {
                result = new DrawableCache(DrawableCache.SRC_MEMORY);
                result.localpath = "";
                result.obj = cached;
            }else// no drawable for this key, drop the entry
            {
                // On a miss the key is removed before null is returned.
                PostLifeApplication.lrucache.removeKey(key);
            }
        }
        return result;
    }

    @Override
    public void put(Object key, Object obj)
    {
        Log.d(toString(), "add drawable into lrucache");
        if(PostLifeApplication.lrucache!=null)
        {
            // The cast throws ClassCastException when obj is not a Drawable.
            PostLifeApplication.lrucache.addDrawable(key, (Drawable) obj);
        }
    }

    @Override
    public void put(Object key, InputStream obj)
    {
    }

    @Override
    public void setonProgressListener(FilePermanentCacheProvider.onProgressListener l)
    {
    }
}
