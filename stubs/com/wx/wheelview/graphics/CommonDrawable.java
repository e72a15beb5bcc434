// Stand-in for the WheelView library's CommonDrawable: the overlay of the Common skin.
package com.wx.wheelview.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Fades the rows above and below the centre row out with {@link #SHADOWS_COLORS} (edge colour
 * first) and frames the centre row with two lines.
 */
public class CommonDrawable extends Drawable {

    /** Colours of the fade, from the edge inwards. Not final: apps may put their own colours in. */
    private static int[] SHADOWS_COLORS = {0x66000000, 0x00000000, 0x00000000};

    private final int itemHeight;

    private final Paint linePaint = new Paint();

    private final Paint shadowPaint = new Paint();

    /**
     * @param borderColor colour of the two lines around the centre row
     * @param itemHeight height of one row
     */
    public CommonDrawable(int borderColor, int itemHeight) {
        this.itemHeight = itemHeight;
        linePaint.setColor(borderColor);
        linePaint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float rowTop = bounds.exactCenterY() - itemHeight / 2f;
        float rowBottom = rowTop + itemHeight;
        shadowPaint.setShader(new LinearGradient(0, bounds.top, 0, rowTop, SHADOWS_COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds.left, bounds.top, bounds.right, rowTop, shadowPaint);
        shadowPaint.setShader(new LinearGradient(0, bounds.bottom, 0, rowBottom, SHADOWS_COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds.left, rowBottom, bounds.right, bounds.bottom, shadowPaint);
        canvas.drawLine(bounds.left, rowTop, bounds.right, rowTop, linePaint);
        canvas.drawLine(bounds.left, rowBottom, bounds.right, rowBottom, linePaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
