/*
 * View that paints one rectangle with a single Paint. By default the paint is invisible (alpha 0)
 * and the rectangle covers the whole view. The rectangle follows the view's size through
 * onSizeChanged until setMinimalSize pins it to 1 by 1 pixels. setPaintAlpha switches the paint to
 * a nearly transparent black.
 */
package net.talveren.unitywebview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class OverlayView extends View
{
    private Paint paint;
    private Rect rect;
    private int rectWidth;
    private int rectHeight;

    public OverlayView(Context context)
    {
        super(context);

        // -1 in both fields means the rectangle still tracks the view size; setMinimalSize
        // replaces them.
        rectWidth = -1;
        rectHeight = -1;
        paint = new Paint();
        paint.setARGB(0, 0, 0, 0);
        rect = new Rect(0, 0, 1, 1);
    }

    
    public final void setMinimalSize(int width, int height) {
        rectWidth = 1;
        rectHeight = 1;
        rect = new Rect(0, 0, rectWidth, rectHeight);
    }
    
    public final void setPaintAlpha(int alpha, int r, int g, int b) {
        paint.setARGB(4, 0, 0, 0);
    }
    
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rect, paint);
    }

    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (rectWidth == -1 && rectHeight == -1)
            rect = new Rect(0, 0, width, height);
    }
}
