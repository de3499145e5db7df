/*
 * Draws an interactive chart of car series whose horizontal axis is a log10 price scale, and
 * handles selecting a car and loading the data to compare it with others. It builds a Computator
 * for the viewport, a SignRenderer for the cars, an AxesRenderer and a ScrollHelper, and hands
 * itself to them as host and listener. Touches go to the ScrollHelper, each redraw clips to the
 * content rect, and selecting a car fetches compare data through Retrofit into compareModels and
 * the renderer's fields. setData must come before anything is drawn, and setCallback before
 * setLoading, notifyStep or the delayed range report, because those use callback without a null
 * check.
 */
package cn.branonex.qingmang.ui.motor.widget;

import retrofit2.Call;
import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.baojia.model.CarInfoParams;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.model.ApiResponse;
import cn.branonex.qingmang.model.motor.CarCompareData;
import cn.branonex.qingmang.model.motor.CarModel;
import cn.branonex.qingmang.model.motor.MotorData;
import cn.branonex.qingmang.analytics.EventReporter;
import cn.branonex.qingmang.ui.motor.dialog.MotorDialog;
import cn.branonex.qingmang.utils.LogoImage;
import cn.branonex.qingmang.utils.LogoParser;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.utils.prefs.AppLauncher;
import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest.ImageRequestBuilder;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.helper.CollectionUtils;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系图表视图
 */
public class MotorView extends View implements MotorChartHost, MotorChartListener {

    /**
     * Kept so showPopup can cast it to Activity and showInputMethod can get the input method
     * service.
     */
    private Context context;
    private Handler handler;
    protected TipsToast tipsView;


    /**
     * The shared viewport model; updateRange and reportRange read its current viewport, whose left
     * and right edges are log10 prices.
     */
    public Computator computator;

    //数据渲染器
    public SignRenderer signRenderer;

    //坐标系渲染器
    protected AxesRenderer axesRenderer;

    /**
     * Gets every touch event and the computeScroll calls; its dragEnabled and step fields are
     * written directly by this view.
     */
    private ScrollHelper scrollHelper;

    //弹出窗
    private MotorDialog motorDialog;

    //车系对比数据接口
    private CarCategoryApi carService;

    /**
     * A single instance, so scheduleHide can remove the pending post before it posts again.
     */
    private RefreshRunnable refreshRunnable;
    /**
     * Null until setData; onDraw draws nothing while it is null or has no car models.
     */
    private MotorData data;

    //当前车系的竞品车系
    List<CarModel> compareModels = new ArrayList<>();
    /**
     * May be null; only showLoading and hideLoading check for that.
     */
    private Callback callback;


    public MotorView(Context context) {
        this(context, null, 0);
    }

    public MotorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each helper is built once here and reused; both renderers get this view as host, and
     * SignRenderer also gets it as its listener.
     */
    public MotorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.computator = new Computator();
        this.handler = new Handler();

        this.axesRenderer = new AxesRenderer(context, this);
        this.signRenderer = new SignRenderer(context, this, this);
        this.scrollHelper = new ScrollHelper(context, this);

        this.refreshRunnable = new RefreshRunnable();
        this.carService = ServiceLocator.get(CarCategoryApi.class);
        this.tipsView = new TipsToast(context);
        this.motorDialog = new MotorDialog(context);

    }
    /**
     * carY is used as a horizontal position and clamped so the popup stays on screen, e.g. with
     * screenWidth 1080, popupWidth 600 and margin 20: carY 300 gives x 20, carY 900 gives x 460,
     * and carY 500 gives 500-300-20 = 180.
     */
    private void showPopup(float carY) {
        // The arguments go in swapped order, which undoes the swap inside updateRange, so the
        // dialog's start price sets the left edge and its end price the right edge.
        motorDialog.setOnRangeSelectedListener(new MotorDialog.OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(float priceStart, float priceEnd) {
                MotorView.this.updateRange(priceEnd, priceStart);
            }
        });
        Window window = motorDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = DimenUtils.dpToPx(30.0F);
        if (carY <= PopupMetrics.popupMargin + PopupMetrics.popupWidth / 2) {
            params.x =  PopupMetrics.popupMargin;
        } else if (carY >= PopupMetrics.screenWidth - PopupMetrics.popupWidth / 2 - PopupMetrics.popupMargin) {
            params.x = PopupMetrics.screenWidth - PopupMetrics.popupMargin - PopupMetrics.popupWidth;
        } else {
            params.x = (int) (carY - PopupMetrics.popupWidth / 2 - PopupMetrics.popupMargin);
        }
        // With bottom-left gravity, params.x counts from the left edge and params.y puts the popup
        // 30dp above the bottom.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setAttributes(params);

        // Skipped while the activity is finishing, so no dialog is shown over a closing window;
        // the keyboard is toggled only when the dialog was shown.
        if (!((Activity) context).isFinishing()) {
            motorDialog.show();
            showInputMethod(context);
        }
    }

    /**
     * Takes log10 of both prices and intersects them with the max viewport, e.g. max 0.5..3 with
     * prices 10 and 100 gives 1..2. A range narrower than minViewportWidth is widened to the
     * right, which can pass the max viewport's right edge.
     */
    private void updateRange(float priceStart, float priceEnd) {

        double left = computator.getMaxViewport().left;
        double right = computator.getMaxViewport().right;

        left = Math.max(left, Math.log10(priceEnd));
        right = Math.min(right, Math.log10(priceStart));

        double dLeft = left;
        double dRight = right;

        //确保最小的区间范围
        if (dRight - dLeft < computator.minViewportWidth) {
            dRight = dLeft + computator.minViewportWidth;
        }
        // The new height scales with the width by the current aspect ratio, e.g. width 2 and
        // height 1 narrowed to 1 gives dY 0.5.
        double dY = (dRight - dLeft) / computator.getCurrentViewport().width() * computator.getCurrentViewport().height();
        // Top of a band of height dY centred on the current vertical centre, so the vertical span
        // shrinks around the middle rather than toward one edge.
        float middleY = (float) (computator.getCurrentViewport().bottom + (computator.getCurrentViewport().top - computator.getCurrentViewport().bottom) / 2f + 0.5 * dY);

        signRenderer.stopAnimation();

        signRenderer.setViewport((float) dLeft, (float) dRight, (float) (middleY - dY), middleY);

    }



    /**
     * Toggles the soft keyboard, so each call flips its state rather than always showing it.
     */
    protected void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(2, 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content rect must be updated before the renderers are told the size changed, since
        // they are notified right after.
        computator.setContentRect(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        signRenderer.onViewSizeChanged();
        axesRenderer.onViewSizeChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A redraw is posted only when the helper reports a change; returning true on every event
        // keeps the rest of each gesture coming to this view.
        if (scrollHelper.handleTouchEvent(event)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return true;
    }

    public void startAnimation() {
        signRenderer.startAnimation();
    }

    public void stopAnimation() {
        signRenderer.stopAnimation();
    }

    public void setFilter(int level) {
        signRenderer.setFilter(level);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void enableDrag() {
        scrollHelper.dragEnabled = true;
    }

    public void disableDrag() {
        scrollHelper.dragEnabled = false;
    }

    @Override
    public void refresh() {
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null
                || data.mMotorCarModels == null
                || data.mMotorCarModels.isEmpty()) {
            return;
        }
        // The clip keeps signs and axes out of the padding; signs are drawn first so the axes end
        // up on top.
        int restoreCount = canvas.save();
        canvas.clipRect(computator.getContentRect());
        signRenderer.draw(canvas);
        axesRenderer.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    public void reset() {
        computator.reset();
        signRenderer.reset();
        axesRenderer.reset();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Needs data to be set; with a focused car only that car is shown again, otherwise every car
     * model is loaded into the renderer.
     */
    public void refreshSigns() {

        if (signRenderer.hasFocusedCar()) {
            signRenderer.showCar(signRenderer.selectedCar);
        } else {
            signRenderer.setCarModels(data.getMotorCarModels());
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public MotorData getData() {
        return data;
    }

    /**
     * Every new data set resets the viewport and both renderers and then redraws.
     */
    public void setData(MotorData data) {
        this.data = data;
        reset();
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; it keeps requesting frames while the scroll
        // helper is still moving.
        if (scrollHelper.computeScroll()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public Computator getComputator() {
        return computator;
    }

    @Override
    public SignRenderer getSignRenderer() {
        return signRenderer;
    }

    @Override
    public AxesRenderer getAxesRenderer() {
        return axesRenderer;
    }



    /**
     * The tapped index maps into the original car models. A first tap selects the car and loads
     * its compare data; tapping the selected car again once features exist opens its detail page;
     * any other car becomes the new selection. The time-to-first-selection event fires once,
     * because the launch time is then set to Long.MIN_VALUE and fails the > 0 check, e.g. 12500 ms
     * after launch reports 12 seconds.
     */
    @Override
    public void onCarSelected() {
        signRenderer.compareCars = null;
        CarModel carModel = data.getOriginCarModels().get(signRenderer.getSelectedValue().getIndex());
        if (signRenderer.selectedCar == null) {
            signRenderer.selectedCar = carModel;
            loadCompareData(signRenderer.selectedCar);
            EventReporter.onEvent(getContext(), "101_motu", "车系选中");
            if (AppLauncher.getLaunchTime(getContext()) > 0) {
                EventReporter.onEvent(getContext(), "101_motu", "首选时间" + (System.currentTimeMillis() - AppLauncher.getLaunchTime(getContext())) / 1000 + "秒");
                AppLauncher.setLaunchTime(getContext(), Long.MIN_VALUE);
            }
        } else if (signRenderer.selectedCar.equals(carModel) && CollectionUtils.hasElements(signRenderer.features)) {
            openCarInfo(signRenderer.selectedCar.serialid);
            EventReporter.onEvent(getContext(), "101_motu", "点击查看车系详情");
        } else {
            signRenderer.selectedCar = carModel;
            EventReporter.onEvent(getContext(), "101_motu", "车系选中");
            loadCompareData(signRenderer.selectedCar);
            if (AppLauncher.getLaunchTime(getContext()) > 0) {
                EventReporter.onEvent(getContext(), "101_motu", "首选时间" + (System.currentTimeMillis() - AppLauncher.getLaunchTime(getContext())) / 1000 + "秒");
                AppLauncher.setLaunchTime(getContext(), Long.MIN_VALUE);
            }
        }
    }

    @Override
    public void onPopupRequested(float carY) {
        showPopup(carY);
    }

    @Override
    public void scheduleHide() {
        // Debounces: each call cancels the pending report and restarts the 1 second delay, so
        // reportRange runs once, 1 second after the last call.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000);
    }


    @Override
    public void setLoading(boolean loading) {
         // The flag is forwarded to onDragChanged, not onLoadingChanged.
         callback.onDragChanged(loading);
    }

    @Override
    public void notifyStep(int step) {
        callback.onStepChanged(step);
    }

    @Override
    public boolean addCompareCar(CarModel carModel) {
        EventReporter.onEvent(getContext(), "101_motu", "点击查看竞品");
        boolean success;
        // compareCars becomes the same list object as compareModels; the selected car is added
        // only while the renderer takes the list and then removed, which returns compareModels to
        // the competitors alone.
        if (CollectionUtils.isNotEmpty(compareModels)) {
            signRenderer.compareCars = compareModels;
            if (signRenderer.selectedCar != null) {
                signRenderer.compareCars.add(signRenderer.selectedCar);
            }
            signRenderer.setCarModels(signRenderer.compareCars);
            signRenderer.compareCars.remove(signRenderer.selectedCar);
            success = true;
        } else {
            ToastUtils.show(getContext(), "该条件下暂无竞争车系");
            success = false;
            // On an empty list the renderer still gets the same empty list and false is returned.
            signRenderer.compareCars = compareModels;
        }
        return success;
    }

    @Override
    public void onCarClicked(CarModel carModel) {
       // Only cars with a positive bubbleType open a detail page, and that page also receives the
       // bubbleType.
       if (carModel.bubbleType > 0) {
           CarInfoMainActivity.enter(getContext(), "", carModel.serialid, "0", "innerLink", new CarInfoParams(), null,carModel.bubbleType);
       }
    }

    private void openCarInfo(String cherId) {
        CarInfoMainActivity.enter(getContext(), "", cherId, "0", "innerLink", new CarInfoParams(), null);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }



    private void reportRange() {
        // Viewport edges are log10 values, so they are raised back to prices and cut to int, e.g.
        // left 1.5 and right 2 give "31-100".
        double rangeStart = Math.pow(10, computator.getCurrentViewport().left);
        double rangeEnd = Math.pow(10, computator.getCurrentViewport().right);
        callback.onRangeChanged(((int)rangeStart) + "-" + ((int)rangeEnd));
    }

    public void showLoading() {
        if (callback != null) {
            callback.onLoadingChanged(true);
        }
    }

    public void hideLoading() {
        if (callback != null) {
            callback.onLoadingChanged(false);
        }
    }

    /**
     * Asynchronous; a response with no body or no data hides the loading state and changes nothing
     * else.
     */
    private void loadCompareData(final CarModel car) {
        showLoading();
        carService.getCompareInfo(car.serialid).enqueue(new retrofit2.Callback<ApiResponse<CarCompareData>>() {
            @Override
            public void onResponse(Call<ApiResponse<CarCompareData>> call, Response<ApiResponse<CarCompareData>> response) {
                hideLoading();
                ApiResponse<CarCompareData> apiResponse = response.body();
                if (apiResponse != null && apiResponse.getData() != null) {
                    signRenderer.showCar(car);
                    // This local shadows the data field, so the chart data below is reached
                    // through MotorView.this.data.
                    CarCompareData data = apiResponse.getData();
                    //比较车系
                    compareModels.clear();
                    if (CollectionUtils.isNotEmpty(data.compare)) {
                        // Each compare id is matched to the first original car model with the same
                        // serial id, keeping the response's order; ids with no match are dropped.
                        for (int i = 0; i < data.compare.size(); i++) {
                            CarCompareData.CompareItem compareItem = data.compare.get(i);
                            for (CarModel carModel : MotorView.this.data.getOriginCarModels()) {
                                if (TextUtils.equals(compareItem.serial_id, carModel.serialid)) {
                                    compareModels.add(carModel);
                                    break;
                                }
                            }
                        }
                    }

                    //选中车系本身不算竞品
                    compareModels.remove(car);

                    //标签
                    if (CollectionUtils.isEmpty(data.feature)) {
                        // After a successful load, features is never null, only possibly empty.
                        signRenderer.features = new ArrayList<>();
                    } else {
                        signRenderer.features = data.feature;
                    }
                    signRenderer.detailData = data;
                    // The placeholder image shows until the logo loads; the parsed logo and the
                    // bitmap are then set together and a redraw is posted.
                    signRenderer.logo = null;
                    signRenderer.logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_car_detail_holder);
                    ImageLoader.displayImage(getContext(),
                            new ImageRequestBuilder()
                            .target(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                                    LogoImage logoImage = LogoParser.parse(data.logo);
                                    signRenderer.logo = logoImage;
                                    signRenderer.logoBitmap = resource;
                                    ViewCompat.postInvalidateOnAnimation(MotorView.this);

                                }
                            }).url(data.logo)
                            .asBitmap().build()
                    );
                    ViewCompat.postInvalidateOnAnimation(MotorView.this);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CarCompareData>> call, Throwable t) {
                // The selected car stays set, but its compare data and features keep their
                // previous values.
                tipsView.showError();
                hideLoading();
                ViewCompat.postInvalidateOnAnimation(MotorView.this);
            }
        });
    }

    public boolean isDragEnabled() {
        return scrollHelper.dragEnabled;
    }

    public void setStep(int step) {
        // Written straight into the scroll helper.
        scrollHelper.step = step;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending post, including the delayed range report, so no callback runs after
        // detaching.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 回调函数
     */
    public interface Callback {
        void onStepChanged(int step);
        void onRangeChanged(String rangeInfo);
        void onLoadingChanged(boolean loading);
        void onDragChanged(boolean dragEnabled);
    }

    /**
     * 回调当前区间范围
     */
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            reportRange();
        }
    }
}
