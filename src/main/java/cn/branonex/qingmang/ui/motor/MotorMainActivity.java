/*
 * Screen that plots car models on a MotorView chart and lets the user narrow them with filter
 * tags, a keyword search, a price range and a recommendation dimension. On start it fetches all
 * models, sorts them by attention, assigns size levels and hands them to the view, then fetches
 * the search configuration that the filter and search dialogs need. Filter, tag and keyword
 * changes all go into filterDialog.selected and then into loadMotors. loadMotors either restores
 * the original model list or asks the server for matching ids and keeps only those models. A step
 * counter saved through AppLauncher drives a first-use guide that keeps controls disabled until
 * the guide ends.
 */
package cn.branonex.qingmang.ui.motor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.analytics.EventReporter;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.ApiResponse;
import cn.branonex.qingmang.model.motor.CarModel;
import cn.branonex.qingmang.model.motor.MotorData;
import cn.branonex.qingmang.model.motor.MotorList;
import cn.branonex.qingmang.model.motor.PriceCount;
import cn.branonex.qingmang.model.motor.SearchConfig;
import cn.branonex.qingmang.model.motor.SearchResult;
import cn.branonex.qingmang.model.motor.SortItem;
import cn.branonex.qingmang.ui.motor.dialog.FilterDialog;
import cn.branonex.qingmang.ui.motor.dialog.GuideDialog;
import cn.branonex.qingmang.ui.motor.dialog.ResultDialog;
import cn.branonex.qingmang.ui.motor.dialog.SearchDialog;
import cn.branonex.qingmang.ui.motor.dialog.SessionDialog;
import cn.branonex.qingmang.ui.motor.widget.MotorView;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.utils.prefs.AppLauncher;
import cn.branonex.qingmang.widget.MotorGuideLayout;

import com.dratetia.libraries.clforum.ui.forum.HelpChooseActivity;
import com.dratetia.libraries.clforum.widget.FlowLayout;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.helper.CollectionUtils;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MotorMainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Launches this screen with no extras, so everything it shows is loaded from the network in
     * initContent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MotorMainActivity.class));
    }

    private MotorView motorView;

    private RadioGroup radioGroup;

    private RadioButton guideRadio;
    private RadioButton filterRadio;
    private RadioButton searchRadio;

    private RelativeLayout sessionLayout;
    private TextView sessionText;
    private TextView searchTagText;

    private TextView moreText;

    private FilterDialog filterDialog;
    private GuideDialog guideDialog;

    private SessionDialog sessionDialog;
    private SearchDialog searchDialog;
    private ResultDialog resultDialog;

    /**
     * Assigned in loadMotorModels and reused by every later request.
     */
    private CarCategoryApi motorApi;
    /**
     * Null until the search-config request succeeds with code 1; the search radio does nothing
     * while this or its keyWord list is null.
     */
    private SearchConfig searchConfig;

    /**
     * Recommendation dimensions handed to the session dialog; built once in initSortItems.
     */
    private List<SortItem> sortItems;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_motor_main;
    }

    @Override
    protected void initContent() {
        EventReporter.onEvent(this, "101_motu", "进入魔图选车");
        // Records when the screen opened; onDestroy overwrites it with Long.MIN_VALUE.
        AppLauncher.setLaunchTime(this, System.currentTimeMillis());
        initSortItems();
        bindViews();
        // Must run before loadSearchConfig because it assigns motorApi, which loadSearchConfig
        // uses at once.
        loadMotorModels();
        loadSearchConfig();
    }

    // each level holds twice as many models as the previous one, starting with 4
    private void assignLevels(List<CarModel> motorCarModels) {
        // x counts the models in all finished levels and l is the current level; when index i
        // reaches x plus the size of level l, x absorbs that size and l steps up. With 30 models,
        // indices 0-3 get level 1, 4-11 level 2, 12-27 level 3 and 28-29 level 4. Levels are
        // written into each CarModel in place, so the list must already be in its final order.
        int i = 0;
        double x = 0;
        int l = 1;
        while (i < motorCarModels.size()) {
            CarModel c = motorCarModels.get(i);

            if (i >= Math.pow(2, l - 1) * 4 + x) {
                x += Math.pow(2, l - 1) * 4;
                l++;
            }
            c.level = l;

            i++;
        }
    }

    /**
     * Used only to delay hiding the loading bar after a filter; onDestroy removes its pending
     * posts.
     */
    private Handler handler;

    private ImageView lockImage;
    /**
     * Current first-use guide step; Integer.MIN_VALUE and 7 both mean the guide is over, see
     * updateStep.
     */
    private int step;
    private MotorGuideLayout guideLayout;
    private ImageView helpImage;
    private ProgressBar loadingBar;
    private ImageView backImage;
    private FlowLayout tagFlowLayout;

    /**
     * Looks up every view, wires the lock, help and back buttons, then builds the dialogs; it must
     * run before any network callback, since those callbacks touch these fields.
     */
    private void bindViews() {
        motorView = (MotorView) findViewById(R.id.magicView);
        sessionLayout = (RelativeLayout) findViewById(R.id.rlSession);
        sessionText = (TextView) findViewById(R.id.tvSession);
        searchTagText = (TextView) findViewById(R.id.tvSearchTag);

        radioGroup = (RadioGroup) findViewById(R.id.rgGroup);

        guideRadio = (RadioButton) findViewById(R.id.rbGuide);
        filterRadio = (RadioButton) findViewById(R.id.rbFilter);
        searchRadio = (RadioButton) findViewById(R.id.rbSearch);

        tagFlowLayout = (FlowLayout) findViewById(R.id.flTags);

        lockImage = (ImageView) findViewById(R.id.ivLock);
        loadingBar = (ProgressBar) findViewById(R.id.pb);
        moreText = (TextView) findViewById(R.id.tvMore);
        helpImage = (ImageView) findViewById(R.id.ivHelp);
        backImage = (ImageView) findViewById(R.id.ivBack);
        guideLayout = (MotorGuideLayout) findViewById(R.id.motorGuide);

        // Created on the main thread, so posted runnables run on the UI thread.
        handler = new Handler();

        lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the lock is the action the guide waits for at step 3: it moves the guide
                // to step 4 and leaves the lock disabled until updateStep re-enables it when the
                // guide ends.
                if (step == 3) {
                    step = 4;
                    updateStep();
                    guideLayout.setStep(4);
                    lockImage.setEnabled(false);
                }
                // Toggles dragging and swaps the icon: the unlock icon shows while dragging is
                // off, the lock icon while it is on.
                if (motorView.isDragEnabled()) {
                    lockImage.setImageResource(R.drawable.svg_motor_unlock);
                    motorView.disableDrag();
                } else {
                    lockImage.setImageResource(R.drawable.svg_motor_lock);
                    motorView.enableDrag();
                }
            }
        });
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpChooseActivity.start(MotorMainActivity.this);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All dialogs are built before any listener can fire; the search tag and the MotorView
        // callback read filterDialog only at event time.
        bindRadioListener();
        initGuideDialog();
        initSearchDialog();
        initFilterDialog();
        initSessionDialog();
        setupSearchTagClear();
        initFilterDialogListeners();
    }

    /**
     * Wires the more-results button, builds the result dialog at 80% of screen width, and
     * registers the MotorView callback that passes chart events back to this activity.
     */
    private void initFilterDialogListeners() {
        moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMoreResults();
            }
        });

        resultDialog = new ResultDialog(this);
        resultDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = resultDialog.getWindow().getAttributes();
        lp.width = (int) (DeviceInfo.getScreenWidth(this) * 0.8);
        resultDialog.getWindow().setAttributes(lp);

        motorView.setCallback(new MotorView.Callback() {

            @Override
            public void onRangeChanged(String range) {
                // Each change of the visible price range asks the server for counts, which decides
                // whether the more button shows.
                loadPriceCount(range);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (isLoading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onDragChanged(boolean isEnabled) {
                // Lets the view itself turn dragging on or off while keeping the lock icon in
                // sync.
                if (!isEnabled) {
                    lockImage.setImageResource(R.drawable.svg_motor_unlock);
                    motorView.disableDrag();
                } else {
                    lockImage.setImageResource(R.drawable.svg_motor_lock);
                    motorView.enableDrag();
                }
            }

            @Override
            public void onStepChanged(int newStep) {
                // The view reports guide progress here; updateStep then saves the step and updates
                // which controls are enabled.
                step = newStep;
                updateStep();
            }
        });
    }

    // 搜索后显示的标签
    private void setupSearchTagClear() {
        // Tapping the keyword tag hides it, drops the keyword from the selection and reloads with
        // the remaining filters; an empty parameter map then takes loadMotors' restore path.
        searchTagText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchTagText.setVisibility(View.INVISIBLE);
                filterDialog.selected.remove("keyword");
                loadMotors(filterDialog.getParams());
            }
        });
    }

    /**
     * Rebuilds the tag row from scratch, one view per selected tag; the keyword entry is skipped
     * because searchTagText shows it instead.
     */
    private void refreshTags() {
        tagFlowLayout.removeAllViews();

        if (CollectionUtils.isNotEmpty(filterDialog.selected)) {
            Set<String> keys = filterDialog.selected.keySet();
            for (final String key : keys) {
                if (key.equals("keyword")) {
                    continue;
                }
                List<SearchConfig.Tag> tags = filterDialog.selected.get(key);
                for (final SearchConfig.Tag tag : tags) {
                    addTagView(tag, key);
                }
            }
        }

    }

    private void addTagView(final SearchConfig.Tag tag, String key) {
        final View tagView = View.inflate(this, R.layout.row_main_tag, null);
        final TextView tagText = (TextView) tagView.findViewById(R.id.tvMainTag);
        tagText.setText(tag.name);
        // The selection key is stored as the view's tag so the click handler can find the list
        // this tag belongs to.
        tagText.setTag(key);
        tagText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes this tag, and the whole key once its list is empty, so the selection
                // never keeps an empty list; notifyChanged updates the filter dialog before the
                // reload.
                filterDialog.selected.get(tagText.getTag()).remove(tag);
                if (filterDialog.selected.get(tagText.getTag()).isEmpty()) {
                    filterDialog.selected.remove(tagText.getTag());
                }
                filterDialog.notifyChanged();
                tagFlowLayout.removeView(tagView);
                loadMotors(filterDialog.getParams());
            }
        });
        tagFlowLayout.addView(tagView);
    }

    /**
     * Configures searchDialog: anchored top-right, 50dp from the right edge and 70dp from the top,
     * and clearing the radio group when it closes.
     */
    private void initSessionDialog() {
        searchDialog = new SearchDialog(this);
        searchDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = searchDialog.getWindow().getAttributes();
        lp.y = DimenUtils.dpToPx(70);
        lp.x = DimenUtils.dpToPx(50);
        searchDialog.getWindow().setAttributes(lp);
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetRadioGroup();
            }
        });
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShown();
            }
        });
    }

    private void loadMotorModels() {
        // The loading bar is hidden on any response; the chart, session button and guide are set
        // up only when the code is 1 and the model list is non-empty.
        showLoading();
        motorApi = ServiceLocator.get(CarCategoryApi.class);
        motorApi.getMotorData().enqueue(new Callback<ApiResponse<MotorData>>() {
            @Override
            public void onResponse(Call<ApiResponse<MotorData>> call, Response<ApiResponse<MotorData>> response) {
                ApiResponse<MotorData> bodyData = response.body();
                hideLoading();
                if (bodyData != null && bodyData.getData() != null && !bodyData.getData().getMotorCarModels().isEmpty()) {
                    if (bodyData.getCode() == 1) {
                        sessionLayout.setVisibility(View.VISIBLE);

                        // Sorted by descending attention before levels are assigned.
                        Collections.sort(bodyData.getData().getMotorCarModels(), new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                CarModel car1 = (CarModel) lhs;
                                CarModel car2 = (CarModel) rhs;

                                return Double.compare(car2.attention, car1.attention);
                            }
                        });
                        // Levels follow the sort, so the highest-attention models land in level 1.
                        assignLevels(bodyData.getData().getMotorCarModels());
                        motorView.setData(bodyData.getData());
                        // Restores the guide progress saved by updateStep, so the guide resumes
                        // where the user left it.
                        step = AppLauncher.getSavedStep(MotorMainActivity.this);
                        updateStep();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<MotorData>> call, Throwable t) {
                hideLoading();
                // A network failure shows the error view and leaves the chart empty.
                errorView.show();
            }
        });
    }

    private void updateStep() {
        // When the guide is over, all controls are enabled and step is normalised to MIN_VALUE
        // before saving, so a later restore skips the guide. Otherwise the three radios are
        // disabled and only the control for the current step is live. For example, step 4 leaves
        // the lock disabled and the session button enabled until the session dialog closes.
        if (step == Integer.MIN_VALUE || step == 7) {
            guideLayout.setStep(step);
            filterRadio.setEnabled(true);
            guideRadio.setEnabled(true);
            searchRadio.setEnabled(true);
            lockImage.setEnabled(true);
            sessionLayout.setEnabled(true);
            step = Integer.MIN_VALUE;
        } else {
            // During the guide the chart and the overlay both receive the step, and the overlay is
            // given the view to point at.
            motorView.setStep(step);
            guideLayout.setMotorView(motorView);
            guideLayout.setStep(step);
            filterRadio.setEnabled(false);
            guideRadio.setEnabled(false);
            searchRadio.setEnabled(false);
            lockImage.setEnabled(step == 3);
            sessionLayout.setEnabled(step == 4);
        }
        AppLauncher.saveStep(this, step);
    }

    /**
     * The filter and search radios become visible only after a config with code 1 has arrived and
     * been stored.
     */
    private void loadSearchConfig() {
        motorApi.getSearchConfig().enqueue(new Callback<ApiResponse<SearchConfig>>() {
            @Override
            public void onResponse(Call<ApiResponse<SearchConfig>> call, Response<ApiResponse<SearchConfig>> response) {
                ApiResponse<SearchConfig> bodyData = response.body();
                if (bodyData != null && bodyData.getData() != null) {
                    if (bodyData.getCode() == 1) {
                        filterRadio.setVisibility(View.VISIBLE);
                        searchRadio.setVisibility(View.VISIBLE);
                        searchConfig = bodyData.getData();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SearchConfig>> call, Throwable t) {
                errorView.show();
            }
        });
    }

    /**
     * Requests the models left out of the chart for the current filters and visible price range,
     * and passes a non-empty list to the result dialog.
     */
    private void loadMoreResults() {
        showLoading();
        EventReporter.onEvent(this, "101_motu", "点击更多结果");
        Map<String, String> params = new HashMap<>();
        // The price entry goes into a fresh map rather than into the one getParams returns.
        params.putAll(filterDialog.getParams());
        // The range bounds are base-10 exponents of the price; floor and ceil widen them to whole
        // numbers. For min 1.0 and max 1.5 this gives 10 and ceil(31.62) = 32, sent as price
        // 10-32.
        int left = (int) Math.floor(Math.pow(10, motorView.getComputator().getRange().min));
        int right = (int) Math.ceil(Math.pow(10, motorView.getComputator().getRange().max));
        params.put("price", left + "-" + right);
        motorApi.getMore(params).enqueue(new Callback<ApiResponse<MotorList>>() {
            @Override
            public void onResponse(Call<ApiResponse<MotorList>> call, Response<ApiResponse<MotorList>> response) {
                hideLoading();
                ApiResponse<MotorList> bodyData = response.body();
                if (bodyData != null && bodyData.getData() != null) {
                    if (bodyData.getCode() == 1) {
                        // A missing or empty list changes nothing, though the loading bar has
                        // already been hidden.
                        if (!CollectionUtils.isEmpty(bodyData.getData().list)) {
                            resultDialog.setItems(bodyData.getData().list);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<MotorList>> call, Throwable t) {
                hideLoading();
            }
        });
    }

    private void initFilterDialog() {
        filterDialog = new FilterDialog(this);
        // Anchored top-right, 70dp from the right edge and 110dp from the top.
        filterDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = filterDialog.getWindow().getAttributes();
        lp.y = DimenUtils.dpToPx(110);
        lp.x = DimenUtils.dpToPx(70);
        filterDialog.getWindow().setAttributes(lp);
        filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetRadioGroup();
                // Reloads with the selected filters; closing with no selection restores the
                // original models and clears the tags.
                loadMotors(filterDialog.getParams());
                // Runs after the reload starts, so the tag row matches the selection just applied.
                refreshTags();
            }
        });
    }

    private void initSearchDialog() {
        // Configures sessionDialog, which the session button opens through onClick; it is centred
        // horizontally 50dp below the top.
        sessionLayout.setOnClickListener(this);
        sessionDialog = new SessionDialog(this);
        sessionDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        WindowManager.LayoutParams lp = sessionDialog.getWindow().getAttributes();
        lp.y = DimenUtils.dpToPx(50);
        sessionDialog.getWindow().setAttributes(lp);
    }

    private void initGuideDialog() {
        // Centred at 70% of screen width; onCleared and dismissal both clear the radio group, and
        // dismissal does so without firing onCheckedChanged.
        guideDialog = new GuideDialog(this);
        guideDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = guideDialog.getWindow().getAttributes();
        lp.width = (int) (DeviceInfo.getScreenWidth(this) * 0.7);
        guideDialog.getWindow().setAttributes(lp);
        guideDialog.setCallback(new GuideDialog.Callback() {
            @Override
            public void onCleared() {
                radioGroup.clearCheck();
            }
        });
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetRadioGroup();
            }
        });
    }

    private void bindRadioListener() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void initSortItems() {

        // Each item has a label, a numeric id and a selected flag, and only the first starts
        // selected. List order is display order and differs from id order: 空间 comes last with id
        // 1.
        sortItems = new ArrayList<SortItem>();
        sortItems.add(new SortItem("综合", 0, true));
        sortItems.add(new SortItem("动力", 2, false));
        sortItems.add(new SortItem("操控", 3, false));
        sortItems.add(new SortItem("油耗", 4, false));
        sortItems.add(new SortItem("舒适性", 5, false));
        sortItems.add(new SortItem("外观", 6, false));
        sortItems.add(new SortItem("做工", 7, false));
        sortItems.add(new SortItem("内饰", 8, false));
        sortItems.add(new SortItem("性价比", 9, false));
        sortItems.add(new SortItem("空间", 1, false));

    }

    /**
     * Central reload for filter, tag and keyword changes. An empty parameter map with data loaded
     * skips the network and puts the original model list back. Otherwise the server returns
     * matching ids. A non-empty list filters the chart; an empty one with 1 to 30 unmarked results
     * opens more results directly, and any other count shows a no-results toast.
     */
    private void loadMotors(Map<String, String> params) {
        if (params.isEmpty() && motorView.getData() != null) {
            // Starting and at once stopping the animation resets the chart's animation state
            // before its data is swapped.
            motorView.startAnimation();
            motorView.stopAnimation();
            motorView.getData().mMotorCarModels = motorView.getData().mOriginCarModels;
            motorView.setData(motorView.getData());
            return;
        }
        // Shows the keyword tag when a keyword is selected; only the tag's own click handler hides
        // it.
        syncKeywordTag();
        showLoading();
        motorApi.searchMotors(params).enqueue(new Callback<ApiResponse<SearchResult>>() {
            @Override
            public void onResponse(Call<ApiResponse<SearchResult>> call, Response<ApiResponse<SearchResult>> response) {
                hideLoading();
                ApiResponse<SearchResult> bodyData = response.body();
                if (bodyData != null && bodyData.getData() != null) {
                    if (bodyData.getCode() == 1) {
                        motorView.startAnimation();
                        motorView.stopAnimation();
                        if (CollectionUtils.isNotEmpty(bodyData.getData().ids)) {
                            filterByIds(bodyData.getData().ids);
                        } else {
                            if (bodyData.getData().unmark_num > 0 && bodyData.getData().unmark_num <= 30) {
                                loadMoreResults();
                            } else {
                                ToastUtils.show(MotorMainActivity.this, "暂无搜索结果");
                            }
                        }
                        // Apart from the branch above, 1 to 30 unmarked results also reveals the
                        // more button; only loadPriceCount hides it again.
                        if (bodyData.getData().unmark_num > 0 && bodyData.getData().unmark_num <= 30) {
                            moreText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SearchResult>> call, Throwable t) {
                hideLoading();
                errorView.show();
            }
        });
    }

    /**
     * Shows the first keyword tag's name; onKeywordSearch keeps exactly one tag under this key.
     */
    private void syncKeywordTag() {
        if (filterDialog.selected.containsKey("keyword")) {
            searchTagText.setVisibility(View.VISIBLE);
            searchTagText.setText(filterDialog.selected.get("keyword").get(0).name);
        }
    }

    /**
     * Keeps the original models whose serialid matches a returned id, taking the first match for
     * each id, so an unknown id is skipped and a repeated id adds its model twice. The kept models
     * are sorted again by descending attention. For ids [b, a], where a has attention 9 and b has
     * 5, the chart gets [a, b].
     */
    private void filterByIds(List<String> ids) {
        if (CollectionUtils.isNotEmpty(ids)
                && CollectionUtils.isNotNull(motorView.getData())
                && CollectionUtils.isNotNull(motorView.getData().getMotorCarModels())) {
            List<CarModel> finalCarModels = new ArrayList<>();
            // Matching runs against the original list, not the current one, so each search starts
            // from all models rather than from the previous result.
            List<CarModel> carModels = motorView.getData().getOriginCarModels();
            for (String id : ids) {
                for (CarModel carModel : carModels) {
                    if (TextUtils.equals(id, carModel.serialid)) {
                        finalCarModels.add(carModel);
                        break;
                    }
                }
            }

            Collections.sort(finalCarModels, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    CarModel car1 = (CarModel) lhs;
                    CarModel car2 = (CarModel) rhs;

                    return Double.compare(car2.attention, car1.attention);
                }
            });
            motorView.getData().setMotorCarModels(finalCarModels);
            // refreshSigns redraws the chart with the kept models; the loading bar stays up 100 ms
            // longer, and onDestroy cancels that post if the screen closes first.
            motorView.refreshSigns();
            //隐藏加载状态
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 100);
        } else {
            // With nothing to match, the chart is left as it was.
            hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the session button is routed here. Each tap rebinds the items and callback; the
        // chosen dimension goes to the chart, and its label is shown with 推荐 appended.
        switch (v.getId()) {
            case R.id.rlSession: {
                EventReporter.onEvent(this, "101_motu", "点击推荐维度");
                sessionDialog.setItems(sortItems, new SessionDialog.Callback() {
                    @Override
                    public void onSelected(int selected, String text) {
                        motorView.setFilter(selected);
                        sessionText.setText(text + "推荐");
                    }
                });
                sessionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the session dialog is the action the guide waits for at step 4;
                        // it moves the guide to step 5 and disables the session button.
                        if (step == 4) {
                            step = 5;
                            updateStep();
                            sessionLayout.setEnabled(false);
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each checked radio opens its own dialog.
        if (checkedId == R.id.rbFilter) {
            EventReporter.onEvent(this, "101_motu", "点击筛选");
            filterDialog.setConfig(searchConfig);
        } else if (checkedId == R.id.rbGuide) {
            EventReporter.onEvent(this, "101_motu", "点击帮助");
            // Avoids showing a dialog window for an activity that is already closing.
            if (!isFinishing()) {
                guideDialog.show();
            }
        } else if (checkedId == R.id.rbSearch) {
            EventReporter.onEvent(this, "101_motu", "点击搜索");
            // Search does nothing until the config and its keyword list have loaded.
            if (searchConfig != null && searchConfig.keyWord != null) {
                searchDialog.open(searchConfig.keyWord, new SearchDialog.Callback() {
                    @Override
                    public void onSearch(String keyword) {
                        onKeywordSearch(keyword);
                    }
                });
            }
        }
    }

    public void onKeywordSearch(String keyword) {
        // An empty keyword is dropped.
        if (!TextUtils.isEmpty(keyword)) {
            EventReporter.onEvent(this, "101_motu", "开始自定义关键字搜索");
            if (filterDialog.selected.containsKey("keyword")) {
                //更新关键字
                filterDialog.selected.get("keyword").clear();
                SearchConfig.Tag pTag = new SearchConfig.Tag();
                pTag.name = keyword;
                pTag.val = keyword;
                filterDialog.selected.get("keyword").add(pTag);
            } else {
                //添加关键字
                SearchConfig.Tag pTag = new SearchConfig.Tag();
                pTag.name = keyword;
                pTag.val = keyword;
                List<SearchConfig.Tag> pTagArr = new ArrayList<>();
                pTagArr.add(pTag);
                filterDialog.selected.put("keyword", pTagArr);
            }
            loadMotors(filterDialog.getParams());
        }
    }

    public void loadPriceCount(String price) {
        // Adds the price to the map from getParams and asks only for counts. The more button shows
        // for 1 to 30 unmarked results and hides otherwise: 12 shows it, while 0 or 31 hides it. A
        // failure leaves the button as it was.
        Map<String, String> params = filterDialog.getParams();
        params.put("price", price);
        motorApi.getPriceCount(params).enqueue(new Callback<ApiResponse<PriceCount>>() {
            @Override
            public void onResponse(Call<ApiResponse<PriceCount>> call, Response<ApiResponse<PriceCount>> response) {
                ApiResponse<PriceCount> bodyData = response.body();
                if (bodyData != null && bodyData.getData() != null) {
                    if (bodyData.getCode() == 1) {
                        if (bodyData.getData().unmark_num <= 30 && bodyData.getData().unmark_num > 0) {
                            moreText.setVisibility(View.VISIBLE);
                        } else {
                            moreText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PriceCount>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed hideLoading so it does not run after destruction.
        handler.removeCallbacksAndMessages(null);
        // Overwrites the launch time recorded in initContent.
        AppLauncher.setLaunchTime(this, Long.MIN_VALUE);
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The first back press clears a selection or running animation on the chart; only when
        // neither is active does it close the screen.
        if (motorView != null && motorView.signRenderer != null && (motorView.signRenderer.hasSelection() || motorView.signRenderer.isAnimating())) {
            motorView.signRenderer.clearSelection();
            motorView.refresh();
        } else {
            finish();
        }
    }

    public void resetRadioGroup() {
        // 清除选中，不触发监听
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(this);
    }
}
