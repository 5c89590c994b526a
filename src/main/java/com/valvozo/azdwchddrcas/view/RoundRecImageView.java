/*
 * Clips the canvas to a rounded rectangle the size of the view before the image draws, so the
 * picture's corners come out cut.
 */
package com.valvozo.azdwchddrcas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners.
 */
public class RoundRecImageView extends ImageView {
    private final Path clipPath = new Path();

    public RoundRecImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 6 dp converted to pixels, for example 18 px at density 3, so the rounding looks alike on
        // every screen.
        float radius = 6 * getResources().getDisplayMetrics().density;
        // The path is reused on every draw, so it must be reset first or rectangles from earlier
        // draws would pile up.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
