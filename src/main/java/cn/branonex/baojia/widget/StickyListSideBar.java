/*
 * Draws 26 letters in equal rows down the view and maps a touch's height back to one of them.
 * bindListView supplies both the list to scroll and the positioner that turns a letter into a list
 * position. Until it is called, touches are still taken but move nothing.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** The A–Z strip beside a sectioned list: touching a letter scrolls the list to that letter's section. */
public class StickyListSideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Gives the list position of the section a letter starts, or -1 when there is none. */
    public interface SectionPositioner {
        int positionForChar(char ch);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private SectionPositioner positioner;

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void bindListView(ListView listView, SectionPositioner positioner) {
        this.listView = listView;
        this.positioner = positioner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height, and its text is 80% of that slice: 520 px
        // high gives 20 px cells and 16 px text.
        float cell = getHeight() / (float) LETTERS.length();
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++) {
            // Centred across the width by Align.CENTER; the baseline sits at 0.8 of the cell, so
            // letter i stays inside row i.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The inverse of the drawing layout: y=250 in 520 px gives 250/520*26 = 12.5, cast to 12,
        // the letter M. A touch below the bottom gives 26 or more and is ignored by the check
        // below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        if (listView != null && index >= 0 && index < LETTERS.length()) {
            int position = positioner.positionForChar(LETTERS.charAt(index));
            // -1 means no section starts with that letter, so the list stays where it is.
            if (position >= 0) {
                listView.setSelection(position);
            }
        }
        // True for every event, ACTION_DOWN included, keeps the following moves coming, so
        // dragging along the bar jumps from section to section.
        return true;
    }
}
