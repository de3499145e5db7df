/*
 * Shows competing-model rankings as one tab and one pager page per rank type returned by RankApi.
 * onCreate sets the title, reads the series id, wires an empty tab strip to the pager, then
 * requests the rank types; only a non-empty answer fills tabTitles and rankItems and refreshes the
 * adapter. Each page is a RankFragment built from its rank type's key and the same serialId.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.RankApi;
import cn.branonex.baojia.model.CarRankItem;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.ui.fragment.RankFragment;

import com.dratetia.libraries.clforum.widget.ClTabsView;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class CarRankActivity extends BaojiaBaseActivity {

    private ClTabsView tabsView;
    private RankApi rankApi;
    private ViewPager viewPager;
    private RankPagerAdapter pagerAdapter;

    private List<String> tabTitles;
    /**
     * Rank types in tab order; index i here matches tab title i and pager page i.
     */
    private List<CarRankItem> rankItems;

    /**
     * Series id from the intent, handed to every RankFragment; it stays null if the activity has
     * no intent.
     */
    private String serialId;

    public static void start(Context context, String serialId) {
        Intent intent = new Intent(context, CarRankActivity.class);
        intent.putExtra("serial_id", serialId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_rank);
        setupTitle();
        readSerialId();
        setupTabs();
        loadRanks();
    }

    private void readSerialId() {
        if (getIntent() != null) {
            serialId = getIntent().getStringExtra("serial_id");
        }
    }

    private void setupTitle() {
        setTitle("竞争车型排行");
    }

    private void setupTabs() {
        tabsView = (ClTabsView) findViewById(R.id.clTabsView);
        viewPager = (ViewPager) findViewById(R.id.vpContent);

        tabTitles = new ArrayList<>();
        rankItems = new ArrayList<>();

        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());

        tabsView.setupWithViewPager(viewPager);
        // Keeps two pages on each side alive, so switching among nearby tabs does not rebuild
        // their fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pagerAdapter);
    }

    private void loadRanks() {
        rankApi = ServiceLocator.get(RankApi.class);
        rankApi.getRankTypes().enqueue(new Callback<DataResponse<List<CarRankItem>>>() {
            @Override
            public void onResponse(Call<DataResponse<List<CarRankItem>>> call, Response<DataResponse<List<CarRankItem>>> response) {
                DataResponse<List<CarRankItem>> responseData = response.body();
                // A null body, null data or an empty list leaves the screen with no tabs and no
                // pages.
                if (responseData == null || responseData.getData() == null || responseData.getData().isEmpty()) {
                    return;
                }
                // The response list replaces the empty starting list, and titles are built from it
                // before notifying, because getCount reads tabTitles.
                rankItems = responseData.getData();
                fillTabTitles();
                pagerAdapter.notifyDataSetChanged();
                // Tab taps move the pager only after the types have loaded; before that no
                // listener is set.
                tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(int position, String name) {
                        viewPager.setCurrentItem(position);
                    }
                });

            }

            @Override
            public void onFailure(Call<DataResponse<List<CarRankItem>>> call, Throwable t) {
                // The failure is only logged. Log.d throws on a null message, so the message is
                // passed through String.valueOf.
                Log.d("CarRankActivity", String.valueOf(t.getMessage()));
            }
        });
    }

    private void fillTabTitles() {
        // Titles are appended, not reset; loadRanks runs once from onCreate, so each title appears
        // once.
        for (CarRankItem item : rankItems) {
            tabTitles.add(item.name);
        }

        tabsView.setTabs(tabTitles, 0);
    }

    private class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position it holds no fragment for yet.
            // Both lists are filled together, so positions below getCount always have a rank item;
            // the null branch covers a position past rankItems.
            return rankItems != null && rankItems.size() > position ?
                    RankFragment.newInstance(rankItems.get(position).key, serialId) : null;
        }

        @Override
        public int getCount() {
            // Zero until the rank types load, so the pager shows no pages before then.
            return tabTitles.size();
        }
    }
}
