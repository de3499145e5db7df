/*
 * Shows the car series that match a filter condition passed in the launching Intent, as a paged
 * list with pull-to-refresh, load-more and a price-order switch. onCreate reads the condition,
 * renders it as a slash-separated summary and starts the first load. Refresh, load-more and the
 * two order menu items each adjust the condition's page or price order and call loadData again.
 * loadData joins each filter list into comma-separated values and queries CarApi. Its callbacks
 * append results to the series list handed to SeriesAdapter, then set the loading view, alert view
 * and load-more footer; tapping a row opens either the series info screen or
 * FindCarResultCarTypeActivity.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.FindCarConditionModel;
import cn.branonex.baojia.model.FindCarContentModel;
import cn.branonex.baojia.model.FindCarResultResponse;
import cn.branonex.baojia.model.FindCarResultSeriesModel;
import cn.branonex.baojia.ui.adapter.ListAdapter;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.LoadMoreHelper;
import cn.branonex.baojia.widget.PtrHeaderView;

import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FindCarResultActivity extends BaojiaBaseActivity {
    private TextView conditionText;
    private RecyclerView resultList;
    private SeriesAdapter adapter;
    /**
     * Resolved from ServiceLocator in the constructor, so it is ready before onCreate first calls
     * loadData.
     */
    CarApi carApi;
    /**
     * Filter state taken from the Intent; its page and price order are changed in place and the
     * whole object is re-sent on every request, so all paging state lives here.
     */
    private FindCarConditionModel condition;

    private boolean ascending = true;//默认价格从低到高
    /**
     * Rows accumulated across pages; handed to the adapter in onCreate, cleared whenever loading
     * restarts at page 1 and appended to on each successful page.
     */
    private List<FindCarResultSeriesModel> series = new ArrayList<>();
    private View loadingView;
    private PageAlertView alertView;

    private PtrFrameLayout refreshLayout;
    /**
     * Footer controller for the list; its no-more, retry and finished states are set only from the
     * request callbacks.
     */
    private LoadMoreHelper loadMoreHelper;

    public FindCarResultActivity() {
        carApi = ServiceLocator.get(CarApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_find_car_result);
        setTitle("选车神器");
        initMenu();
        conditionText = (TextView) findViewById(R.id.bj_find_car_result_condition_tv);
        resultList = (RecyclerView) findViewById(R.id.bj_find_car_result_rv);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        loadingView = findViewById(R.id.bj_loading_view);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        // The header is both set as the header view and registered as a UI handler, so it follows
        // the pull state as well as being shown.
        PtrHeaderView header = new PtrHeaderView(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1 and drops the old rows first, so the new first page
                // is not appended after stale ones.
                condition.setPage(1);
                series.clear();
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content cannot be pulled down any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Must be read before updateConditionText and loadData, which both use it; the handlers
        // above read it later, at refresh time.
        condition = getIntent().getParcelableExtra("extra_type");
        updateConditionText();
        adapter = new SeriesAdapter(this);
        adapter.setItems(series);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        loadMoreHelper = new LoadMoreHelper(this,R.drawable.bj_selector_shape_list_item_white);
        loadMoreHelper.setOnMoreListener(new LoadMoreHelper.OnMoreListener() {
            @Override
            public void onMore() {
                // Each load-more request asks for the next page; its rows are appended in the
                // callback rather than replacing the list.
                condition.setPage(condition.getPage() + 1);
                loadData();
            }
        });
        loadMoreHelper.setListView(resultList);
        adapter.setLoadMoreHelper(loadMoreHelper);
        // The list stays hidden behind the loading view until a page with rows arrives.
        resultList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Reset to 0 before the first request; this class sets it nowhere else, so later requests
        // send the same value.
        condition.setGet_count(0);
        loadData();
    }

    /**
     * Builds the order menu and keeps its title and check icons in step with the chosen order. The
     * initial state follows ascending, which is still true here, so the ascending entry starts
     * checked.
     */
    private void initMenu() {
        toolbar.inflateMenu(R.menu.bj_find_car_result_order_menu);
        toolbar.addCustomView(View.inflate(this, R.layout.bj_find_car_result_order_arrow, null), Gravity.RIGHT);
        final MenuItem orderItem = toolbar.getMenu().findItem(R.id.order_menu);
        final MenuItem ascItem = toolbar.getMenu().findItem(R.id.asc);
        final MenuItem descItem = toolbar.getMenu().findItem(R.id.desc);
        if (ascending) {
            orderItem.setTitle(R.string.bj_find_car_result_order_asc);
            ascItem.setIcon(R.drawable.bj_find_car_result_order_checked);
            descItem.setIcon(0);
        } else {
            orderItem.setTitle(R.string.bj_find_car_result_order_desc);
            ascItem.setIcon(0);
            descItem.setIcon(R.drawable.bj_find_car_result_order_checked);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each order choice reloads from page 1 before the menu is updated; returning
                // false leaves the event unconsumed.
                if (item.getItemId() == R.id.asc) {
                    sortByPriceAsc();
                    orderItem.setTitle(R.string.bj_find_car_result_order_asc);
                    ascItem.setIcon(R.drawable.bj_find_car_result_order_checked);
                    descItem.setIcon(0);
                } else if (item.getItemId() == R.id.desc) {
                    sortByPriceDesc();
                    orderItem.setTitle(R.string.bj_find_car_result_order_desc);
                    ascItem.setIcon(0);
                    descItem.setIcon(R.drawable.bj_find_car_result_order_checked);
                }
                return false;
            }
        });
    }

    /**
     * Builds the filter summary: the price range first, then each label group joined by '/'. Price
     * is expected in 'min-max' form. Examples: '0-10' gives '10万以下', '20-9999' gives '20万以上',
     * '5-10' gives '5-10万' and '0-9999' gives '全部价格'. With price '0-10', model levels [A] and all
     * other groups empty, the text is '10万以下/A'. If nothing is appended the text is '全部条件'; a null
     * condition leaves the text unchanged.
     */
    private void updateConditionText() {
        if (condition != null) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(condition.getPrice())) {
                String minPrice = condition.getPrice().substring(0, condition.getPrice().indexOf("-"));
                String maxPrice = condition.getPrice().substring(condition.getPrice().indexOf("-") + 1);
                if (TextUtils.equals("0", minPrice) && TextUtils.equals("9999", maxPrice)) {
                    sb.append("全部价格");
                } else {
                    if (TextUtils.equals("0", minPrice)) {
                        sb.append(String.format("%s万以下", maxPrice));
                    } else if (TextUtils.equals("9999", maxPrice)) {
                        sb.append(String.format("%s万以上", minPrice));
                    } else {
                        sb.append(String.format("%s万", condition.getPrice()));
                    }
                }
                // The separator after the price is added only when model levels follow it.
                if (!condition.getModel_level().isEmpty() && sb.length() > 0) {
                    sb.append("/");
                }
            }
            // Each group is told whether the next group is non-empty, which puts a '/' between
            // consecutive groups; the last group passes false so the text never ends in '/'.
            appendNames(condition.getModel_level(), !condition.getCountry().isEmpty(), sb);
            appendNames(condition.getCountry(), !condition.getConstruct().isEmpty(), sb);
            appendNames(condition.getConstruct(), !condition.getConfig().isEmpty(), sb);
            appendNames(condition.getConfig(), !condition.getExhaust().isEmpty(), sb);
            appendNames(condition.getExhaust(), !condition.getFuel_type().isEmpty(), sb);
            appendNames(condition.getFuel_type(), !condition.getDrive_type().isEmpty(), sb);
            appendNames(condition.getDrive_type(), !condition.getTransmission_type().isEmpty(), sb);
            appendNames(condition.getTransmission_type(), !condition.getSeat_num().isEmpty(), sb);
            appendNames(condition.getSeat_num(), false, sb);
            if (sb.length() <= 0) {
                conditionText.setText("全部条件");
            } else {
                conditionText.setText(sb.toString());
            }
        }
    }

    /**
     * Appends the names joined by '/', e.g. [A, B] gives 'A/B'; an empty list appends nothing.
     * With appendDiagonal set and text already present, a trailing '/' is added ahead of the next
     * group.
     */
    private void appendNames(List<FindCarContentModel> models, boolean appendDiagonal, StringBuilder sb) {
        Iterator<FindCarContentModel> modelIterator = models.iterator();
        while (modelIterator.hasNext()) {
            FindCarContentModel model = modelIterator.next();
            if (modelIterator.hasNext()) {
                sb.append(String.format("%s/", model.getName()));
            } else {
                sb.append(model.getName());
            }
        }
        if (appendDiagonal) {
            if (sb.length() > 0) {
                sb.append("/");
            }
        }
    }

    /**
     * Switches to descending order and reloads from page 1, clearing the rows and showing the
     * loading view so the two orders never mix in one list.
     */
    private void sortByPriceDesc() {
        ascending = false;
        condition.setPrice_order("desc");
        condition.setPage(1);
        series.clear();
        loadingView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Mirror of sortByPriceDesc for ascending order; both paths reset the page before loading.
     */
    private void sortByPriceAsc() {
        ascending = true;
        condition.setPrice_order("asc");
        condition.setPage(1);
        series.clear();
        loadingView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Sends one request for the current page and order. Each filter list is flattened to its
     * getVal values joined by commas, e.g. values 1 and 3 give '1,3' and an empty list gives ''.
     * Price, page, page size, price order and get_count are passed as stored. Does nothing when
     * condition is null.
     */
    private void loadData() {
        if (condition != null) {
            Iterator<FindCarContentModel> models = condition.getModel_level().iterator();
            StringBuilder sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String model_level = sb1.toString();

            models = condition.getCountry().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String country = sb1.toString();

            models = condition.getConstruct().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String construct = sb1.toString();

            models = condition.getConfig().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String config = sb1.toString();

            models = condition.getExhaust().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String exhaust = sb1.toString();

            models = condition.getFuel_type().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String fuel_type = sb1.toString();

            models = condition.getDrive_type().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String drive_type = sb1.toString();

            models = condition.getTransmission_type().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String transmission_type = sb1.toString();

            models = condition.getSeat_num().iterator();
            sb1 = new StringBuilder();
            while (models.hasNext()) {
                FindCarContentModel model = models.next();
                if (models.hasNext()) {
                    sb1.append(String.format("%s,", model.getVal()));
                } else {
                    sb1.append(model.getVal());
                }
            }
            String seat_num = sb1.toString();

            // The callbacks read condition.getPage() when the response arrives, not when the
            // request was sent, so the page-1 checks below use the page at that moment.
            carApi.findCarResult(condition.getPrice(), model_level, country, construct, config, exhaust, fuel_type,
                    drive_type, transmission_type, seat_num, condition.getPage(),
                    condition.getPage_size(), condition.getPrice_order(), condition.getGet_count())
                    .enqueue(new Callback<FindCarResultResponse>() {
                        @Override
                        public void onResponse(Call<FindCarResultResponse> call,
                                               Response<FindCarResultResponse> response) {
                            // Responses that arrive after the activity is gone are dropped without
                            // touching any view.
                            if (!isActivityDead()) {
                                FindCarResultResponse resp = response.body();
                                // The loading view and refresh indicator are cleared on every live
                                // response, whatever it contains.
                                loadingView.setVisibility(View.GONE);
                                refreshLayout.refreshComplete();
                                if (resp != null) {
                                    // Rows are taken only for code 1 with a non-empty seriesitems
                                    // list.
                                    if (resp.getCode() == 1 && resp.getData() != null
                                            && resp.getData().getSeriesitems() != null
                                            && resp.getData().getSeriesitems().size() > 0) {
                                        // A first page whose totalspeccount is zero or less shows
                                        // the empty alert and leaves the returned rows out.
                                        if (resp.getData().getTotalspeccount() <= 0
                                                && condition.getPage() == 1) {
                                            loadMoreHelper.showNoMore();
                                            alertView.showAlert("没有相关车型", R.drawable.bj_alert_history);
                                        } else {
                                            resultList.setVisibility(View.VISIBLE);
                                            series.addAll(resp.getData().getSeriesitems());
                                            alertView.hideAlert();
                                            // A short page ends paging: with page_size 20, a page
                                            // of 12 rows shows no-more, while 20 rows leaves the
                                            // footer ready for the next page.
                                            if (resp.getData().getSeriesitems().size() < condition.getPage_size()) {
                                                loadMoreHelper.showNoMore();
                                            } else {
                                                loadMoreHelper.finishLoading(false);
                                            }
                                        }
                                    } else if (resp.getCode() == 1 && resp.getData() == null) {
                                        loadMoreHelper.showNoMore();
                                        if (condition.getPage() == 1) {
                                            alertView.showAlert("没有相关车型", R.drawable.bj_alert_history);
                                        }
                                    } else {
                                        // Any other case, including a code other than 1 or code 1
                                        // with data but an empty or null seriesitems list, stops
                                        // paging and shows the failure alert on page 1.
                                        loadMoreHelper.showNoMore();
                                        if (condition.getPage() == 1) {
                                            alertView.showAlert("获取数据失败", R.drawable.bj_widget_tips_dialog_fail_icon);
                                        }
                                    }
                                } else {
                                    // A missing body is handled like a failed page.
                                    loadMoreHelper.showNoMore();
                                    if (condition.getPage() == 1) {
                                        alertView.showAlert("获取数据失败", R.drawable.bj_widget_tips_dialog_fail_icon);
                                    }
                                }
                                // Notified on every live response, so the adapter reflects rows
                                // added or cleared earlier.
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<FindCarResultResponse> call, Throwable t) {
                            if (!isActivityDead()) {
                                refreshLayout.refreshComplete();
                                loadingView.setVisibility(View.GONE);
                                // A failure empties the rows only when the first page failed; on
                                // later pages the loaded rows stay above the retry footer.
                                if (condition.getPage() == 1) {
                                    series.clear();
                                }
                                adapter.notifyDataSetChanged();
                                // On page 1 the network alert covers the emptied list; on later
                                // pages the rows stay and a retry footer is offered instead.
                                if (condition.getPage() == 1) {
                                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                                } else {
                                    loadMoreHelper.showRetry("点击重新加载", true);
                                    alertView.hideAlert();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Binds the activity's series rows; the load-more footer is attached through setLoadMoreHelper
     * in onCreate.
     */
    class SeriesAdapter extends ListAdapter {
        private Context context;

        public SeriesAdapter(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void setItems(List datas) {
            super.setItems(datas);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they do not stay with a row across reloads or reordering.
            return position;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return createSeriesHolder(parent, viewType);
        }

        @Override
        protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            bindSeries((SeriesViewHolder) holder, position);
        }

        protected SeriesViewHolder createSeriesHolder(ViewGroup parent, int viewType) {
            return new SeriesViewHolder(LayoutInflater.from(context).inflate(R.layout.bj_find_car_result_item, parent, false));
        }

        /**
         * Text fields and the image are set only when the model has a value for them. Image URLs
         * containing '{0}' get '3' substituted before loading. Both click targets capture this
         * row's model and position at bind time.
         */
        protected void bindSeries(SeriesViewHolder holder, final int position) {
            final FindCarResultSeriesModel model = (FindCarResultSeriesModel) getItem(position);
            if (!TextUtils.isEmpty(model.getImg())) {
                String url = model.getImg();
                if (model.getImg().contains("{0}")) {
                    url = model.getImg().replace("{0}", "3");
                }
                ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(url)
                        .into(holder.carImage).build());
            }
            if (!TextUtils.isEmpty(model.getName())) {
                holder.carName.setText(model.getName());
            }
            if (!TextUtils.isEmpty(model.getPrice())) {
                holder.carPrice.setText(model.getPrice());
            }
            if (model.getCount() > 0) {
                holder.countText.setText(context.getResources()
                        .getString(R.string.bj_find_car_result, model.getCount()));
            }
            holder.carTypeInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position goes as a string, together with the fixed source tag
                    // 'homeMagic'.
                    CarInfoMainActivity.enter(FindCarResultActivity.this, model.getName(), model.getId(), String.valueOf(position), "homeMagic", null);
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FindCarResultActivity.this, FindCarResultCarTypeActivity.class);
                    // The whole series model is passed under 'extra_type', the key
                    // FindCarResultCarTypeActivity reads back.
                    intent.putExtra("extra_type", model);
                    startActivity(intent);
                }
            });
        }

        /**
         * Looks up the row's views once per inflated item, so binding does not repeat findViewById
         * calls.
         */
        class SeriesViewHolder extends RecyclerView.ViewHolder {
            private ImageView carImage;
            private TextView carName;
            private TextView carPrice;
            private RelativeLayout detailLayout;
            private TextView countText;
            private LinearLayout carTypeInfoLayout;

            public SeriesViewHolder(View itemView) {
                super(itemView);
                carImage = (ImageView) itemView.findViewById(R.id.car_img);
                carName = (TextView) itemView.findViewById(R.id.car_name);
                carPrice = (TextView) itemView.findViewById(R.id.car_price);
                detailLayout = (RelativeLayout) itemView.findViewById(R.id.bj_find_car_result_detail);
                countText = (TextView) itemView.findViewById(R.id.bj_find_car_result_count_tv);
                carTypeInfoLayout = (LinearLayout) itemView.findViewById(R.id.bj_find_car_result_car_type_info);
            }
        }
    }
}
