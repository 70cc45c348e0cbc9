/*
 * Glide transformation that cuts a bitmap to a circle and draws a coloured ring at its edge.
 * equals, hashCode and updateDiskCacheKey all depend on the same two fields, so Glide treats
 * instances with equal width and colour as one transformation for caching.
 */
package com.drabetia.dictionary.spanish;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CircleBorderTransformation extends BitmapTransformation {

    private static final String ID = "CircleBorderTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int borderWidth;
    private int borderColor;

    public CircleBorderTransformation(int borderWidth, int borderColor ) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The output is a square the size of the shorter side, reusing a pooled bitmap when one is
        // free. The shader samples the source from its top-left corner, so a 300x200 source shows
        // its left 200x200 part.
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        int newBorderWidth = calculateBorderSize(size);
        SharedClass.appendLog(" transform  call "+borderWidth);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        final float trueRadius = size / 2f;
        canvas.drawCircle(trueRadius, trueRadius, trueRadius, paint);

        // Draw border
        paint.setShader(null);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(newBorderWidth);
        // The stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the whole ring inside the bitmap.
        canvas.drawCircle(trueRadius, trueRadius, trueRadius - (float) newBorderWidth / 2, paint);

        return bitmap;
    }

    /**
     * Scales borderWidth against a 500 px reference: size 250 with borderWidth 4 gives density 0.5
     * and an 8 px ring, while size 1000 gives 2 px.
     */
    private int calculateBorderSize(int size) {
        float density = (float) size / 500f;
        return (int) (borderWidth / density);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation
                && ((CircleBorderTransformation) o).borderWidth == borderWidth
                && ((CircleBorderTransformation) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return -1456694427 + 31 * borderWidth + 17 * borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold the two ints, so the disk cache key changes whenever width or colour
        // changes.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
