/*
 * Lets the user pick a car brand and then one of its series, handing the choice to
 * SelectCarTypeActivity. On create it requests the full brand list and a hot-brand list at the
 * same time. The full list is grouped by first spelling letter into a pinned-section list; its
 * first section holds a single placeholder row that shows the hot-brand grid instead. Tapping a
 * brand, from either list, records the brand in shared fields, opens the right drawer and loads
 * that brand's series. Tapping a series builds a CarSeries from those fields and closes this
 * screen.
 */
package cn.branonex.baojia.ui;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.AppContext;
import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.BrandItem;
import cn.branonex.baojia.model.BrandListResponse;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.model.SerialListResponse;
import cn.branonex.baojia.ui.adapter.SerialAdapter;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.bumptech.glide.RequestManager;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SelectCarBrandActivity extends BaojiaBaseActivity {
    private DrawerLayout drawerLayout;
    private StickyListSideBar sideBar;
    private RelativeLayout rightDrawerLayout;
    private ListView carSubList;
    private PageAlertView brandAlert;
    private PageAlertView carSubAlert;
    private View loadingView;
    private View hotBrandView;
    private GridView hotGridView;
    private HotBrandAdapter hotAdapter;

    private RequestManager imageLoader;
    /**
     * Set on each brand tap and read later when a series is tapped, so the series row always
     * carries the brand tapped most recently.
     */
    private long selectedMasterId;   //当前选中品牌的id
    private String brandName;
    private String brandLogo;
    private String showAll;
    private String enterFrom;
    private String serialId;

    /**
     * Holds a row position in whichever list was tapped last, grid or brand list; nothing in this
     * class reads it back.
     */
    private int selectedIndex = -1;
    private int screenWidth;

    private PinnedSectionListView carListView;
    private BrandListAdapter brandAdapter;
    private SerialAdapter carSubAdapter;

    /**
     * Resolved once per instance; every network request below goes through this API.
     */
    CarApi carApi = ServiceLocator.get(CarApi.class);

    public static void enter(Context context) {
        Intent intent = new Intent(context, SelectCarBrandActivity.class);
        context.startActivity(intent);
    }

    /**
     * showAll is passed through unchanged to SelectCarTypeActivity once a series is chosen.
     */
    public static void enter(Context context, String showAll) {
        Intent intent = new Intent(context, SelectCarBrandActivity.class);
        intent.putExtra("extra_show_all", showAll);
        context.startActivity(intent);
    }

    public static void enter(Context context, String enterFrom, String showAll) {
        Intent intent = new Intent(context, SelectCarBrandActivity.class);
        intent.putExtra("extra_enter_from", enterFrom);
        intent.putExtra("extra_show_all", showAll);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serialId = getIntent().getStringExtra("serialid");
        enterFrom = getIntent().getStringExtra("extra_enter_from");
        // A missing or empty extra becomes "0", so showAll is never null when passed on.
        showAll = TextUtils.isEmpty(getIntent().getStringExtra("extra_show_all")) ? "0" : getIntent().getStringExtra("extra_show_all");
        setContentView(R.layout.bj_activity_select_car_brand);
        setTitle("选择车型");
        imageLoader = com.bumptech.glide.Glide.with(this);

        // initViews fires both network requests, but their callbacks run later on the main thread,
        // so setting loadingView visible afterwards cannot hide a finished result.
        initViews();

        loadingView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // screenWidth must be set before bindViews, which sizes the drawer from it, and before any
        // hot-brand cell is laid out.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        bindViews();

        // Runs after bindViews because the callbacks use loadingView, brandAlert and brandAdapter.
        loadBrandList(activity);

        // Inflated with no parent because the brand adapter returns this view itself as the row at
        // position 1.
        hotBrandView = activity.getLayoutInflater().inflate(R.layout.bj_row_hot_car_list, null);
        hotGridView = (GridView) hotBrandView.findViewById(R.id.gridview);
        hotAdapter = new HotBrandAdapter(activity);
        hotGridView.setAdapter(hotAdapter);
        loadHotBrands();
    }

    private void bindViews() {
        sideBar = (StickyListSideBar) findViewById(R.id.sidebar);
        rightDrawerLayout = (RelativeLayout) findViewById(R.id.right_drawer_layout);
        ViewGroup.LayoutParams layoutParams = rightDrawerLayout.getLayoutParams();
        // The drawer spans the screen minus a fixed margin, leaving a strip of the brand list
        // visible beside it.
        layoutParams.width = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.bj_brand_sublist_margin);
        rightDrawerLayout.setLayoutParams(layoutParams);
        brandAlert = (PageAlertView) findViewById(R.id.bj_alert);
        carSubAlert = (PageAlertView) findViewById(R.id.subAlert);
        loadingView = findViewById(R.id.bj_loading_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // Kept locked closed so it cannot be swiped open before a brand is chosen; each brand tap
        // unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        carListView = (PinnedSectionListView) findViewById(R.id.car_listView);
        carListView.setShadowVisible(false);
        brandAdapter = new BrandListAdapter();
        carListView.setAdapter(brandAdapter);
        // The side bar jumps through brandAdapter.positionForChar, which already adds the list's
        // header count.
        sideBar.bindListView(carListView, brandAdapter);

        carSubList = (ListView) findViewById(R.id.car_sub_list);
        carSubAdapter = new SerialAdapter(activity, false);
        carSubList.setAdapter(carSubAdapter);
        carSubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = carSubList.getHeaderViewsCount();
                // Adapter positions exclude list headers, so the header count is subtracted from
                // the clicked row position.
                SerialItem serialItem = carSubAdapter.getSerial(position - headerCount);

                CarSeries carSeries = new CarSeries();
                carSeries.setSerialID(serialItem.getSerialID());
                carSeries.setAliasName(serialItem.getAliasName());
                carSeries.setPicture(serialItem.getPicture());
                carSeries.setBrandName(brandName);
                carSeries.setBrandLogo(brandLogo);
                CarSeries.BrandRef brandRef = new CarSeries.BrandRef();
                // The master id is a long here but stored as a string, concatenated onto an empty
                // string.
                brandRef.setMasterID("" + selectedMasterId);
                carSeries.setBrand(brandRef);

                SelectCarTypeActivity.enter(view.getContext(), enterFrom, carSeries, showAll);
                // Finishing means going back from the type screen skips this screen.
                finish();
            }
        });
    }

    private void loadHotBrands() {
        // Does the same as a brand-list row tap: unlock and open the drawer, clear the old series,
        // record the brand and fetch its series.
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.openDrawer(rightDrawerLayout);
                carSubAdapter.clearSerials();
                carSubAdapter.notifyDataSetChanged();
                selectedMasterId = hotAdapter.getBrands().get(position).getMasterID();
                brandName = hotAdapter.getBrands().get(position).getName();
                brandLogo = hotAdapter.getBrands().get(position).getCoverPhoto();
                loadSerials(selectedMasterId, hotAdapter.getBrands().get(position).getName());

                selectedIndex = position;
                carSubAdapter.notifyDataSetChanged();
            }
        });
        // The city name is sent as an empty string when there is no app instance or no city set.
        String cityName = "";
        if (AppContext.instance != null && !TextUtils.isEmpty(AppContext.instance.getCityName())) {
            cityName = AppContext.instance.getCityName();
        }
        // Asks for 12 brands, the same cap HotBrandAdapter.getCount applies.
        carApi.getHotBrands(12, cityName).enqueue(new Callback<cn.branonex.baojia.model.HotBrandResponse>() {

            private void showBrands(List<BrandItem> brandItems) {
                if (brandItems == null) {
                    // clearBrands does not notify the adapter, so the grid refreshes only on its
                    // next layout pass.
                    hotAdapter.clearBrands();
                } else {
                    hotAdapter.setBrands(brandItems);
                }
            }

            @Override
            public void onResponse(Call<cn.branonex.baojia.model.HotBrandResponse> call, Response<cn.branonex.baojia.model.HotBrandResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                cn.branonex.baojia.model.HotBrandResponse hotBrandResponse = response.body();
                // Only a body with code 1 and a non-empty data list counts as success; anything
                // else empties the grid.
                if (hotBrandResponse != null && hotBrandResponse.getCode() == 1 && hotBrandResponse.getData() != null && hotBrandResponse.getData().size() > 0) {
                    showBrands(hotBrandResponse.getData());
                } else {
                    showBrands(null);
                }
            }

            @Override
            public void onFailure(Call<cn.branonex.baojia.model.HotBrandResponse> call, Throwable t) {
                showBrands(null);
            }
        });
    }

    private void loadSerials(long masterID, final String name) {
        loadingView.setVisibility(View.VISIBLE);
        // Each call shows the shared loading view; the callback hides it unless the activity has
        // been destroyed.
        carApi.getSerials(masterID).enqueue(new Callback<SerialListResponse>() {
            @Override
            public void onResponse(Call<SerialListResponse> call, Response<SerialListResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                hideLoading();
                SerialListResponse listResponse = response.body();
                // A missing body, a code other than 1, or empty data all show the same empty
                // message.
                if (listResponse == null || listResponse.getCode() != 1 || listResponse.getData() == null || listResponse.getData().isEmpty()) {
                    carSubAlert.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                } else {
                    List<SerialItem> serialItems = new ArrayList<>();
                    // Groups are flattened into one list in order; each item's brand name is
                    // overwritten with its group's name.
                    for (SerialListResponse.SerialGroup group : listResponse.getData()) {
                        if (group.GroupList != null && group.GroupList.size() > 0) {
                            for (SerialItem item : group.GroupList) {
                                item.setBrandName(group.GroupName);
                                serialItems.add(item);
                            }
                        }
                    }
                    // If every group is empty, nothing is added and no message appears, so the
                    // drawer stays as the tap left it.
                    if (serialItems.size() > 0) {
                        carSubAdapter.clearSerials();
                        carSubAdapter.addSerials(serialItems);
                        carSubAdapter.notifyDataSetChanged();
                        if (carSubAdapter.getCount() > 0) {
                            // Scrolls back to the top so a new brand's series do not open at the
                            // old scroll position.
                            carSubList.setSelection(0);
                        }
                        if (carSubAdapter.getCount() == 0) {
                            carSubAlert.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                        } else {
                            carSubAlert.hideAlert();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SerialListResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                hideLoading();
                // The error shows only over an empty list; series already shown are kept and the
                // alert is hidden.
                if (carSubAdapter.getCount() == 0) {
                    carSubAlert.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    carSubAlert.hideAlert();
                }
            }

            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void loadBrandList(Context context) {
        loadingView.setVisibility(View.VISIBLE);
        carApi.getBrandList().enqueue(new Callback<BrandListResponse>() {
            @Override
            public void onResponse(Call<BrandListResponse> call, Response<BrandListResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                BrandListResponse brandListResponse = response.body();
                // A missing body just hides loading and leaves the list and alert as they were.
                if (brandListResponse != null) {
                    if (brandListResponse.getCode() == 1) {
                        brandAlert.hideAlert();
                        showBrandSections(brandListResponse);
                    } else {
                        // On a non-success code the server's own message is shown as the alert
                        // text.
                        brandAlert.showAlert(brandListResponse.getMsg(), R.drawable.bj_icon_network_error);
                    }
                }
            }

            @Override
            public void onFailure(Call<BrandListResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                // As with series, the network error shows only while the brand list is still
                // empty.
                if (brandAdapter.getCount() == 0) {
                    brandAlert.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    brandAlert.hideAlert();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showBrandSections(BrandListResponse brandListResponse) {
        List<BrandItem> brands = brandListResponse.getData();
        if (brands != null && brands.size() > 0) {
            // group brands by the first letter of their spelling
            TreeMap<String, List<BrandItem>> treeMap = new TreeMap<>();
            for (int i = 0; i < brands.size(); i++) {
                BrandItem brandItem = brands.get(i);
                // Requires every spelling to be non-empty; the key is its first character, so
                // letter case makes separate sections.
                String key = brandItem.getSpelling().substring(0, 1);
                if (!treeMap.containsKey(key)) {
                    treeMap.put(key, new ArrayList<BrandItem>());
                }
                treeMap.get(key).add(brandItem);
            }

            List<BrandItem> list = new ArrayList<>();
            // A placeholder with no name, never shown as a brand; getView puts the hot-brand grid
            // at its position 1.
            BrandItem item = new BrandItem();
            item.setCoverPhoto("热销品牌");
            list.add(item);
            // Sections are appended, not cleared first, and the hot section always comes first so
            // its only row lands at position 1.
            brandAdapter.sections.add(new Pair("热销品牌", list));

            for (String key : treeMap.keySet()) {
                List<BrandItem> list1 = treeMap.get(key);
                Pair section = new Pair(key, list1);
                brandAdapter.sections.add(section);
            }
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flattens sections into one list where section i's header sits at the total item count of
     * earlier sections plus i. Example with section sizes 1, 3 and 2: headers at 0, 2 and 6, items
     * at 1, 3 to 5 and 7 to 8, count 9.
     */
    class BrandListAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.SectionPositioner, PinnedSectionListView.PinnedSectionListAdapter {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_HEADER = 1;

        /**
         * Each pair holds a section title and its brands; the activity fills it directly and then
         * calls notifyDataSetChanged.
         */
        List<Pair<String, List<BrandItem>>> sections = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getBrandAt(position);
        }

        @Override
        public Object[] getSections() {
            return getSectionTitles();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        // each section takes one header row followed by its items
        @Override
        public int getItemViewType(int position) {
            // Walks the sections, checking whether position equals each header's flat index; any
            // other position is an item.
            int ret = TYPE_ITEM;
            int startIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position == startIndex + i)
                    ret = TYPE_HEADER;
                else
                    startIndex += sections.get(i).second.size();
            }
            return ret;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == TYPE_HEADER;
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }

            // One header row per section plus every item; with sizes 1, 3 and 2 that is 3 + 6 = 9.
            return sections.size() + count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_HEADER) {
                convertView = getHeaderView(position, convertView, parent);
            } else {
                // Position 1 is the hot section's placeholder, shown as the shared grid while that
                // grid is visible.
                if (position == 1 && hotBrandView.getVisibility() == View.VISIBLE) {
                    convertView = hotBrandView;
                } else {
                    BrandItemHolder holder;
                    // A recycled hotBrandView carries no BrandItemHolder tag, so a fresh row is
                    // inflated instead of reusing it.
                    if (convertView == null || convertView == hotBrandView) {
                        convertView = activity.getLayoutInflater().inflate(R.layout.bj_row_brand_item, null);
                        holder = new BrandItemHolder().bindViews(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (BrandItemHolder) convertView.getTag();
                    }
                    final BrandItem brand = getBrandAt(position);
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            drawerLayout.openDrawer(rightDrawerLayout);
                            carSubAdapter.clearSerials();
                            carSubAdapter.notifyDataSetChanged();
                            selectedMasterId = brand.getMasterID();
                            brandName = brand.getName();
                            brandLogo = brand.getCoverPhoto();
                            loadSerials(selectedMasterId, brand.getName());

                            // Here the position is a row in the brand list, not the grid as in the
                            // hot-brand listener.
                            selectedIndex = position;
                            notifyDataSetChanged();
                        }
                    });
                    holder.brandNameText.setText(brand.getName());
                    // A cover photo equal to this text hides the logo; a null cover photo leaves
                    // the image as the recycled row had it.
                    if ("全部车型".equals(brand.getCoverPhoto())) {
                        holder.brandImg.setVisibility(View.GONE);
                    } else if (brand.getCoverPhoto() != null) {
                        holder.brandImg.setVisibility(View.VISIBLE);
                        // The URL's "{0}" placeholder is filled with "1" here, while the hot grid
                        // fills it with "3".
                        final String logoUrl = brand.getCoverPhoto().replace("{0}", "1");
                        imageLoader.load(logoUrl).into(holder.brandImg);
                    }
                }
            }
            return convertView;
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final SectionHeaderHolder holder;
            if (convertView == null) {
                holder = new SectionHeaderHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.bj_view_city_header, parent, false);
                holder.header = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (SectionHeaderHolder) convertView.getTag();
            }
            // The header text is the section title found for this position; the local is named
            // cityName but holds that title.
            String cityName = sections.get(getSectionForPosition(position)).first;
            holder.header.setText(cityName);

            return convertView;
        }

        public BrandItem getBrandAt(int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                int startIndex = 0;
                for (int i = 0; i < sections.size(); i++) {
                    // The range includes the header, but headers are filtered out above, so the
                    // index skips it with - 1. Example with sizes 1, 3, 2: position 4 falls in
                    // section 1 (2 to 5) and maps to 4 - 1 - 1 - 1 = 1, its second brand.
                    if (position >= startIndex + i && position <= startIndex + i + sections.get(i).second.size()) {
                        return sections.get(i).second.get(position - startIndex - i - 1);
                    } else
                        startIndex += sections.get(i).second.size();
                }
            }

            // Headers and positions past the end both give null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range section numbers are clamped to the first or last section; with no
            // sections the clamp gives -1 and the loop returns 0.
            if (section < 0) section = 0;
            if (section >= sections.size()) section = sections.size() - 1;
            int startIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return startIndex + i;
                } else
                    startIndex += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            int startIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                // Each section owns its header position through its last item; positions past the
                // end give -1.
                if (position >= startIndex + i && position <= startIndex + i + sections.get(i).second.size())
                    return i;
                startIndex += sections.get(i).second.size();
            }
            return -1;
        }

        public String[] getSectionTitles() {
            String[] ret = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++)
                ret[i] = sections.get(i).first;
            return ret;
        }

        @Override
        public int positionForChar(char ch) {
            int startIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (("" + ch).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                    return carListView.getHeaderViewsCount() + startIndex + i;
                } else
                    startIndex += sections.get(i).second.size();
            }
            return -1;
        }

        private class SectionHeaderHolder {
            TextView header;
        }

        private class BrandItemHolder {
            View row;
            ImageView brandImg;
            ImageView redPoint;
            TextView brandNameText = null;

            protected BrandItemHolder bindViews(View convertView) {
                row = convertView.findViewById(R.id.row);
                brandImg = (ImageView) convertView.findViewById(R.id.brand_img);
                brandNameText = (TextView) convertView.findViewById(R.id.brand_name);
                redPoint = (ImageView) convertView.findViewById(R.id.redPointView);
                // The red dot is always hidden in this list.
                redPoint.setVisibility(View.GONE);
                return this;
            }
        }
    }

    /**
     * Feeds the hot-brand grid from its own copy of the brand list, shown no more than 12 at a
     * time.
     */
    class HotBrandAdapter extends BaseAdapter {
        private List<BrandItem> brands = new ArrayList<>();
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getBrand(position);
        }

        public HotBrandAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void clearBrands() {
            this.brands.clear();
        }

        /**
         * Returns the live internal list; the grid click listener indexes it directly by grid
         * position.
         */
        public List<BrandItem> getBrands() {
            return brands;
        }

        /**
         * Copies into the existing list rather than keeping the caller's list, then refreshes.
         */
        public void setBrands(List<BrandItem> brands) {
            this.brands.clear();
            this.brands.addAll(brands);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the cells at 12 even if the server returns more.
            return brands.size() <= 12 ? brands.size() : 12;
        }

        public BrandItem getBrand(int position) {
            return brands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarGridHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.bj_row_grid_cartype, null);
                holder = new CarGridHolder();
                holder.carImage = (ImageView) convertView.findViewById(R.id.car_img);
                holder.carName = (TextView) convertView.findViewById(R.id.car_name);
                convertView.setTag(holder);
            } else {
                holder = (CarGridHolder) convertView.getTag();
            }
            BrandItem brand = brands.get(position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.carImage.getLayoutParams();
            // Five logos per row across the screen minus 105dp. Example: 1080px wide at 3x density
            // gives (1080 - 315) / 5 = 153px per logo.
            params.width = (screenWidth - DimenUtils.dpToPx(105.0F)) / 5;
            holder.carImage.setLayoutParams(params);
            // Requires a non-null cover photo, since the "{0}" replacement is called on it
            // directly.
            imageLoader.load(brand.getCoverPhoto().replace("{0}", "3")).into(holder.carImage);

            holder.carName.setText(brand.getName());
            return convertView;
        }
    }

    /**
     * Caches the two views of a hot-brand grid cell in the cell's tag so recycled cells skip
     * findViewById.
     */
    public static class CarGridHolder {
        TextView carName;
        ImageView carImage;
    }

}
