/*
 * Result holder for a cached image lookup. It holds the Drawable, its local file path, and a
 * source code for disk, network or memory.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.image;

import android.graphics.drawable.Drawable;

public class DrawableCache
{
    public static final int SRC_DISK = 0;
    public static final int SRC_NET = 1;
    public static final int SRC_MEMORY = 2;
    public String localpath;
    /**
     * One of the SRC_ constants; fromnet compares it only with SRC_NET.
     */
    public int Src;
    public Drawable obj;

    public DrawableCache(int mode)
    {
        Src = mode;
    }

    public boolean fromnet()
    {
        return (Src == DrawableCache.SRC_NET) ? true : false;
    }

    public String ToString()
    {
        return
                "\n" +
                "=========================" + "\n" +
                "DrawableCache" + "\n" +
                "Src:" + Src + "[0:disk,1:net,2:memory]" + "\n" +
                "localpath:" + localpath + "\n" +
                "Drawable" + obj +"\n";
    }
}
