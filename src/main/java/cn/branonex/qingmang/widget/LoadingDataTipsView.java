/*
 * Placeholder that swaps between a loading indicator and a PageAlertView inside one inflated
 * layout. showLoading, showAlert and showEmptyAlert each show one of the two and hide the other;
 * hideAll hides both and hideLoading hides only the loading view.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.branonex.qingmang.R;

import com.dratetia.libraries.clui.tips.PageAlertView;

public class LoadingDataTipsView extends LinearLayout {

    private PageAlertView alertView;
    private View loadingView;
    private View rootView;

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingDataTipsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent drops the layout_ attributes of the layout's root; addView
        // then gives it this LinearLayout's default layout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_loading_data_tip, null);
        alertView = (PageAlertView)rootView.findViewById(R.id.alert_layout);

        loadingView = rootView.findViewById(R.id.dratetia_loading_view);
        // The alert starts hidden; the loading view keeps whatever visibility the layout gives it.
        alertView.setVisibility(View.GONE);

        addView(rootView);
    }

    public void hideAll()
    {
        loadingView.setVisibility(View.GONE);
        alertView.setVisibility(View.GONE);
    }

    public void showLoading() {

        alertView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showAlert(String alert, int mode) {
        alertView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        alertView.showAlert(alert, mode);
    }

    public void showEmptyAlert() {
        alertView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        alertView.showEmpty();
    }

}
