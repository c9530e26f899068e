/*
 * Fills its bounds, less the inset, with a rounded rectangle painted from a bitmap shader, with a
 * dark radial shade laid over it. The shade is rebuilt on each bounds change. The bitmap is drawn
 * at its own size from the canvas origin, and CLAMP repeats its edge pixels beyond that.
 */
package com.obvanex.spots.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;

public class StreamDrawable extends Drawable {
    private final Paint paint;
    private final BitmapShader shader;
    private final float radius;
    private final int inset;

    private final RectF bounds = new RectF();

    @SuppressWarnings("deprecation")
    public StreamDrawable(Bitmap bitmap, float radius, int inset) {
        this.radius = radius;
        this.shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setShader(this.shader);
        this.inset = inset;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(this.inset, this.inset, bounds.width() - this.inset, bounds.height() - inset);
        // The colours stay clear up to 70% of the radius, then darken to half-transparent black at
        // the edge. The centre y is divided by 0.7 because the matrix scales y by 0.7. For
        // example, bounds of 200×100 give a centre of (100, 71.4) that lands at (100, 50), with a
        // radius of 130 across and 91 down.
        RadialGradient shader = new RadialGradient(this.bounds.centerX(), this.bounds.centerY() * 1.0f / 0.7f, this.bounds.centerX() * 1.3f, new int[] { 0, 0, 0x7f000000 }, new float[] { 0.0f, 0.7f, 1.0f }, TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f, 0.7f);
        shader.setLocalMatrix(matrix);
        // SRC_OVER draws the shade on top of the bitmap.
        this.paint.setShader(new ComposeShader(this.shader, shader, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, this.radius, this.radius, this.paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
