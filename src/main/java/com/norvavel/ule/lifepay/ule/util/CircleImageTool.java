/*
 * Crops a bitmap to its centred square, masks that square to a circle and frames it with two
 * concentric rings on a transparent ARGB_8888 output. The square is padded by two ring widths on
 * every side so the rings fit inside the result.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircleImageTool {
    public static Bitmap getCircleBitmap(Bitmap bitmap, Context c) {
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap squareBitmap;
        // Keeps the shorter side: a 300x200 image gives X = 50 and copies the 200x200 block
        // starting at column 50; equal sides take the else branch with a zero offset.
        if (height < width) {
            int X = (width - height) / 2;
            int Y = height;
            squareBitmap = Bitmap.createBitmap(bitmap, X, 0, Y, Y);
        } else {
            int X = width;
            int Y = (height - width) / 2;
            squareBitmap = Bitmap.createBitmap(bitmap, 0, Y, X, X);
        }
        
        // Ring width grows with size: a 200 px square gives 200/24 + 1 = 9, so the output is 200 +
        // 4*9 = 236 px and the image sits at offset 18.
        int strock = squareBitmap.getWidth() / 24 + 1;
        
        Bitmap output = Bitmap.createBitmap(squareBitmap.getWidth() + strock*2 + strock*2, squareBitmap.getHeight() + strock*2 + strock*2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(strock * 2, strock * 2, strock * 2 + squareBitmap.getWidth(), strock * 2 + squareBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = squareBitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // A corner radius of half the side makes this a filled circle; it has to be drawn before
        // SRC_IN is set, because SRC_IN then keeps image pixels only where the circle left alpha.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(squareBitmap, strock * 2, strock * 2, paint);

        Paint strockPaint = new Paint();
        strockPaint.setStyle(Paint.Style.STROKE);
        strockPaint.setAntiAlias(true);
        strockPaint.setStrokeWidth(strock);
        strockPaint.setStrokeJoin(Paint.Join.ROUND);
        strockPaint.setStrokeCap(Paint.Cap.ROUND);
        strockPaint.setARGB(76, 237, 237, 237);
        // Both rings use the output centre (118 in the 236 px case); this translucent light ring
        // has radius (200+27)/2 = 113 and the opaque white one below has radius (200+9)/2 = 104,
        // by integer division.
        canvas.drawCircle((squareBitmap.getHeight() + strock * 2 + strock * 2) / 2, (squareBitmap.getHeight() + strock * 2 + strock * 2) / 2, (squareBitmap.getHeight() + strock * 2 + strock) / 2, strockPaint);
        strockPaint.setARGB(255, 255, 255, 255);
        canvas.drawCircle((squareBitmap.getHeight() + strock * 2 + strock * 2) / 2, (squareBitmap.getHeight() + strock * 2 + strock * 2) / 2, (squareBitmap.getHeight() + strock) / 2, strockPaint);
        return output;
    }
}
