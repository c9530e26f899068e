/*
 * Renders the bitmap into a rounded square once, in the constructor. It paints a rounded rectangle
 * into a transparent size×size bitmap, then draws the source scaled into the inset area with
 * SRC_IN, so only pixels inside the shape remain. draw() copies that inset square onto the canvas
 * at the same coordinates, so the drawable's bounds do not move or scale it.
 */
package com.obvanex.spots.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundBitmapDrawable extends Drawable {
    private final Paint paint;
    private final int inset;
    private Bitmap bitmap;
    private int size = 0;

    private final RectF bounds = new RectF();
    
    public RoundBitmapDrawable(Bitmap bitmap, float radius, int inset, int size) {
        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);

        this.inset = inset;
        // size must be at least 1, or createBitmap throws. The image fills it less the inset.
        this.bitmap = Bitmap.createBitmap(this.size, this.size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(this.bitmap);

        // With a size of 100 and an inset of 5, the rounded shape covers 5 to 95 on both axes.
        RectF rect = new RectF(new Rect(this.inset, this.inset, this.size - this.inset,
                this.size - this.inset));

        // Clears the new bitmap to fully transparent, so SRC_IN below keeps nothing outside the
        // shape.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setXfermode(null);

        canvas.drawRoundRect(rect, radius, radius, paint);

        // Draw the source bitmap only where the rounded rectangle was painted
        Canvas mCanvas = new Canvas(this.bitmap);
        // Here bitmap is the constructor parameter, not the field. The whole source is stretched
        // to fill the inset square, and its aspect ratio is not kept.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(this.inset, this.inset, this.size - this.inset, this.size
                - this.inset);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(bitmap, src, dst, paint);
        paint.setXfermode(null);

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(this.inset, this.inset, bounds.width()
                - this.inset, bounds.height() - inset);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect src = new Rect(this.inset, this.inset, this.size - this.inset, this.size
                - this.inset);
        canvas.drawBitmap(bitmap, src, src, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}
