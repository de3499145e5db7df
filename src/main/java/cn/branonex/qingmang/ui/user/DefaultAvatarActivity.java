/*
 * Shows a vertical list of default avatars fetched from the server. A loading view stays visible
 * while the single request started in initData is in flight.
 */
package cn.branonex.qingmang.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.dratetia.Avatar;
import cn.branonex.qingmang.model.dratetia.AvatarListResponse;
import cn.branonex.qingmang.ui.user.adapter.AvatarListAdapter;

import com.dratetia.support.network.ServiceLocator;

import java.util.List;

public class DefaultAvatarActivity extends BaseActivity {

    private AvatarListAdapter avatarAdapter;
    private View loadingView;
    private RecyclerView avatarRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_avatar_list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        initTitle();
        initRecyclerView();

        loadAvatars();
    }

    private void initTitle() {
        getToolbar().setTitle("设计师作品");
    }

    /**
     * Must run before loadAvatars, which uses loadingView and avatarAdapter.
     */
    private void initRecyclerView() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        avatarRecyclerView = (RecyclerView) findViewById(R.id.listview);
        avatarRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        avatarAdapter = new AvatarListAdapter(this);
        avatarRecyclerView.setAdapter(avatarAdapter);
    }

    /**
     * The loading view is hidden on every outcome. The adapter receives new data only when the
     * body has code 1, and that data may be null.
     */
    private void loadAvatars() {
        loadingView.setVisibility(View.VISIBLE);

        ServiceLocator.get(CarCategoryApi.class).getDefaultAvatars().enqueue(new Callback<AvatarListResponse>() {
            @Override
            public void onResponse(Call<AvatarListResponse> call, Response<AvatarListResponse> response) {
                loadingView.setVisibility(View.GONE);
                AvatarListResponse model = response.body();
                if (model != null && model.getCode() == 1) {
                    List<Avatar> avatars = model.getData();
                    avatarAdapter.setData(avatars);
                }
            }

            @Override
            public void onFailure(Call<AvatarListResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Lets the adapter free whatever it holds before the activity is destroyed.
        avatarAdapter.release();
        loadingView.setVisibility(View.GONE);
        super.onDestroy();
    }
}
