/*
 * Edits the options of a ranking poll in one of two modes, short text options or car models,
 * chosen by rankType and set by setRankTexts or setCarModels. Rows live in a RecyclerView driven
 * by EditRankAdapter. In text mode, tapping a row or an add button opens CommonEditActivity for a
 * result, and the text comes back through onActivityResult. Car picks arrive as CarSelectedEvent
 * on EventBus, which is registered at construction and unregistered in release. ScrollCheckTask
 * decides whether the add button sits as a list footer or as a fixed view, and each mode allows at
 * most 10 entries.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.ui.SelectCarBrandActivity;

import com.dratetia.libraries.clforum.CommonEditActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.adapter.EditRankAdapter;
import cn.branonex.baojia.event.CarSelectedEvent;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.utils.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditRankView extends RelativeLayout {
    private RecyclerView carList;
    private EditRankAdapter adapter;
    private TextView bottomAddView;
    private TextView addCarView;
    /**
     * Row being edited, read from the tapped view's tag; -1 means the next edit result is appended
     * instead of replacing a row. In car mode it indexes carModels.
     */
    private int selectedIndex;

    private List<String> rankTexts = new ArrayList<>();
    /**
     * Car mode entries; getCarModels returns this same list object.
     */
    List<ForumCarModel> carModels = new ArrayList<>();

    // 0: 文字选项, 1: 车型
    private int rankType;

    /**
     * One shared Runnable, so every post and postDelayed call queues the same task, and each run
     * measures the list again.
     */
    private ScrollCheckTask scrollCheckTask = new ScrollCheckTask();

    public EditRankView(Context context) {
        this(context, null);
    }

    public EditRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setType(int type) {
        this.rankType = type;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_edit_car_rank, this, true);
        carList = (RecyclerView) findViewById(R.id.send_view_car_list);
        carList.setLayoutManager(new LinearLayoutManager(getContext()));
        carList.setFocusableInTouchMode(false);
        addCarView = (TextView) findViewById(R.id.send_view_add_car);
        // The cast requires the view to be created with an Activity context, since edits are
        // requested through startActivityForResult.
        adapter = new EditRankAdapter((Activity) getContext());
        // The footer is inflated against carList for its layout params but is not attached to it;
        // the adapter shows it, and ScrollCheckTask may swap it for addCarView.
        bottomAddView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.clforum_edit_car_rank_bottom, carList, false);
        adapter.addFooterView(bottomAddView);
        addCarView.setVisibility(GONE);
        carList.setAdapter(adapter);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read as the row's index into rankTexts or carModels.
                selectedIndex = (int) v.getTag();
                if (rankType == 0) {
                    // 处理文字短排
                    Intent intent = new Intent(getContext(), CommonEditActivity.class);
                    intent.putExtra("extra_title", "文字投票");
                    intent.putExtra("extra_content", ((TextView) v).getText().toString());
                    // Editor limits are at least 1 and at most 16 characters over at most 5 lines,
                    // and request code 100 is the same one used when adding.
                    intent.putExtra("extra_min_size", 1);
                    intent.putExtra("extra_max_line", 5);
                    intent.putExtra("extra_max_size", 16);
                    intent.putExtra("extra_hint", "最多可输入16个字");
                    ((Activity) getContext()).startActivityForResult(intent, 100);
                } else {
                    // Car rows are not edited here; the tap opens the car-style page for that car
                    // id through CourierManager.
                    String carId = carModels.get(selectedIndex).getCar_id();
                    CourierManager.getInstance().openUri(v.getContext(), Uri.parse("autopaiwz://clchexingku/car/style/" + carId));
                }
            }
        });
        adapter.setCountListener(new SendRankView.CountListener() {
                      @Override
                      public void onCountChanged(int count) {
                          // The 200 ms delay gives the list time to lay out the changed rows
                          // before ScrollCheckTask measures the last visible one.
                          postDelayed(scrollCheckTask, 200);
                      }
                  }
        );
        bottomAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog(view);
            }
        });
        addCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog(view);
            }
        });
        // Stays registered until release() is called.
        EventBus.getDefault().register(this);
    }

    private void showAddDialog(View view) {
        if (rankType == 1) {
            // The limit of 10 is checked before the picker opens, and it is checked again when the
            // event arrives.
            if (carModels.size() >= 10) {
                ToastUtils.show(getContext(), "哎呀，不能超过10个车型哦!");
            } else {
                SelectCarBrandActivity.enter(view.getContext(), "inside", "0");
            }
        } else {
            if (rankTexts.size() >= 10) {
                ToastUtils.show(getContext(), "最多只能添加10个选项哦!");
            } else {
                // -1 marks an add, so onActivityResult appends instead of overwriting a row.
                selectedIndex = -1;
                Intent intent = new Intent(getContext(), CommonEditActivity.class);
                intent.putExtra("extra_title", "文字投票");
                intent.putExtra("extra_content", "");
                intent.putExtra("extra_min_size", 1);
                intent.putExtra("extra_max_line", 5);
                intent.putExtra("extra_max_size", 16);
                intent.putExtra("extra_hint", "最多可输入16个字");
                ((Activity) getContext()).startActivityForResult(intent, 100);
            }
        }
    }


    /**
     * Switches to car mode and replaces the list contents; addCarView is marked selected when the
     * list holds 10 or more entries.
     */
    public void setCarModels(List<ForumCarModel> models) {
        rankType = 1;
        carModels.clear();
        carModels.addAll(models);
        adapter.setCarModels(carModels);
        adapter.notifyDataSetChanged();

        if (carModels.size() >= 10) {
            addCarView.setSelected(true);
        } else {
            addCarView.setSelected(false);
        }
        addCarView.setText("添加车型");
        bottomAddView.setText("添加车型");
        // Posted rather than run, so the check comes after the current pass that follows the data
        // change.
        post(scrollCheckTask);
    }

    public void setRankTexts(List<String> texts) {
        rankType = 0;
        rankTexts.clear();
        rankTexts.addAll(texts);
        adapter.setRankTexts(rankTexts);
        adapter.notifyDataSetChanged();
        if (rankTexts.size() >= 10) {
            addCarView.setSelected(true);
        } else {
            addCarView.setSelected(false);
        }
        addCarView.setText("添加文字选项");
        bottomAddView.setText("添加文字选项");
        post(scrollCheckTask);
    }

    public List<ForumCarModel> getCarModels() {
        return carModels;
    }

    public List<String> getRankTexts() {
        return rankTexts;
    }

    /**
     * Call this when the view is discarded; it undoes the EventBus registration made in initView
     * and empties both lists.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        carModels.clear();
        rankTexts.clear();
    }

    /**
     * 列表超出屏幕时显示固定的添加按钮，否则把添加按钮放在列表底部
     */
    public class ScrollCheckTask implements Runnable {
        /**
         * If no row is visible, the layout manager gives no view for the looked-up position, and
         * the add button is put back at the bottom of the list.
         */
        @Override
        public void run() {
            // location[1] is the row's top on screen, and adding its height gives its bottom edge.
            int[] location = new int[2];
            LinearLayoutManager layoutManager = (LinearLayoutManager) carList.getLayoutManager();
            View lastVisibleView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
            if (lastVisibleView != null) {
                lastVisibleView.getLocationOnScreen(location);
            }
            // Example: a last visible row with its top at 1800 and a height of 150 ends at 1950.
            // Against a second screen-size value of 1920 the list overflows, so the footer is
            // removed and the fixed addCarView is shown.
            if (lastVisibleView != null && location[1] + lastVisibleView.getHeight() >= DeviceInfo.getScreenSize(getContext()).second) {
                adapter.removeFooterView();
                addCarView.setVisibility(VISIBLE);
            } else {
                addCarView.setVisibility(GONE);
                adapter.addFooterView(bottomAddView);
            }
        }
    }

    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        // 处理车型排
        if (carModels.size() >= 10) {
            // A full list refuses the pick and keeps addCarView marked selected.
            ToastUtils.show(getContext(), "哎呀，不能超过10个车型哦!");
            addCarView.setSelected(true);
        } else {
            String carModel = event.carId;
            String carName = event.carName;
            String carSeries = event.carSeries;
            String fullLogo = event.seriesLogo;
            ForumCarModel model = new ForumCarModel();
            model.setCar_id(carModel);
            model.setCar_name(carName);
            model.setCar_series(carSeries);
            model.setSeries_logo(fullLogo);
            // contains relies on ForumCarModel.equals, so what counts as a duplicate follows that
            // method.
            if (carModels.contains(model)) {
                ToastUtils.show(getContext(), "该车型已添加,不可重复添加");
            } else {
                carModels.add(model);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                if (carModels.size() >= 10) {
                    addCarView.setSelected(true);
                } else {
                    addCarView.setSelected(false);
                }
                // Measures again after the new row is laid out, as the count listener does.
                postDelayed(scrollCheckTask, 200);
            }
        }
    }

    /**
     * This is not a View callback, so results reach it only when the owner passes them on. Only
     * non-null data is used: with selectedIndex on a row the text replaces that row, and at -1 it
     * is appended.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理文字短排
        if (data != null) {
            String rankText = data.getStringExtra("extrs_ret");
            if (selectedIndex >= 0) {
                rankTexts.set(selectedIndex, rankText);
                adapter.notifyItemChanged(selectedIndex);
            } else {
                rankTexts.add(rankText);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
            }
        }
    }

}
