/*
 * Shows either a loading indicator or an alert made of an image and a message, from one inflated
 * layout. init hides the alert and leaves the loading view as the layout declares it. showAlert
 * and showNetworkError swap to the alert, and hideAll hides both.
 */
package cn.branonex.baojia.widget.listFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class LoadingDataTipsView extends LinearLayout {

    private View rootView;
    private View alertLayout;
    private ImageView alertImage;
    private TextView alertContent;
    private View loadingView;

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingDataTipsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and then added, so the layout's root attributes are not
        // applied against this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.bj_widget_loading_data_tip, null);
        alertLayout = rootView.findViewById(R.id.alert_layout);
        alertImage = (ImageView) rootView.findViewById(R.id.alert_img);
        alertContent = (TextView) rootView.findViewById(R.id.alert_content);
        loadingView = rootView.findViewById(R.id.dratetia_loading_view);

        alertLayout.setVisibility(GONE);
        addView(rootView);
    }

    public void hideAll() {
        loadingView.setVisibility(GONE);
        alertLayout.setVisibility(GONE);
    }

    public void showAlert(String text, int imgRes) {
        alertLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        alertImage.setImageResource(imgRes);
        // A null text shows an empty message.
        alertContent.setText(text == null ? "" : text);
    }

    public void showNetworkError() {
        alertLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        // Fixed image and message for network failures, with the same visibility switch as
        // showAlert.
        alertImage.setImageResource(R.drawable.alert_wifi);
        alertContent.setText("网络不给力");
    }
}
