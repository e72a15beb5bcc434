/*
 * Draws an optional bitmap so it covers the view. It is scaled up, never down, keeping its aspect
 * ratio, centred horizontally and aligned to the bottom, so any overflow is cropped at the top and
 * sides.
 */
package app.panelview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public final class BitmapPageView extends View {

    /**
     * Null draws nothing.
     */
    Bitmap bitmap;

    public BitmapPageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            return;
        }

        final float canvasWidth = canvas.getWidth();
        final float canvasHeight = canvas.getHeight();
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        // For example, a 100x200 bitmap on a 400x600 canvas becomes 400x800. The height check is
        // then skipped and the rect is 0,-200,400,600, so the top 200 px are cropped.
        if (imageWidth < canvasWidth) {
            float ratio = imageHeight / imageWidth;
            imageWidth = canvasWidth;
            imageHeight = imageWidth * ratio;
        }
        if (imageHeight < canvasHeight) {
            float ratio = imageWidth / imageHeight;
            imageHeight = canvasHeight;
            imageWidth = imageHeight * ratio;
        }

        final float imageLeft = (canvasWidth - imageWidth) * 0.5f;
        final float imageTop = canvasHeight - imageHeight;
        final float imageRight = canvasWidth - imageLeft;
        final float imageBottom = canvasHeight;

        final RectF drawRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
        canvas.drawBitmap(bitmap, null, drawRect, null);

    }

}
