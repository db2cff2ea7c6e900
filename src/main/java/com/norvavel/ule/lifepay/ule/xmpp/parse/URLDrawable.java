/*
 * Fixed-size square placeholder that delegates drawing to an inner drawable which can be swapped
 * later, so text already laid out with it shows a newly loaded image once the owning view redraws.
 */
package com.norvavel.ule.lifepay.ule.xmpp.parse;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class URLDrawable extends BitmapDrawable {
    private Drawable drawable;
    private int size;

    public URLDrawable(Drawable defaultDraw, int size) {
        this.size = size;
        setDrawable(defaultDraw);
    }

    /**
     * The inner drawable and this wrapper both get the same size-by-size bounds, so a swapped-in
     * image fills the space reserved for the placeholder.
     */
    public void setDrawable(Drawable ndrawable) {
        this.drawable = ndrawable;
        drawable.setBounds(0, 0, size, size);
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
