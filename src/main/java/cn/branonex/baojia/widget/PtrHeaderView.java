/*
 * A plain text view that the pull-to-refresh frame drives through its UI callbacks. Each stage
 * swaps the text, and during a pull a position check picks the pull or release prompt.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.view.Gravity;

import android.widget.TextView;

import com.dratetia.support.utils.display.DimenUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** The pull-to-refresh header: tells the user to pull, to let go, that it refreshes, and when it is done. */
public class PtrHeaderView extends TextView implements PtrUIHandler {

    public PtrHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight(DimenUtils.dpToPx(50));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Acts only while the finger is down in the prepare stage; other moves keep the text the
        // stage callbacks set.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // Past the refresh offset the text asks the user to let go; above it, to keep pulling.
            setText(indicator.getCurrentPosY() > frame.getOffsetToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }
}
