/*
 * Draws a vertical A to Z index strip and scrolls a ListView to the first item for the touched
 * letter. onDraw splits the measured height evenly over the 26 letters and stores the row height,
 * and onTouchEvent divides a touch's y by it to find the letter. The ListView's adapter must
 * implement LetterIndexer. An optional TextView shows the current letter while a finger is down or
 * moving.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.R;

import com.dratetia.support.utils.display.DimenUtils;

public class SideBar extends View {

    private char[] letters;
    /**
     * Only a starting value; the first onDraw replaces it with the measured height divided by 26.
     */
    private int itemHeight = 20;
    private TextView textView;
    private LetterIndexer adapter = null;
    private ListView listView ;
    Paint paint ;

    public SideBar(Context context) {
        super(context);
        initPaint(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {

        letters = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};

        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setTextSize(DimenUtils.dpToPx(14.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView _list) {
        listView = _list;
        // The cast throws ClassCastException if the adapter does not implement LetterIndexer; if
        // the list has no adapter yet this stores null, and the touch handler looks it up again.
        adapter = (LetterIndexer) listView.getAdapter() ;
    }

    public void setTextView(TextView tv){
        this.textView = tv;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);
        // map the touch position to a letter row
        int offset = (int) event.getY();
        // With a height of 520, rows are 20 px tall, so y = 95 gives 95 / 20 = 4, which is 'E'.
        // Integer division truncates toward zero, so any y from -19 to 19 maps to row 0.
        int idx = offset / itemHeight ;

        // A finger dragged past either end is clamped to 'Z' or 'A' instead of indexing outside
        // the array.
        if (idx >= letters.length) {
            idx = letters.length - 1;
        } else if (idx < 0) {
            idx = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.shape_sidebar_bg) ;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("" + letters[idx]);
            }
            if(adapter == null){
                adapter = (LetterIndexer) listView.getAdapter() ;
            }
            int position = adapter.getPositionForLetter(letters[idx]) ;
            // -1 means the adapter has no item for that letter, so the list stays where it is.
            if( position != -1 ){
                listView.setSelection(position);
            }

        } else {
            // Any other action, such as UP or CANCEL, ends the highlight and hides the letter
            // popup.
            setBackgroundResource(android.R.color.transparent) ;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Integer division leaves the remainder unused at the bottom; a height of 530 gives rows
        // of 20 and 10 spare pixels.
        itemHeight = getMeasuredHeight() / letters.length;

        float width = getMeasuredWidth() / 2 ;

        for (int i = 0 ;i < letters.length;i++){
            String text = String.valueOf(letters[i]);
            // Each letter's baseline sits at the bottom of its row, and the centre text alignment
            // puts it in the middle of the strip's width.
            canvas.drawText(text,width,itemHeight * (i+1),paint);
        }


        super.onDraw(canvas);
    }


    public interface LetterIndexer{
        public int getPositionForLetter(char letter) ;
    }

}
