/*
 * Shows the car types of one car series as year tabs, each tab listing the types grouped by an
 * engine key. onCreate reads the series and the show-all flag from the intent, and loadCarTypes
 * then fetches the list asynchronously. On a non-empty success, groupCarTypes fills
 * carTypesByYear, and buildCategoryTabs adds one tab per year and clicks the first, which hands
 * that year's groups to the adapter. Tapping a type passes it to onSelectCarType as a one-element
 * array. When the server answered with an empty list, onDestroy posts a CarSelectedEvent with type
 * -1.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.ui.adapter.CarTypeAdapter;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.api.CarApi;

import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectCarTypeActivity extends BaojiaBaseActivity {

    private RecyclerView carTypeList;
    private PageAlertView alertView;
    private View loadingView;
    private LinearLayout categoryContainer;

    CarSeries series;
    /**
     * Maps a year string to its ordered groups, where each pair holds a display label and the car
     * types sharing one engine key, cheapest first. Only groupCarTypes fills it, and the tab click
     * handlers read it.
     */
    private HashMap<String, List<Pair<String, List<CarType>>>> carTypesByYear = new HashMap<String, List<Pair<String, List<CarType>>>>();
    private CarTypeAdapter carTypeAdapter;
    /**
     * Child index of the tab currently shown in blue. It starts at 0, so the first automatic click
     * greys and then recolours that same tab.
     */
    private int selectedCategory = 0;
    /**
     * Set only when a successful response carries an empty list. A failed request leaves it false,
     * so onDestroy then posts nothing.
     */
    private boolean noCarTypes = false;
    /**
     * Overwritten in onCreate with the intent extra, which is null when the extra was never put.
     * It is passed as the last argument of getCarTypes.
     */
    private String showAll = "0";
    CarApi carTypeApi = ServiceLocator.get(CarApi.class);

    String enterFrom;

    /**
     * 进入页面
     *
     * @param context
     * @param series  车系
     */
    public static void enter(Context context, CarSeries series, String showAllCarType) {
        // This overload records the entry point as "inside"; the four-argument overload lets the
        // caller name it.
        Intent intent = new Intent(context, SelectCarTypeActivity.class);
        intent.putExtra("extra_enter_from", "inside");
        intent.putExtra("extra_string_series", series);
        intent.putExtra("extra_show_all", showAllCarType);
        context.startActivity(intent);
    }

    public static void enter(Context context, String enterFrom, CarSeries series, String showAllCarType) {
        Intent intent = new Intent(context, SelectCarTypeActivity.class);
        intent.putExtra("extra_enter_from", enterFrom);
        intent.putExtra("extra_string_series", series);
        intent.putExtra("extra_show_all", showAllCarType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_select_car_type);
        // The series extra must be present, because updateTitle and loadCarTypes dereference it
        // straight away.
        series = (CarSeries) getIntent().getSerializableExtra("extra_string_series");
        showAll = getIntent().getStringExtra("extra_show_all");
        enterFrom = getIntent().getStringExtra("extra_enter_from");
        updateTitle();
        initViews();
        // Views must be found before loading, since loadCarTypes shows the loading view and its
        // callbacks use the alert view and list.
        loadCarTypes();
    }

    private void updateTitle() {
        setTitle(series.getAliasName());
    }

    private void initViews() {
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        loadingView = findViewById(R.id.bj_loading_view);

        carTypeList = (RecyclerView) findViewById(R.id.bj_carinfo_main);
        carTypeAdapter = new CarTypeAdapter(this);
        carTypeList.setLayoutManager(new LinearLayoutManager(this));
        carTypeList.setAdapter(carTypeAdapter);
        carTypeAdapter.setOnCarTypeSelectListener(new CarTypeAdapter.OnCarTypeSelectListener() {
            @Override
            public void onSelect(CarType carType) {
                // Wraps the single tapped type in an array and passes it on with CAR_TYPE and
                // true.
                CarType[] carTypes = new CarType[]{carType};
                onSelectCarType(carTypes, CarSelectedEvent.CAR_TYPE, true);
            }
        });

        categoryContainer = (LinearLayout) findViewById(R.id.bj_carinfo_select_cate);
    }

    private void loadCarTypes() {
        loadingView.setVisibility(View.VISIBLE);
        // The request runs asynchronously. Both callbacks return early when isActivityDead reports
        // true, so no view is touched after that point.
        carTypeApi.getCarTypes(series.getSerialID(), "", showAll).enqueue(new Callback<CarTypeResponse>() {
            @Override
            public void onResponse(Call<CarTypeResponse> call, Response<CarTypeResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                // Success needs a body with code 1 and non-null data. Anything else, including a
                // response whose body is null, shows the network alert.
                if (response != null && response.body() != null && response.body().getCode() == 1
                        && response.body().getData() != null) {
                    if (response.body().getData().getList() != null
                            && response.body().getData().getList().size() > 0) {
                        //有车型
                        alertView.hideAlert();
                        groupCarTypes(response.body().getData());
                        carTypeList.setVisibility(View.VISIBLE);
                    } else {
                        //无车型
                        alertView.showAlert("没有相关车系信息", R.drawable.bj_alert_history);
                        noCarTypes = true;
                    }
                } else {
                    alertView.showAlert("网络异常", R.drawable.bj_alert_history);
                }
                // Reached on every path of onResponse past the liveness check, so the loading view
                // is always hidden afterwards.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CarTypeResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    private void groupCarTypes(CarSeries series1) {
        if (series1 != null) {
            // Copies the alias and market attribute returned by the server onto the series from
            // the intent, then refreshes the title with the new alias.
            series.setAliasName(series1.getAliasName());
            series.setMarket_attribute(series1.getMarket_attribute());
            updateTitle();
            List<CarType> carTypes = series1.getList();
            List<String> years = new ArrayList<String>();
            List<Pair<Float, Float>> displacements = new ArrayList<Pair<Float, Float>>();
            // Collects distinct years, in response order, from cars that have market attributes. A
            // car without them belongs to no year and never appears in a tab.
            for (CarType type : carTypes) {
                if (type.getMarket_attribute() != null) {
                    if (!years.contains(type.getMarket_attribute().getYear())) {
                        years.add(type.getMarket_attribute().getYear());
                    }
                }
            }
            // Sorts years newest first by numeric value, so "2019", "2021", "2020" become "2021",
            // "2020", "2019".
            Collections.sort(years, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    String year1 = (String) o1;
                    String year2 = (String) o2;
                    return compareYear(year1, year2);
                }

                public int compareYear(String year1, String year2) {
                    if (Float.parseFloat(year1) > Float.parseFloat(year2)) {
                        return -1;
                    } else if (Float.parseFloat(year1) < Float.parseFloat(year2)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // Builds distinct engine keys: (exhaust, max power) when the exhaust string is
            // non-empty, otherwise (0, peak power). Pair equality compares both values, so cars
            // with the same key share one entry.
            for (CarType carType : carTypes) {
                if (!TextUtils.isEmpty(carType.getExhaust_str())) {
                    Pair<Float, Float> pair = new Pair<Float, Float>(carType.getExhaust(), carType.getMax_power());
                    if (!displacements.contains(pair)) {
                        displacements.add(pair);
                    }
                } else {
                    Pair<Float, Float> pair = new Pair<Float, Float>(0f, carType.getPeak_power());
                    if (!displacements.contains(pair)) {
                        displacements.add(pair);
                    }
                }
            }
            // Sorts keys ascending by first value, then by second. For example, (1.5,110),
            // (0,150), (1.5,96) become (0,150), (1.5,96), (1.5,110), so keys with first value 0
            // come first.
            Collections.sort(displacements, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    Pair<Float, Float> first = (Pair<Float, Float>) o1;
                    Pair<Float, Float> second = (Pair<Float, Float>) o2;
                    return compareDisplacement(first, second);
                }

                public int compareDisplacement(Pair<Float, Float> o1, Pair<Float, Float> o2) {
                    if (o1.first > o2.first) {
                        return 1;
                    } else if (o1.first < o2.first) {
                        return -1;
                    } else {
                        if (o1.second > o2.second) {
                            return 1;
                        } else if (o1.second < o2.second) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
            // For each year, walks the keys in sorted order and gathers the cars of that year that
            // match the key. A key with no car in that year is skipped, so group order follows key
            // order.
            for (final String year : years) {
                List<Pair<String, List<CarType>>> carTypesInYear = new ArrayList<Pair<String, List<CarType>>>();
                for (final Pair<Float, Float> pair : displacements) {
                    String displacement = "";
                    List<CarType> carTypesIn = new ArrayList<CarType>();
                    for (CarType carType : carTypes) {
                        // Every car gets the alias copied onto the series above as its series
                        // name, whether or not it matches.
                        carType.setSeriesName(this.series.getAliasName());
                        if (carType.getMarket_attribute() != null) {
                            if (TextUtils.equals(carType.getMarket_attribute().getYear(), year)) {
                                // Matches by exact float equality against the same key the car was
                                // grouped under: exhaust and max power, or 0 and peak power for a
                                // car with no exhaust string.
                                if (!TextUtils.isEmpty(carType.getExhaust_str())
                                        ? (carType.getExhaust() == pair.first && carType.getMax_power() == pair.second)
                                        : (pair.first == 0f && carType.getPeak_power() == pair.second)) {
                                    // The label is rebuilt on each match, so a group shows the
                                    // text of its last matching car. A key whose first value is 0
                                    // gets the electric form with peak power; any other key gets
                                    // exhaust/max power plus add_press_type.
                                    displacement = pair.first != 0 ? String.format("%s/%s %s", carType.getExhaust_str(), carType.getMax_power_str(), carType.getAdd_press_type()) : String.format("电动车/%s", carType.getPeak_power_str());
                                    carTypesIn.add(carType);
                                }
                            }
                        }
                    }
                    if (carTypesIn.size() != 0) {
                        // Sorts the group by official reference price, ascending, after removing
                        // "万"; for example, "12.98万" parses to 12.98.
                        Collections.sort(carTypesIn, new Comparator<Object>() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                CarType first = (CarType) o1;
                                CarType second = (CarType) o2;
                                return compareReferPrice(first, second);
                            }

                            public int compareReferPrice(CarType o1, CarType o2) {
                                float price1 = 0f, price2 = 0f;
                                try {
                                    // A missing price or text that does not parse after stripping
                                    // "万" leaves that price at 0, so such cars compare equal to
                                    // each other and sort before any priced car.
                                    price1 = Float.parseFloat(o1.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                                } catch (Exception ignored) {
                                }
                                try {
                                    price2 = Float.parseFloat(o2.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                                } catch (Exception ignored) {
                                }
                                if (price1 > price2) {
                                    return 1;
                                } else if (price1 < price2) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // Only non-empty groups are kept, paired with the label of their last
                        // matching car.
                        carTypesInYear.add(new Pair<String, List<CarType>>(displacement, carTypesIn));
                    }
                }
                // A year is stored only when at least one group matched it.
                if (carTypesInYear.size() > 0) {
                    carTypesByYear.put(year, carTypesInYear);
                }
            }
            // Tabs follow the sorted years, so tab index 0 is the newest year.
            buildCategoryTabs(years);
        }
    }

    private void buildCategoryTabs(List<String> years) {
        // Clears any earlier tabs so indexes line up with the years list passed in.
        categoryContainer.removeAllViews();
        int position = 0;
        for (final String year : years) {
            final TextView tab = new TextView(this);
            // Final copies give each click listener its own index and year.
            final int tempPosition = position;
            tab.setTag(year);
            tab.setText(String.format("%s款", year));
            tab.setPadding(DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            tab.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bj_selector_car_click));
            tab.setTextColor(getResources().getColor(R.color.bj_gray));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Greys the previously selected tab, colours this one blue, records its index
                    // and shows its year's groups. Nothing changes if no child sits at the stored
                    // index.
                    TextView selectedTab = (TextView) categoryContainer
                            .getChildAt(selectedCategory);
                    if (selectedTab != null) {
                        selectedTab.setTextColor(getResources().getColor(
                                R.color.bj_gray));
                        tab.setTextColor(getResources().getColor(
                                R.color.bj_blue));
                        selectedCategory = tempPosition;
                        carTypeAdapter.setData(carTypesByYear.get(year));
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first tab gets a left margin, which offsets the row from the container
            // edge.
            if (position == 0) {
                params.leftMargin = DimenUtils.dpToPx(5);
            }
            categoryContainer.addView(tab, params);
            position++;
        }
        // Opens the first tab; if years is empty (all cars lack market attributes) no tab is
        // opened.
        if (categoryContainer.getChildCount() > 0) {
            categoryContainer.getChildAt(0).performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts only when the server answered with an empty list and no year was grouped. The
        // event's type is set directly to -1.
        if (carTypesByYear.size() == 0 && noCarTypes) {
            //没有车型信息
            CarSelectedEvent event = new CarSelectedEvent();
            event.type = -1;
            EventBus.getDefault().post(event);
        }
    }
}
