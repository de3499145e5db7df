/*
 * Shows recording volume by clipping layers of its background. When the background is a
 * LayerDrawable, layer 0 is kept and layers 1 and 2 are taken as ClipDrawables. setVolumeLevel
 * maps an input from 0 to inputMax onto the 0 to 10000 clip level range, and resetLevel hides both
 * clipped layers.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class VoiceRecorderBtn extends TextView {

    private Drawable background;
    private Drawable backgroundLayer;
    private ClipDrawable lowLevelClip;
    private ClipDrawable highLevelClip;


    LayerDrawable layerDrawable;

    public float maxVolume = 10000f;

    private int inputMax = 60;

    public VoiceRecorderBtn(Context context) {
        super(context);
        initDrawables();
    }

    public VoiceRecorderBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    private void initDrawables() {
        background = getBackground();
        // Only a LayerDrawable background fills the clip fields. Layers 1 and 2 must be
        // ClipDrawables, or the cast throws.
        if (background instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) background;
            backgroundLayer = layerDrawable.getDrawable(0);
            lowLevelClip = (ClipDrawable) layerDrawable.getDrawable(1);
            highLevelClip = (ClipDrawable) layerDrawable.getDrawable(2);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setVolumeLevel(int volumeLevel) {

        // Scales 0..60 onto 0..10000 and rounds. For example, 30 gives 5000.5, which truncates to
        // 5000, and 50 gives 8333.83, which truncates to 8333.
        int level = (int) (maxVolume / inputMax * volumeLevel + 0.5);
        // From 50 up, layer 2 is emptied and layer 1 shows the level. Below 50 only layer 2 is
        // set, so layer 1 keeps its last value.
        if (volumeLevel >= 50) {
            highLevelClip.setLevel(0);
            lowLevelClip.setLevel(level);
        } else {
            highLevelClip.setLevel(level);
        }
        invalidate();
    }

    public void resetLevel() {
        highLevelClip.setLevel(0);
        lowLevelClip.setLevel(0);
        invalidate();
    }
}
