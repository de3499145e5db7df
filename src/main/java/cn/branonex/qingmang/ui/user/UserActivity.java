/*
 * Shows the personal center as a RecyclerView. A MultiTypeAdapter renders UserHeader items through
 * UserInfoBinder and UserInfo items through BadgeBinder. init builds the presenter and adapter
 * before loadUserInfo. That method asks the presenter to refresh (results come back through
 * showData and replace the list), starts an update check, clears the badge data and fetches user
 * info to refill it. Login and logout broadcasts run loadUserInfo again, and a badge-load
 * broadcast refreshes the badge binder.
 */
package cn.branonex.qingmang.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.analytics.EventReporter;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.base.MultiTypeAdapter;
import cn.branonex.qingmang.model.UserHeader;
import com.dratetia.libraries.clforum.model.UserInfo;
import cn.branonex.qingmang.model.dratetia.UserInfoResponse;
import cn.branonex.qingmang.ui.user.binder.BadgeBinder;
import cn.branonex.qingmang.ui.user.binder.UserInfoBinder;
import cn.branonex.qingmang.ui.user.mvp.presenter.UserPresenter;
import cn.branonex.qingmang.ui.user.mvp.repository.UserRepository;
import cn.branonex.qingmang.ui.user.mvp.view.UserView;

import com.dratetia.libraries.clui.list.ListData;
import com.dratetia.support.clupdate.UpdateCallback;
import com.dratetia.support.clupdate.UpdateChecker;
import com.dratetia.support.clupdate.UpdateResult;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.android.DeviceIdProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActivity extends BaseActivity implements UserView<UserPresenter> {

    private MultiTypeAdapter listAdapter;
    private RecyclerView recyclerView;

    private UserPresenter presenter;
    private UserInfoBinder userInfoBinder;
    private BadgeBinder badgeBinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void init() {
        // The order matters: initRecycler creates the presenter and adapter, initAdapter registers
        // the binders, and loadUserInfo needs both. badgeBinder must exist before the exchange URL
        // is set.
        setupTitle();
        initRecycler();
        initAdapter();
        loadUserInfo();
        // Read from the config once each time the screen opens.
        String exchangeUrl = ConfigManager.getInstance().getString("cl_exchange_url");
        badgeBinder.setExchangeUrl(exchangeUrl);
        EventReporter.onEvent(this, "101_account", "个人中心打开次数");
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, UserActivity.class);
        context.startActivity(intent);
    }

    private void initAdapter() {
        userInfoBinder = new UserInfoBinder();
        badgeBinder = new BadgeBinder();

        listAdapter.register(UserHeader.class, userInfoBinder);

        listAdapter.register(UserInfo.class, badgeBinder);
    }

    @Override
    protected boolean registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("receiver_loginout_success");
        intentFilter.addAction("action_msg_badge_load_complete");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // Both login and logout lead to a full reload, so the header and badge follow the new
        // account state.
        if (TextUtils.equals(intent.getAction(), "receiver_loginout_success") || TextUtils.equals(intent.getAction(), "receiver_login_success")) {
            loadUserInfo();
        }

        if ("action_msg_badge_load_complete".equals(intent.getAction())) {
            badgeBinder.refreshBadge();
        }
    }

    private void initRecycler() {
        // Created here so it exists before loadUserInfo calls refresh.
        presenter = createPresenter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new MultiTypeAdapter();
        listAdapter.setHasFooter(false);
        recyclerView.setAdapter(listAdapter);
    }

    private void setupTitle() {
        getToolbar().setTitle("我的");
    }

    /**
     * The presenter refresh and the user-info request run on their own, and each updates the list
     * when it completes.
     */
    private void loadUserInfo() {
        presenter.refresh();
        checkForUpdate();


        // The binder comes from the adapter registry, so it is the same instance as the
        // badgeBinder field.
        final BadgeBinder badgeBinder = (BadgeBinder) listAdapter.getBinder(UserInfo.class);
        // The badge data is cleared and item 0 redrawn before the request, so an empty badge shows
        // while loading, and after a logout it stays empty unless the fetch succeeds.
        badgeBinder.setData((UserInfoResponse.Data) null);
        listAdapter.notifyItem(0);

        ServiceLocator.get(CarCategoryApi.class).getUserInfo().enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                UserInfoResponse userInfoResponse = response.body();
                // The badge is filled only for code 1 with data present. On failure it stays
                // cleared, including when there is no body.
                if (userInfoResponse != null && userInfoResponse.getData() != null && userInfoResponse.getCode() == 1) {
                    badgeBinder.setData(userInfoResponse.getData());
                    listAdapter.notifyItem(0);
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
            }
        });
    }

    private void checkForUpdate() {
        UpdateCheckCallback callback = new UserActivity.UpdateCheckCallback();

        UpdateChecker.check(this, DeviceIdProvider.getInstance(this).getDeviceUuid().toString(), callback);
    }

    private class UpdateCheckCallback extends UpdateCallback {

        @Override
        public void onResult(UpdateResult result) {
            boolean hasNewVersion = result.hasNewVersion;
            if (hasNewVersion) {
                if (userInfoBinder != null) {
                }
            }
        }
    }

    /**
     * Builds a new repository on each call; initRecycler calls it once and passes this activity as
     * the view.
     */
    public UserPresenter createPresenter() {
        return new UserPresenter(this, new UserRepository(this));
    }

    /**
     * Replaces the adapter data with each refresh from the presenter.
     */
    @Override
    public void showData(ListData event) {
        listAdapter.setData(event);
    }
}
