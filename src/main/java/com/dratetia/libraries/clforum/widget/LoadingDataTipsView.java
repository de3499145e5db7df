/*
 * Switches a content area between a loading indicator and a PageAlertView message without showing
 * both: each show method makes one visible and hides the other, and hideAll hides both.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratetia.libraries.clforum.R;
import cn.branonex.baojia.widget.PageAlertView;

public class LoadingDataTipsView extends LinearLayout{

    private View contentView;
    private PageAlertView alertView;
    private View loadingView;

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public LoadingDataTipsView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout root's own layout_ attributes are ignored and
        // addView gives it this LinearLayout's default parameters.
        contentView = LayoutInflater.from(context).inflate(R.layout.clforum_widget_loading_data_tip,null);
        alertView = (PageAlertView) contentView.findViewById(R.id.alert_layout);
        loadingView = contentView.findViewById(R.id.dratetia_loading_view);
        // The alert starts hidden, while the loading view keeps its state from the layout until a
        // method is called.
        alertView.setVisibility(GONE);
        addView(contentView);
    }

    public void hideAll(){
        loadingView.setVisibility(GONE);
        alertView.setVisibility(GONE);
    }

    public void showLoading(){
        alertView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void showNoData(String tips){
        alertView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        alertView.showAlert(tips, com.dratetia.libraries.clforum.R.drawable.ic_no_data);
    }

    public void showAlert(String contentText,int imgResource){
        alertView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        alertView.showAlert(contentText,imgResource);
    }

    public void showNetworkError(){
        alertView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        // Uses a fixed message and the wifi alert drawable instead of caller-supplied text.
        alertView.showAlert("\u7f51\u7edc\u4e0d\u7ed9\u529b",R.drawable.clui_alert_wifi);
    }

    public void showAlertWithRetry(String contentText, int imgResource,OnClickListener onClickListener){
        alertView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        // The given contentText and imgResource are shown.
        alertView.showAlert(contentText,imgResource);
        // The listener stays on the alert view after later show calls, since no other method here
        // replaces or clears it.
        alertView.setOnClickListener(onClickListener);
    }


}
