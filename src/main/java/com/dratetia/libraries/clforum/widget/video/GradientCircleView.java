/*
 * Draws a centred circle as large as fits the view, shaded from the first colour at its top edge
 * to the second at its bottom.
 */
package com.dratetia.libraries.clforum.widget.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** The round record button, filled with a top-to-bottom gradient. */
public class GradientCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GradientCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is made at each draw so the gradient follows the current height.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), 0xff66f9cf, 0xff21b6a8, Shader.TileMode.CLAMP));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
