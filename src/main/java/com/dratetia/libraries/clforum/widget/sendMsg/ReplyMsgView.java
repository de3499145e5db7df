/*
 * Builds a reply input bar: a row of selectable tabs above a ViewFlipper panel, with a photo
 * picker, an emotion panel, an at tab and a location row. A tab click goes through selectView,
 * which switches the flipper child, keeps one selected tab in selectedView, and posts a delayed
 * handler message that shows or hides the flipper 100 ms later. The photo counts from
 * TakePhotoView and the selected state of the picture tab together decide whether the pictureNum
 * badge is visible. The location label is rebuilt from stored preferences each time the shared
 * LocationHelper reports back or the location row is clicked. The activity field must be set
 * before any tab is clicked, and release undoes the listener registration made at construction.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.utils.prefs.PrefsHelper;
import com.dratetia.libraries.clforum.widget.SelectRelativeLayout;
import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.location.LocationPrefs;

import java.util.List;

public class ReplyMsgView extends RelativeLayout {

    public View rootView;
    public ViewFlipper componentFlipper;
    public EmotionView emotionView;
    public TakePhotoView takePhotoView;

    public SelectRelativeLayout pictureLayout, emotionLayout, atLayout;
    public TextView pictureNum, atNum, selectBarText, animaBarText, locationText;
    public View locationLayout;
    public ImageView locationIcon;

    /**
     * Stays true until a layout runs while showLocation is set. This way leftPosition is captured
     * once, on the first such layout.
     */
    private boolean firstLayoutPending = true;

    /**
     * Holds the top coordinate passed to the first qualifying onLayout call, not a left edge.
     */
    public int leftPosition;
    public LocationHelper locationHelper;
    public boolean showLocation;

    public int maxLength = 150;

    /**
     * Both the success and the failure callbacks only rebuild the label through refreshLocation.
     * That method reads the stored city and the helper state, not the AMapLocation passed in.
     */
    LocationHelper.LocationListener locationCallback = new LocationHelper.LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            refreshLocation(getContext());
        }

        @Override
        public void onLocationFailed() {
            refreshLocation(getContext());
        }
    };

    /**
     * Message codes for handler. Only actionAt and actionLocation change anything there: actionAt
     * shows the flipper if it is hidden, and actionLocation hides it. actionPicture and
     * actionEmotion are ignored.
     */
    public final int actionPicture = 1;
    public final int actionEmotion = 2;
    public final int actionAt = 3;
    public final int actionLocation = 4;


    /**
     * Must be assigned before selectView runs, because showKeyboard calls
     * activity.getCurrentFocus() without a null check.
     */
    public Activity activity;

    /**
     * The tab last selected through selectView. It is not cleared when that tab is deselected, so
     * hidePanel may call setSelected(false) on a view that is already deselected.
     */
    public View selectedView;

    public ReplyMsgView(Context context) {
        super(context);
        initView(context);
    }

    public ReplyMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ViewCompat.setFitsSystemWindows(this, true);
        // With attachToRoot true, the inflated views become children of this RelativeLayout, and
        // inflate returns this view, so rootView is this view itself.
        rootView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.clforum_include_reply_msg_layout, this, true);

        pictureLayout = ((SelectRelativeLayout) rootView.findViewById(R.id.picture_layout));
        // The picture tab starts hidden and disabled. Its click, select and photo listeners below
        // are still attached.
        pictureLayout.setVisibility(GONE);
        pictureLayout.setEnabled(false);
        emotionLayout = ((SelectRelativeLayout) rootView.findViewById(R.id.emotion_layout));
        atLayout = ((SelectRelativeLayout) rootView.findViewById(R.id.at_layout));
        pictureNum = (TextView) rootView.findViewById(R.id.picture_num);
        atNum = (TextView) rootView.findViewById(R.id.at_num);
        locationLayout = rootView.findViewById(R.id.location_layout);
        locationIcon = ((ImageView) rootView.findViewById(R.id.location_icon));
        locationText = ((TextView) rootView.findViewById(R.id.location_text));
        selectBarText = ((TextView) rootView.findViewById(R.id.select_bar_tv));
        animaBarText = ((TextView) rootView.findViewById(R.id.anima_bar_tv));

        componentFlipper = (ViewFlipper) rootView.findViewById(R.id.component);
        emotionView = (EmotionView) rootView.findViewById(R.id.emotion_view);
        takePhotoView = (TakePhotoView) rootView.findViewById(R.id.photo_view);

        pictureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipper child 0 is used for the picture tab; the emotion tab uses child 1.
                selectView(v, 0);
            }
        });

        pictureLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            // While the picture tab is selected, its badge is hidden. After deselection, the badge
            // stays visible only if its text parses to an integer above zero. For example, "3"
            // stays visible, while "0" and empty text are hidden, and "abc" makes Integer.valueOf
            // throw, so the catch hides it.
            @Override
            public void onSelectChanged(boolean selected) {
                pictureNum.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(pictureNum.getText().toString())) {
                        pictureNum.setVisibility(View.INVISIBLE);
                    } else {
                        String countVote = pictureNum.getText().toString();
                        try {
                            int i = Integer.valueOf(countVote);
                            if (i <= 0) {
                                pictureNum.setVisibility(View.INVISIBLE);
                            }
                        } catch (Throwable throwable) {
                            pictureNum.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        emotionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(v, 1);
            }
        });

        // All three callbacks apply the same rule. A size of 0 hides the badge; otherwise the
        // badge is shown only while the picture tab is not selected. The text is always updated,
        // so the deselect rule above later reads the latest count.
        takePhotoView.setChangeListener(new TakePhotoView.PhotoChangeListener() {
                    @Override
                    public void onPhotoAdded(int size, DraftImagePath imagePath) {
                        if (size == 0) {
                            pictureNum.setVisibility(View.INVISIBLE);
                        } else {
                            if (!pictureLayout.isSelected()) {
                                pictureNum.setVisibility(View.VISIBLE);
                            }
                        }
                        pictureNum.setText(String.valueOf(size));
                    }

                    @Override
                    public void onPhotoRemoved(int size, int position) {
                        if (size == 0) {
                            pictureNum.setVisibility(View.INVISIBLE);
                        } else {
                            if (!pictureLayout.isSelected()) {
                                pictureNum.setVisibility(View.VISIBLE);
                            }
                        }
                        pictureNum.setText(String.valueOf(size));
                    }

                    @Override
                    public void onPhotosChanged(int size, List<DraftImagePath> imagePathList) {
                        if (size == 0) {
                            pictureNum.setVisibility(View.INVISIBLE);
                        } else {
                            if (!pictureLayout.isSelected()) {
                                pictureNum.setVisibility(View.VISIBLE);
                            }
                        }
                        pictureNum.setText(String.valueOf(size));
                    }
                }

        );
        initLocation();

        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This read passes no default, while refreshLocation reads the same key with a
                // default of true.
                boolean viewState = PrefsHelper.getBoolean(v.getContext(), "location_has_enable");


                String city = LocationPrefs.getString(v.getContext(),
                        "pre_location_city",
                        null);

                // With no stored city, a click starts locating and shows the locating text, unless
                // the helper state is already 2, in which case nothing happens. With a stored
                // city, the click flips location_has_enable and redraws, so repeated clicks toggle
                // between the city and the add-city prompt.
                if (TextUtils.isEmpty(city)) {
                    if (locationHelper.state != 2) {
                        locationText.setText("正在定位中...");
                        locationHelper.startLocation();
                    }
                } else {
                    PrefsHelper.putBoolean(v.getContext(), "location_has_enable", !viewState);
                    refreshLocation(v.getContext());
                }
            }
        });

    }

    /**
     * The listener goes directly onto atLayout and replaces any earlier click listener there.
     */
    public void setAtListener(OnClickListener atListener) {
        atLayout.setOnClickListener(atListener);
    }

    /**
     * Built with the Handler constructor that takes no Looper, so its messages run on the Looper
     * of the thread that creates this view.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what != actionPicture && msg.what != actionEmotion) {
                if (msg.what == actionAt) {
                    if (!isFlipperShown(componentFlipper)) {
                        componentFlipper.setVisibility(VISIBLE);
                    }
                } else if (msg.what == actionLocation) {
                    componentFlipper.setVisibility(GONE);
                }
            }
            return true;
        }
    });

    /**
     * Selecting an unselected tab calls showKeyboard, switches the flipper to showIndex at once,
     * and posts actionAt so the flipper becomes visible 100 ms later. It then deselects the
     * previous tab, so through this path at most one tab stays selected. Clicking the selected tab
     * again calls hideKeyboard and posts actionLocation, which hides the flipper 100 ms later.
     */
    public void selectView(View v, int showIndex) {
        if (!v.isSelected()) {
            showKeyboard();
            handler.sendEmptyMessageDelayed(actionAt, 100);
            componentFlipper.setDisplayedChild(showIndex);
            v.setSelected(true);

            if (selectedView != null && v != selectedView) {
                selectedView.setSelected(false);
            }
            selectedView = v;

        } else {
            hideKeyboard();
            handler.sendEmptyMessageDelayed(actionLocation, 100);
            v.setSelected(false);
        }
    }



    /**
     * Registers with the shared LocationHelper instance; release stops location and removes this
     * listener.
     */
    private void initLocation() {
        locationHelper = LocationHelper.getInstance(getContext());
        locationHelper.addListener(locationCallback);
        // Runs at construction so the label reflects stored preferences before any location
        // callback arrives.
        refreshLocation(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (showLocation) {
            if (firstLayoutPending) {
                leftPosition = top;
                firstLayoutPending = false;
            }
        }
    }

    /**
     * With a stored city and location_has_enable true (the default), the row shows the city and is
     * deselected. With a city and the flag false, it shows the add-city prompt and is marked
     * selected. With no city, it shows the locating text when the helper state is 2 and the retry
     * text for any other state.
     */
    public void refreshLocation(Context context) {
        boolean viewState = PrefsHelper.getBoolean(context, "location_has_enable", true);
        String city = LocationPrefs.getString(context, "pre_location_city", null);
        if (!TextUtils.isEmpty(city)) {
            if (viewState) {
                locationLayout.setSelected(false);
                locationText.setText(city);
            } else {
                locationText.setText("点击添加城市");
                locationLayout.setSelected(true);
            }
        } else {
            int state = LocationHelper.getInstance(context).state;
            if (state == 2) {
                locationText.setText("正在定位中...");
            } else {
                locationText.setText("失败,点击重试");
            }
        }
    }

    /**
     * Only looks up the input method service; the keyboard is not hidden here.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view and the input method accepting text, this makes the toggle call.
        // With a focused EditText, it calls hideSoftInputFromWindow with HIDE_NOT_ALWAYS. Any
        // other focused view gets no call.
        View view = activity.getCurrentFocus();
        if (view == null) {
            if (inputMethodManager.isAcceptingText()) {
                // toggleSoftInput方法在输入法已经隐藏时显示输入法，输入法显示时隐藏输入法
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            if (view instanceof EditText) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * NOTE: 某个控件（ViewFlipper）是否已经显示
     *
     * @param view 控件对象
     * @return true 以显示
     */
    private boolean isFlipperShown(View view) {
        return componentFlipper.getVisibility() == VISIBLE;
    }

    /**
     * Stops location updates, removes the location listener added in initLocation, detaches the
     * emotion panel from its edit text and stops flipping.
     */
    public void release() {
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper.removeListener(locationCallback);
        }
        if (emotionView != null) {
            emotionView.setEmotionEditText(null);
        }
        componentFlipper.stopFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setEditTextForEmotion(RichEditText sendContent) {
        if (emotionView != null) {
            emotionView.setEmotionEditText(sendContent);
        }
    }

    /**
     * Makes emotionLayout visible; atLayout is not changed here.
     */
    public void showAtLayout(){
        if (emotionLayout != null){
            emotionLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the flipper at once, with no keyboard call or delayed message, then deselects the last
     * selected tab.
     */
    public void hidePanel(View v) {
        componentFlipper.setVisibility(GONE);
        if (selectedView != null){
            selectedView.setSelected(false);
        }
    }
}
