/*
 * Compound option bar that inflates a layout with time, location and group labels and keeps the
 * location label in step with a LocationHelper. On construction it registers a listener with the
 * helper and renders the location label once. Each later location change or failure re-renders it
 * through loadLocation, which reads a stored city and an enable flag from preferences and passes
 * the chosen text to setOptionText. Callers should call stopLocation when the view is finished
 * with, so the helper stops calling back into it.
 */
package com.dratetia.libraries.clforum.widget.actioption;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.utils.prefs.PrefsHelper;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.location.LocationPrefs;

public class ActOptionView extends RelativeLayout {
    public View rootView;
    public TextView timeText;

    public TextView locationText;

    public TextView groupText;

    public Activity activity;

    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public ActOptionView(Context context) {
        super(context);
        initViews();
    }

    public ActOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view itself, so the findViewById calls below search inside it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.clforum_include_acti_option_layout, this, true);
        timeText = (TextView) rootView.findViewById(R.id.acti_option_time_text);
        locationText = (TextView) rootView.findViewById(R.id.acti_option_location_text);
        groupText = (TextView) rootView.findViewById(R.id.acti_option_group_text);
        // Must run after the text views are found, because loadLocation writes to locationText
        // straight away.
        initLocation();
        locationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                }
            }
        });
        groupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initLocation() {
        locator = LocationHelper.getInstance(getContext());
        locator.addListener(locationListener);
        loadLocation(getContext());
    }

    /**
     * Set in initLocation; stopLocation removes the listener from this same instance.
     */
    public LocationHelper locator;

    /**
     * Success and failure both just re-read the stored city and the helper state instead of using
     * the callback's location, so the label always shows what loadLocation finds.
     */
    LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            loadLocation(getContext());
        }

        @Override
        public void onLocationFailed() {
            loadLocation(getContext());
        }
    };

    /**
     * With a stored city and location enabled, the city is shown as selected; with a city but
     * location disabled, a fixed placeholder is shown unselected; with no city, the in-progress
     * text is shown when the helper state is 2 and a retry prompt otherwise. Example: city stored
     * and flag never written, so the default true applies and the city is shown selected.
     */
    public void loadLocation(Context context) {
        // Defaults to true, so the city is hidden only after the flag has been stored as false.
        boolean hasEnableLocation = PrefsHelper.getBoolean(context, "location_has_enable", true);
        String locationStr = LocationPrefs.getString(context, "pre_location_city", null);
        if (!TextUtils.isEmpty(locationStr)) {
            if (hasEnableLocation) {
                setOptionText(2, true, locationStr);
            } else {
                setOptionText(2, false, "活动地点");
            }
        } else {
            // status 2: location still in progress
            if (LocationHelper.getInstance(context).state == 2) {
                setOptionText(2, false, "正在定位中...");
            } else {
                setOptionText(2, false, "失败,点击重试");
            }
        }
    }

    /**
     * 设置文本
     * <p>
     * 时间 = 1,  地点 = 2,  活动组 = 3
     */
    public void setOptionText(int type, boolean has, String text) {
        // Any type other than 1, 2 or 3 matches no case and changes nothing; has sets the selected
        // state, which loadLocation uses to tell a real city from placeholder text.
        switch (type) {
            case 1:
                timeText.setText(text);
                timeText.setSelected(has);
                break;
            case 2:
                locationText.setText(text);
                locationText.setSelected(has);
                break;
            case 3:
                groupText.setText(text);
                groupText.setSelected(has);
                break;
        }
    }

    /**
     * Removes only the listener; the helper and the current label text stay as they are.
     */
    public void stopLocation() {
        locator.removeListener(locationListener);
    }
}
