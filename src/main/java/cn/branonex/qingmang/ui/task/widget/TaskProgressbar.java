package cn.branonex.qingmang.ui.task.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.TaskSignData;

import com.dratetia.support.utils.display.DimenUtils;
import com.dratetia.support.common.utils.EmptyUtils;

import java.util.List;

/**
 * Sign-in streak bar: a line across barWidth with one dot per sign task, placed at task_id divided
 * by the last task's id. The day label sits above each dot, and the reward with an oil icon sits
 * below.
 */
public class TaskProgressbar extends View {
    private Paint paint = new Paint();
    private TaskSignData.SignInfo taskData;
    private Bitmap oilBitmap = null;
    private int trackColor;
    private int progressColor;
    public TaskProgressbar(Context context) {
        super(context);
        oilBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_task_oil_white);
        trackColor = Color.parseColor("#AA2e2e2e");
        progressColor = Color.parseColor("#88b6b6b6");
    }

    public TaskProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        oilBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_task_oil_white);
        trackColor = Color.parseColor("#AA2e2e2e");
        progressColor = Color.parseColor("#88b6b6b6");
    }

    public TaskProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        oilBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_task_oil_white);
        trackColor = Color.parseColor("#AA2e2e2e");
        progressColor = Color.parseColor("#88b6b6b6");
    }

    /**
     * Calls requestLayout and invalidate so that new data goes through measure and draw again, also
     * when the size stays the same.
     */
    public void setTaskData(TaskSignData.SignInfo taskData) {
        this.taskData = taskData;
        requestLayout();
        invalidate();
    }

    public static final int DOT_SIZE = DimenUtils.dpToPx(4.0F);

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /**
         * 设置高度
         */
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content
        if (specModeH != MeasureSpec.EXACTLY) {
            paint.setTextSize(DimenUtils.dpToPx(10.0F));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontMeasureHeight = fontMetrics.bottom - fontMetrics.top;
            float textHeight = (fontMeasureHeight + fontMetrics.leading);
            float sizeH = textHeight + getPaddingTop()
                    + getPaddingBottom() + textHeight + DimenUtils.dpToPx(5.0F) + DOT_SIZE * 2 + DimenUtils.dpToPx(10.0F) + DimenUtils.dpToPx(10.0F);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) sizeH,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private int barWidth;

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        canvas.save();

        if (taskData == null || taskData.getToday_sign() == null || EmptyUtils.isEmpty(taskData.getSign_task())) {

            return;
        }
        List<TaskSignData.SignInfo.SignTaskItem> list = taskData.getSign_task();
        TaskSignData.SignInfo.SignTaskItem taskItem = list.get(list.size() - 1);

        // The last item's task_id is the full span. For example, a last id of 7 with last_id 3
        // fills 3/7 of barWidth in trackColor.
        int total = taskItem.getTask_id();
        int dayAgo = taskData.getToday_sign().getLast_id();
        paint.setTextSize(DimenUtils.dpToPx(10.0F));

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontMeasureHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading;

        float percent = dayAgo * 1.0f / total;
        paint.setStrokeWidth(DimenUtils.dpToPx(2.0F));
        paint.setColor(trackColor);
        paint.setAntiAlias(true);
        // The line is trackColor up to percent and progressColor after it, both drawn at one y
        // just below the day labels.
        canvas.drawLine(0, fontMeasureHeight / 2 + fontMeasureHeight + DimenUtils.dpToPx(5.0F) + DimenUtils.dpToPx(1.0F), percent * barWidth, fontMeasureHeight / 2 + fontMeasureHeight + DimenUtils.dpToPx(5.0F) + DimenUtils.dpToPx(1.0F), paint);
        paint.setColor(progressColor);
        canvas.drawLine(percent * barWidth, fontMeasureHeight / 2 + fontMeasureHeight + DimenUtils.dpToPx(5.0F) + DimenUtils.dpToPx(1.0F), barWidth, fontMeasureHeight / 2 + fontMeasureHeight + DimenUtils.dpToPx(5.0F) + DimenUtils.dpToPx(1.0F), paint);

        int xExt = 0;
        for (int i = 0; i < list.size(); i++) {
            TaskSignData.SignInfo.SignTaskItem item = list.get(i);
            paint.setColor(trackColor);
            float percentItem = item.getTask_id() * 1.0f / total;

            String daycount = item.getTask_id() + "天";
            float daycountWidth = paint.measureText(daycount);
            String taskVal = "+" + item.getActivity_gold();
            float taskValWidth = paint.measureText(taskVal);
            xExt = 0;
            // 最后一个节点左移，避免文字超出右边界
            if (i == list.size() - 1) {
                // The last node moves left by half the reward text width (at least DOT_SIZE) plus
                // 8dp, so its labels stay inside the right edge.
                xExt = (int) Math.max(taskValWidth / 2, Math.max(taskValWidth / 2, DOT_SIZE)) + DimenUtils.dpToPx(8.0F);
            }
            canvas.drawText(daycount, barWidth * percentItem - daycountWidth / 2 - xExt, fontMeasureHeight, paint);
            canvas.drawText(taskVal, barWidth * percentItem - taskValWidth / 2 - xExt, fontMeasureHeight / 2 + fontMeasureHeight + DOT_SIZE * 2 + DimenUtils.dpToPx(15.0F), paint);
            if (oilBitmap != null) {
                canvas.drawBitmap(oilBitmap, barWidth * percentItem + taskValWidth / 2 + DimenUtils.dpToPx(2.0F) - xExt, DOT_SIZE * 2 + fontMeasureHeight + DimenUtils.dpToPx(14.0F), paint);
            }
            // Tasks with an id at or below last_id are drawn as reached.
            if (item.getTask_id() <= dayAgo) {
                paint.setColor(trackColor);
            } else {
                paint.setColor(progressColor);
            }
            canvas.drawCircle(barWidth * percentItem - xExt, fontMeasureHeight / 2 + fontMeasureHeight + DimenUtils.dpToPx(4.0F) + DOT_SIZE / 2, DOT_SIZE, paint);
        }
        paint.setColor(progressColor);
        // Repaints the stretch from the right edge of the shifted last dot to barWidth.
        canvas.drawLine(barWidth - xExt + DOT_SIZE, fontMeasureHeight / 2 + fontMeasureHeight + DimenUtils.dpToPx(5.0F) + DimenUtils.dpToPx(1.0F), barWidth, fontMeasureHeight / 2 + fontMeasureHeight + DimenUtils.dpToPx(5.0F) + DimenUtils.dpToPx(1.0F), paint);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Content width without padding, recomputed on every size change before drawing.
        barWidth = w - getPaddingRight() - getPaddingLeft();
    }
}
