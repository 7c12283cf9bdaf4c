/*
 * Draws a view into a fresh bitmap, measuring and laying the view out itself when it has no size
 * yet.
 */
package com.gamesdk.baselibs.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {

    /** Draws the view, at its laid-out size, into a new bitmap. */
    public static Bitmap convertViewToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view never laid out reports 0, so it is measured with no limits at its natural size
        // and placed at the origin.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        // Each side is at least 1 pixel, since createBitmap rejects a zero width or height;
        // ARGB_8888 uses 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
