/*
 * Shows car brands in a list grouped into lettered sections, with a sticky header and a side
 * letter index, and lets the user pick a model. initData reads the join type and sets up the
 * toolbar, then initView wires up the list, the search box and the drawer and calls loadCarTypes.
 * Either the network result or the list read back from a file fills the shared categories field,
 * and buildSections turns that field into title/items pairs for the main CarTypeAdapter. Tapping a
 * brand that has sub-entries fills a second adapter in a side drawer from buildSubSections;
 * tapping a leaf sends the chosen model as a local broadcast and finishes the activity.
 */
package cn.branonex.qingmang.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.main.CarTagModel;
import cn.branonex.qingmang.model.main.CarTypeResponse;
import cn.branonex.qingmang.utils.CacheTimeUtils;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.widget.AmazingListView;
import cn.branonex.qingmang.widget.PinnedSectionAdapter;
import cn.branonex.qingmang.widget.SideBar;
import com.dratetia.libraries.clui.toolbar.ClToolbar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.util.log.Logger;
import com.dratetia.support.util.log.ObjectCache;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarTypeListActivity extends BaseActivity {

    private View loadingView;
    private AmazingListView listView;
    private AmazingListView subListView;
    private SideBar sideBar;

    private EditText searchEdit;

    /**
     * Created during construction on the main thread; loadCachedOrFallback posts through it so
     * that its background thread never touches views directly.
     */
    final Handler handler = new Handler();
    private DrawerLayout drawerLayout;
    private View drawerMenuView;
    private View subHeaderView;

    private CarCategoryApi carApi;

    private final long cacheDuration = 6 * 3600 * 1000;

    CarTypeAdapter adapter;
    private CarTypeAdapter subAdapter;

    /**
     * Written by buildSubSections and read by the main list's click handler, which gives the
     * drawer list a pinned header only while this stays true.
     */
    private boolean allHaveSub = true;

    /**
     * Set by a tap on the main list and read later by the drawer list's click handler to name the
     * parent brand.
     */
    private CarTagModel selectedCategory; // 当前选中的品牌（一级）

    /**
     * Comes from the launching intent. Any value other than 2, including the default 0, puts the
     * fixed placeholder section at the top of the main list.
     */
    private int joinType;

    /**
     * Replaced as a whole by the network list or the list read from the cache file; the search
     * watcher and buildSections both read it.
     */
    List<CarTagModel> categories = new ArrayList<CarTagModel>(); // 数据源
    /**
     * Reused on every keystroke and cleared before each new filter pass.
     */
    private List<CarTagModel> searchResults = new ArrayList<CarTagModel>(); // 搜索结果
    private List<CarTagModel> otherCategories = new ArrayList<CarTagModel>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_cartype;
    }

    @Override
    protected void onDestroy() {
        // initView sets loadingView and adapter. If initData has not run first, these calls
        // throw.
        loadingView.setVisibility(View.GONE);
        if (categories != null) {
            categories.clear();
        }
        if (searchResults != null) {
            searchResults.clear();
        }
        selectedCategory = null;

        adapter.clearSections();
        super.onDestroy();
    }

    @Override
    public void initData() {
        // If the extra is absent this is 0, which buildSections treats like any value other than
        // 2.
        joinType = getIntent().getIntExtra("tag_join_type", 0);
        // Must be set before initView runs, because initView ends by calling loadCarTypes, which
        // uses this API.
        carApi = ServiceLocator.get(CarCategoryApi.class);
        /* 加载toolbar */
        initToolbar();
        /* 初始化数据 */
        initView();
    }

    /* 初始化view */
    private void initView() {
        // The listeners set below use drawerLayout, drawerMenuView and subAdapter, so initDrawer
        // must run before the user can interact with the list.
        listView = (AmazingListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        searchEdit = (EditText) findViewById(R.id.search_et);

        // sticky header
        listView.setPinnedHeaderView(LayoutInflater.from(this)
                .inflate(R.layout.row_weather_city_group_header, listView, false));

        adapter = new CarTypeAdapter(false);
        listView.setAdapter(adapter);

        sideBar.setListView(listView); // 设置按字母索引的快速滚动

        // 加载页面
        loadingView = findViewById(R.id.dratetia_loading_view);

        this.initDrawer(); // 二级车型列表

        // 搜索
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing does nothing until data has loaded. Clearing the box rebuilds the full
                // sectioned list from categories, including the placeholder section when joinType
                // is not 2.
                if (categories != null && categories.size() > 0) {
                    if (TextUtils.isEmpty(s)) {
                        adapter.clearSections();
                        adapter.addSections(buildSections(categories));
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    searchResults.clear();
                    if (!TextUtils.isEmpty(s)) {
                        for (int i = 0; i < categories.size(); i++) {
                            CarTagModel tag = categories.get(i);
                            // The query is lowercased with the default locale but the name is not,
                            // so a name matches when it contains the lowercased query anywhere;
                            // for example "BM" is searched as "bm". The indexOf test also covers
                            // every startsWith match.
                            if (tag.getCategory_name().startsWith(s.toString().toLowerCase(Locale.getDefault()))
                                    || tag.getCategory_name().indexOf(s.toString().toLowerCase(Locale.getDefault())) != -1) {
                                searchResults.add(tag);
                            }
                        }
                    }
                    // With no matches, a single row with no id and no code is shown; the item
                    // click handler ignores such rows.
                    if (searchResults.size() == 0) {
                        CarTagModel tag = new CarTagModel();
                        tag.setCategory_name("没有数据");// 无结果
                        searchResults.add(tag);
                    }
                    // Replaces every section with one titled section holding the results; the
                    // inner class's private field is reachable from here.
                    adapter.sections.clear();
                    adapter.sections.add(new Pair("搜索结果", searchResults));// 搜索结果
                    adapter.notifyDataSetChanged();
                    // While results are shown the drawer is forced shut and locked; it is unlocked
                    // again when a real item is tapped.
                    drawerLayout.closeDrawer(drawerMenuView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 关闭侧边栏
                    showKeyboard(searchEdit);
                }
            }
        });

        // Returns false so the list still gets the touch for scrolling and clicks; only the
        // keyboard is dismissed.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }

                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = adapter.getCategoryAt(position);
                // Rows with neither an id nor a code, such as the no-results row, are not
                // selectable.
                if (selectedCategory.getCategory_id() == null && selectedCategory.getCode() == null) {
                    return;// 没有数据
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);// 侧边栏解锁

                List<CarTagModel> list = adapter.getCategoryAt(position).getSub();
                // A brand with sub-entries opens the drawer. Otherwise the brand itself is
                // broadcast with an empty category name and the activity finishes without setting
                // a result.
                if (list != null && list.size() != 0) {
                    // Closes any open drawer before its adapter is refilled for the newly chosen
                    // brand.
                    if (drawerLayout.isDrawerOpen(drawerMenuView)) {
                        drawerLayout.closeDrawer(drawerMenuView);
                    }
                    subAdapter.clearSections();
                    subAdapter.addSections(buildSubSections(list));
                    // Untitled sections (sub-entries with no children of their own) make
                    // buildSubSections clear allHaveSub, and then no pinned header is used.
                    if (allHaveSub) {
                        subListView.setPinnedHeaderView(subHeaderView);
                    } else {
                        subListView.setPinnedHeaderView(null);
                    }
                    subAdapter.notifyDataSetChanged();
                    drawerLayout.openDrawer(drawerMenuView);
                } else {
                    // localBroadcastManager is not declared here, so it comes from the base class;
                    // the receiver is found by this action string.
                    Intent intent = new Intent("receiver_tag_car_model");
                    intent.putExtra("tag_car_model", adapter.getCategoryAt(position));
                    intent.putExtra("tag_car_category_name", "");
                    localBroadcastManager.sendBroadcast(intent);

                    finish();
                }
            }
        });

        // 清除焦点,隐藏键盘
        searchEdit.clearFocus();
        hideKeyboard();

        // 获得数据
        loadCarTypes();
    }

    /**
     * Adds one menu item with id 1, always shown; the listener matches that id and opens
     * CarCategoryAddActivity without finishing this screen. Returning true marks every menu click
     * as handled.
     */
    protected void initToolbar() {
        ClToolbar toolbar = getToolbar();
        toolbar.setTitle("选择车型");

        MenuItem addItem = toolbar.getMenu().add(Menu.NONE, 1, 0, "找不到？");
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // 点击事件
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        Intent intent = new Intent(CarTypeListActivity.this, CarCategoryAddActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }

    /* 车系分类 */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed, so it cannot be swiped open before a brand with
        // sub-entries has been tapped.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 关闭
        drawerMenuView = findViewById(R.id.left_drawmenu);

        subListView = (AmazingListView) findViewById(R.id.sub_listview);
        // listView is passed only as the parent for layout parameters, which relies on initView
        // assigning listView before it calls this method.
        subHeaderView = LayoutInflater.from(this).inflate(R.layout.row_weather_city_group_header, listView, false);

        // subMode true makes each row use the alternate logo view (see ViewHolder.bind).
        subAdapter = new CarTypeAdapter(true);
        subListView.setAdapter(subAdapter);

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarTagModel model = subAdapter.getCategoryAt(position);
                // The parent brand name is stored on the model before it is sent. Both the
                // broadcast and the activity result carry the same model, and the activity then
                // finishes.
                model.setParentCategoryName(selectedCategory.getCategory_name());
                Intent intent = new Intent("receiver_tag_car_model");
                intent.putExtra("tag_car_category_name", selectedCategory.getCategory_name());
                intent.putExtra("tag_car_model", model);
                localBroadcastManager.sendBroadcast(intent);

                Intent data = new Intent();
                data.putExtra("entity", model);
                CarTypeListActivity.this.setResult(Activity.RESULT_OK, data);
                CarTypeListActivity.this.finish();
            }
        });
    }

    /**
     * Groups the list into runs of consecutive entries that share the first character of their
     * code, using "$" when the code is null or empty. The input is expected to be ordered by code:
     * codes A1, A2, B1, A3 give sections A(2), B(1), A(1). When joinType is not 2, a placeholder
     * section keyed "$" with id "0" comes first.
     */
    private List<Pair<String, List<CarTagModel>>> buildSections(List<CarTagModel> categories) {
        List<Pair<String, List<CarTagModel>>> sections = new ArrayList<Pair<String, List<CarTagModel>>>();

        if (joinType != 2) {
            // 第一级，我是准车主
            List<CarTagModel> models0 = new ArrayList<>();
            CarTagModel tagModel0 = new CarTagModel();
            tagModel0.setCode("$");
            tagModel0.setCategory_name("我是准车主");
            tagModel0.setCategory_id("0");
            models0.add(tagModel0);
            sections.add(new Pair<>(tagModel0.getCode(), models0));
        }

        if (categories == null || categories.size() == 0) {
            return sections;
        }
        for (int i = 0; i < categories.size(); i++) {
            CarTagModel tag = categories.get(i);
            String code = tag.getCode();

            String firstSpelling;
            if (code != null && code.length() > 0) {
                firstSpelling = code.substring(0, 1);
            } else {
                firstSpelling = "$";
            }

            // The first entry always opens its own section, even when its key matches the "$" of
            // the placeholder section already in the list; each later entry either joins the last
            // section or starts a new one.
            if (i > 0) {
                Pair<String, List<CarTagModel>> section = sections.get(sections.size() - 1);
                if (!section.first.equals(firstSpelling)) {
                    List<CarTagModel> list = new ArrayList<CarTagModel>();
                    list.add(tag);
                    sections.add(new Pair<String, List<CarTagModel>>(firstSpelling, list));
                } else {
                    section.second.add(tag);
                }
            } else {
                List<CarTagModel> list = new ArrayList<CarTagModel>();
                list.add(tag);
                sections.add(new Pair<String, List<CarTagModel>>(firstSpelling, list));
            }
        }

        return sections;
    }

    /**
     * Turns each sub-entry into one section. An entry with its own children becomes a section
     * titled with its name and holding those children; an entry without children becomes a
     * one-item section with a null title. allHaveSub is reset only when the input is non-empty,
     * and the click handler only passes non-empty lists.
     */
    private List<Pair<String, List<CarTagModel>>> buildSubSections(List<CarTagModel> categories) {
        List<Pair<String, List<CarTagModel>>> sections = new ArrayList<Pair<String, List<CarTagModel>>>();
        if (categories == null || categories.size() == 0) {
            return sections;
        }

        allHaveSub = true;
        for (int i = 0; i < categories.size(); i++) {
            CarTagModel tag = categories.get(i);
            if (tag.getSub() == null) {
                List<CarTagModel> list = new ArrayList<CarTagModel>();
                list.add(tag);
                // A null title makes updateSectionHeader hide the header for this section.
                sections.add(new Pair<String, List<CarTagModel>>(null, list));
                allHaveSub = false;
            } else {
                sections.add(new Pair<String, List<CarTagModel>>(tag.getCategory_name(), tag.getSub()));
            }

        }
        return sections;
    }

    /**
     * Sends the time of the last local update with the request. Only a response with code 1 and a
     * non-empty list is used; any other body, or a failed call, falls through to
     * loadCachedOrFallback.
     */
    private void loadCarTypes() {
        loadingView.setVisibility(View.VISIBLE);
        long lastUpdate = CacheTimeUtils.getLastUpdateTime(getBaseContext());
        carApi.getCarTypes(lastUpdate).enqueue(new Callback<CarTypeResponse>() {
            @Override
            public void onResponse(Call<CarTypeResponse> call, Response<CarTypeResponse> response) {
                // body() is null on a non-2xx response, which falls back to the cache.
                CarTypeResponse json = response.body();

                if (json != null && json.getCode() == 1 && json.getData() != null && json.getData().getList() != null
                        && json.getData().getList().size() != 0) {
                    // categories is set before the adapter is rebuilt so that search filters the
                    // same data that is shown.
                    categories = json.getData().getList();

                    adapter.clearSections();
                    adapter.addSections(buildSections(json.getData().getList()));
                    adapter.notifyDataSetChanged();

                    // Stores the local time of this successful load next to the update time
                    // reported by the server.
                    CacheTimeUtils.setLastUpdateTime(getBaseContext(), System.currentTimeMillis());
                    CacheTimeUtils.setServerUpdateTime(getBaseContext(), json.getData().getServer_updatetime());

                    loadingView.setVisibility(View.GONE);

                    // The list is saved on a background thread so the disk write stays off the UI
                    // thread.
                    new Thread() {
                        public void run() {
                            ObjectCache.save(getBaseContext(), categories, "serializable_car_category_list");
                        }
                    }.start();
                } else {
                    loadCachedOrFallback();
                }
            }

            @Override
            public void onFailure(Call<CarTypeResponse> call, Throwable t) {
                loadCachedOrFallback();
            }
        });
    }

    /**
     * Reads the cache file on a background thread and posts every view change back through
     * handler. If nothing can be read, it shows an error toast, stores 0 as the server update time
     * and hides the loading view.
     */
    private void loadCachedOrFallback() {
        new Thread() {
            public void run() {
                categories = readCacheFile();
                if (categories == null || categories.size() == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            ToastUtils.show(getBaseContext(), "请求出错，请重试");

                            CacheTimeUtils.setServerUpdateTime(getBaseContext(), 0L);

                            loadingView.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                // Sections are added on the UI thread together with notifyDataSetChanged. Unlike
                // the network path, clearSections is not called first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addSections(buildSections(categories));
                        adapter.notifyDataSetChanged();
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Returns null when the file is missing or when opening, reading or casting fails; any
     * exception is logged and not rethrown. The cast is unchecked, so the element type is not
     * verified here.
     */
    private List<CarTagModel> readCacheFile() {
        File file = new File(getFilesDir(), "serializable_car_category_list.bin");
        List<CarTagModel> tags = null;
        if (file.exists()) {
            try {
                ObjectInputStream is = new ObjectInputStream(new FileInputStream(file));
                tags = (List<CarTagModel>) is.readObject();
                is.close();

                if (tags != null) {
                    tags.size();
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return tags;
    }

    /**
     * Flattens a list of (title, items) sections into one position space without header rows:
     * section i starts at the total size of the sections before it. It also serves as the
     * SideBar's letter indexer.
     */
    class CarTypeAdapter extends PinnedSectionAdapter implements SideBar.LetterIndexer {
        private List<Pair<String, List<CarTagModel>>> sections;
        private boolean subMode;

        public CarTypeAdapter(boolean submode) {
            subMode = submode;
            sections = new ArrayList<Pair<String, List<CarTagModel>>>();
        }

        @Override
        public int getCount() {
            // Counts items only; with section sizes 1, 3 and 2 this returns 6.
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            return count;
        }

        /**
         * Walks the sections while adding up their sizes. With sizes 1, 3 and 2, position 4 passes
         * section 0 (running total 1) and section 1 (covering 1 to 3, total 4), then lands on item
         * 0 of section 2. A negative position or one at or past the count returns null.
         */
        public CarTagModel getCategoryAt(int position) {
            int numPassed = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= numPassed && position < numPassed + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - numPassed);
                }
                numPassed += sections.get(i).second.size();
            }
            return null;
        }

        private class ViewHolder {
            View rowView;
            TextView nameView;
            ImageView logoView;

            protected ViewHolder bind(View view) {
                rowView = view.findViewById(R.id.row_tag_0);
                // Both modes share the name view id; only the logo view id depends on subMode, and
                // the logo starts visible.
                if (subMode) {
                    logoView = (ImageView) view.findViewById(R.id.row_tag_02_1);
                } else {
                    logoView = (ImageView) view.findViewById(R.id.row_tag_02);
                }
                logoView.setVisibility(View.VISIBLE);
                nameView = (TextView) view.findViewById(R.id.row_tag_03);

                return this;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected void onHeaderInvalidated(int headerPosition) {
        }

        @Override
        protected void updateSectionHeader(View sectionHeaderView, int headerPosition, boolean visible) {
            // Hides the header when the base class reports it as not visible, or when the section
            // title is null or empty, as it is for untitled sub-entries.
            final int section = getSectionForPosition(headerPosition);
            if (visible) {
                sectionHeaderView.findViewById(R.id.header).setVisibility(View.VISIBLE);
                ((TextView) sectionHeaderView.findViewById(R.id.header)).setText(getSectionTitles()[section]);
                if (TextUtils.isEmpty(getSectionTitles()[section])) {
                    sectionHeaderView.findViewById(R.id.header).setVisibility(View.GONE);
                }
            } else {
                sectionHeaderView.findViewById(R.id.header).setVisibility(View.GONE);
            }
        }

        @Override
        public Object getItem(int position) {
            return getCategoryAt(position);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parentView) {
            ViewHolder holder;
            // Inflates and binds a row only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_register_car_category, null);
                holder = new ViewHolder().bind(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CarTagModel tag = getCategoryAt(position);
            if (tag != null) {
                // The logo is hidden only when both pic2 and logo are empty. Otherwise pic2 is
                // used whenever it is non-null, and logo is used when pic2 is null.
                if (TextUtils.isEmpty(tag.getPic2()) && TextUtils.isEmpty(tag.getLogo())) {
                    holder.logoView.setVisibility(View.GONE);
                } else {
                    holder.logoView.setVisibility(View.VISIBLE);
                    String url = tag.getPic2() == null ? tag.getLogo() : tag.getPic2();
                    final ImageView logo = holder.logoView;
                    // The placeholder drawable shows until the load finishes; the callback then
                    // sets the result on the ImageView captured for this row.
                    ImageLoader.displayImage(parentView.getContext(), new ImageRequest.ImageRequestBuilder()
                            .url(url)
                            .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            logo.setImageDrawable(resource);
                        }
                    }).placeholder(R.drawable.icon_default_car_category_img).build());
                }
                // The placeholder entry is recognised by id "0" together with its name, and gets a
                // fixed icon set after the image request has been made.
                if ("0".equals(tag.getCategory_id()) && "我是准车主".equals(tag.getCategory_name())) {
                    // 特殊项单独做处理
                    holder.logoView.setVisibility(View.VISIBLE);
                    holder.logoView.setImageResource(R.drawable.car_type_zhunchezhu_icon);
                }
                holder.nameView.setText(tag.getCategory_name());
            }

            return convertView;
        }

        @Override
        public void updateFloatingHeader(View floatingHeaderView, int pos, int offset) {
            // Positions that fall inside the list's own header views leave the floating header
            // text unchanged.
            if (pos >= listView.getHeaderViewsCount()) {
                ((TextView) floatingHeaderView).setText(getSectionTitles()[getSectionForPosition(pos)]);
            }
        }

        /**
         * Appends rather than replaces; callers that want fresh contents call clearSections first.
         */
        public void addSections(List<Pair<String, List<CarTagModel>>> sections) {
            this.sections.addAll(sections);
        }

        public void clearSections() {
            sections.clear();
        }

        @Override
        public int getHeaderOffsetPosition(int pos) {
            System.out.println("headCount: " + listView.getHeaderViewsCount());
            // Positions inside the list's header views map to 0; other positions are shifted by
            // the header count before the base class handles them.
            return (pos < listView.getHeaderViewsCount()) ? 0 : super.getHeaderOffsetPosition(pos
                    - listView.getHeaderViewsCount());
        }

        @Override
        public Object[] getSections() {
            return getSectionTitles();
        }

        @Override
        public int getPositionForSection(int section) {
            // Clamps the section index into 0 to size-1, then returns the sum of the sizes of the
            // sections before it. With sizes 1, 3 and 2, section 2 gives 4, and section 9 is
            // clamped to 2 and also gives 4. With no sections the clamped index is -1, the loop
            // never matches and the result is 0.
            if (section < 0) {
                section = 0;
            }
            if (section >= sections.size()) {
                section = sections.size() - 1;
            }
            int numPassed = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return numPassed;
                }
                numPassed += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Same running-total walk as getCategoryAt, but returns the section index; it returns
            // -1 for a position outside every section.
            int numPassed = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= numPassed && position < numPassed + sections.get(i).second.size()) {
                    return i;
                }
                numPassed += sections.get(i).second.size();
            }
            return -1;
        }

        public String[] getSectionTitles() {
            // Titles follow section order and are null for untitled sub-entry sections.
            String[] titles = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                titles[i] = sections.get(i).first;
            }
            return titles;
        }

        @Override
        public int getPositionForLetter(char mLetter) {
            // Compares the letter, ignoring case, with the first character of each title and
            // returns the start of the first matching section plus the list's header view count.
            // With sections $(1), A(3), B(2), the letter 'b' gives 4 plus the header count; a
            // letter with no match gives -1.
            int numPassed = 0;
            for (int i = 0; i < sections.size(); i++) {
                if ((mLetter + "").equalsIgnoreCase((sections.get(i).first.charAt(0) + ""))) {
                    return listView.getHeaderViewsCount() + numPassed;
                }
                numPassed += sections.get(i).second.size();
            }
            return -1;
        }
    }
}
