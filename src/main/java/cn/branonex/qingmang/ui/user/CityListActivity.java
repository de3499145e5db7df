/*
 * Lets the user pick a city either by device location or from a two-level list fetched from the
 * server, then finishes after sending a local broadcast "action_update_city" that carries
 * "tag_city_id" and "tag_address". initData wires the views, starts the list request and registers
 * a location listener. The list and the location fix arrive independently, and findCityAddress
 * matches the fix against whatever top-level entries are already in cities. Picking a top-level
 * entry that has children opens a side drawer filled from that entry's subList, and selectedIndex
 * remembers which entry the drawer shows.
 */
package cn.branonex.qingmang.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.City;
import cn.branonex.qingmang.model.dratetia.CityListResponse;
import cn.branonex.qingmang.ui.user.adapter.CityListAdapter;
import cn.branonex.qingmang.utils.LocationTipUtils;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 */
public class CityListActivity extends BaseActivity {

    /**
     * Top-level entries from the server; each main list row's position is one more than its index
     * here because of the header row.
     */
    private List<City> cities = new ArrayList<City>();
    /**
     * Copy of the children of the entry at selectedIndex, fed to the drawer adapter.
     */
    private List<City> subCities = new ArrayList<City>();

    private DrawerLayout drawerLayout;
    private ListView cityListView;
    private CityListAdapter cityAdapter;

    private ListView subCityListView;
    private CityListAdapter subCityAdapter;

    private TextView locationText;

    /**
     * Index into cities of the last tapped top-level row; the drawer's click handler reads it to
     * look up the tapped child.
     */
    private int selectedIndex;
    /**
     * The id and label of the located city stay null until a location fix matches an entry, and
     * the header tap does nothing until then.
     */
    private String cityId;
    private String cityAddress;

    private CarCategoryApi cityApi;

    private LocationHelper.LocationListener locationListener;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_cityselect;
    }

    @Override
    protected void initData() {
        initToolbar();
        getToolbar().setTitle("选择城市");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // initLocationHeader must run before loadCities, because it creates cityAdapter, which the
        // load callback fills.
        initLocationHeader();
        initSubCityList();

        cityApi = ServiceLocator.get(CarCategoryApi.class);
        loadCities();

        locationListener = new LocationHelper.LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                String[] address = findCityAddress(location.getProvince(),
                        location.getCity(),location.getDistrict());
                // A null result means no entry matched, which also happens when the city list has
                // not arrived yet and cities is still empty.
                if (address != null) {
                    cityId = address[0];
                    cityAddress = address[1];
                    locationText.setText(cityAddress);
                } else {
                    locationText.setText("定位失败");
                    LocationTipUtils.showTip(CityListActivity.this);
                }
            }

            @Override
            public void onLocationFailed() {
                LocationTipUtils.showTip(CityListActivity.this);
            }
        };
        // The listener is removed in onDestroy, pairing this registration.
        LocationHelper.getInstance(this).addListener(locationListener);
        LocationHelper.getInstance(this).startLocation();
    }

    /**
     * Searches two levels. It first finds a top-level entry whose name is contained in the
     * province string. It then finds one of that entry's children whose name is contained in the
     * city string, or in the district string when province and city are equal. It returns {child
     * id as text, parent name + child name} for the first match in list order, or null. Example:
     * province "A省", city "B市", and a top entry "A" with child "B" of id 7 give {"7", "AB"}.
     */
    private String[] findCityAddress(String myProvince, String myCity, String myDistrict) {
        String[] address = null;
        // When both strings are the same, the city level adds nothing, so the district is matched
        // against the children instead.
        if (myProvince.equals(myCity)){
            for (int pos = 0; pos < cities.size(); pos++) {//第一遍历查询市

                City city = cities.get(pos);
                // Entries without children are skipped, since a match needs a child.
                if (myProvince.contains(city.cityName()) && city.subList() != null) {
                    for (int pos_sub = 0; pos_sub < city.subList().size(); pos_sub++) {//第二遍历查询区
                        City subCity = city.subList().get(pos_sub);
                        if (myDistrict.contains(subCity.cityName())) {
                            return new String[]{subCity.cityId() + "", city.cityName() + subCity.cityName()};
                        }
                    }
                }
            }
        }else {
            for (int pos = 0; pos < cities.size(); pos++) {

                City city = cities.get(pos);
                if (myProvince.contains(city.cityName()) && city.subList() != null) {
                    for (int pos_sub = 0; pos_sub < city.subList().size(); pos_sub++) {
                        City subCity = city.subList().get(pos_sub);
                        if (myCity.contains(subCity.cityName())) {
                            return new String[]{subCity.cityId() + "", city.cityName() + subCity.cityName()};
                        }
                    }
                }
            }
        }

        return address;
    }


    private void initLocationHeader() {
        cityListView = (ListView) findViewById(R.id.city_listview);
        final View cityHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_city_location_text, null);
        locationText = (TextView) cityHeaderView.findViewById(R.id.location_city);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a location fix has matched an entry.
                if (cityId != null && !"".equals(cityId)) {
                    Intent intent = new Intent("action_update_city");
                    intent.putExtra("tag_city_id",
                            cityId);
                    intent.putExtra("tag_address",
                            cityAddress);
                    localBroadcastManager.sendBroadcast(intent);
                    finish();
                }
            }
        });
        locationText.setText("正在定位城市...");
        // The header occupies position 0, so every list position is one more than its index in
        // cities.
        cityListView.addHeaderView(cityHeaderView);
        cityAdapter = new CityListAdapter(this);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the location header, which has its own click handler.
                if (position == 0) {
                    return;
                }

                // Example: with one header, tapping position 3 selects cities.get(2).
                selectedIndex = position - cityListView.getHeaderViewsCount();
                City city = cities.get(selectedIndex);
                // Entries with no children are reported at once, while entries with children open
                // the drawer instead.
                if (city.subList() == null || city.subList().size() == 0) {
                    Intent intent = new Intent("action_update_city");
                    intent.putExtra("tag_city_id",
                            city.cityId());
                    String status = cities.get(selectedIndex).cityName();
                    String name = city.cityName();
                    if (!status.equals(name)) {
                        name = status + name;
                    }
                    intent.putExtra("tag_address", name);
                    localBroadcastManager.sendBroadcast(intent);
                    finish();
                } else {
                    // An already open drawer is closed before being opened again with the new
                    // list.
                    if (drawerLayout.isDrawerOpen(subCityListView)) {
                        drawerLayout.closeDrawer(subCityListView);
                    }
                    drawerLayout.openDrawer(subCityListView);
                    // The list is cleared and refilled so the drawer shows only the children of
                    // the newly selected entry.
                    subCities.clear();
                    subCityAdapter.clearData();
                    subCities.addAll(cities.get(selectedIndex).subList());
                    subCityAdapter.addData(subCities);
                    subCityAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initSubCityList() {
        subCityListView = (ListView) findViewById(R.id.city_sub_list);
        subCityAdapter = new CityListAdapter(this);
        subCityListView.setAdapter(subCityAdapter);
        subCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The drawer list has no header, so position indexes the selected entry's subList
                // directly, and selectedIndex must still point at the entry that filled the
                // drawer.
                City city = cities.get(selectedIndex).subList().get(position);
                Intent intent = new Intent("action_update_city");
                intent.putExtra("tag_city_id",
                        city.cityId());
                // The address is the parent name followed by the child name, unless the two are
                // equal, in which case the name appears once. Example: parent "A" and child "B"
                // give "AB".
                String status = cities.get(selectedIndex).cityName();
                String name = city.cityName();
                if (!status.equals(name)) {
                    name = status + name;
                }
                intent.putExtra("tag_address", name);
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * Replaces the top-level list only when the body has code 1 and a non-null data and list;
     * otherwise the current rows stay. A transport failure shows a toast and leaves the list
     * unchanged.
     */
    private void loadCities() {
        cityApi.getCityList().enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                CityListResponse model = response.body();
                if (model != null && model.getCode() == 1) {
                    if (model.getData() == null || model.getData().getList() == null) {
                        return;
                    }
                    cities.clear();
                    cityAdapter.clearData();
                    cities.addAll(model.getData().getList());
                    cityAdapter.addData(cities);
                    cityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity's listener from the shared LocationHelper instance before
        // teardown.
        LocationHelper.getInstance(this).removeListener(locationListener);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
