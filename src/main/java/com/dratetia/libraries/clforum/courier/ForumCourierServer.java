/*
 * Exposes the forum module's entry points to the host app through the courier mechanism: screen
 * launchers, headline fragment factories, URI routing and two lifecycle hooks. onAppStart enqueues
 * four operation fetches on one OperationApi, each sending the cached value for its type and, on a
 * valid non-empty reply, writing the reply's updated time and data back into that type's cache
 * slot. requestOperation takes its context from DraftManager, and onApplication stores the courier
 * context in DraftManager.appContext. onApplication also sets DraftManager.environment from the
 * app client's environment checks.
 */
package com.dratetia.libraries.clforum.courier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dratetia.libraries.clforum.ContainerActivity;
import com.dratetia.libraries.clforum.DraftManager;
import com.dratetia.libraries.clforum.HeadlineFragments;
import com.dratetia.libraries.clforum.SearchActivity;
import com.dratetia.libraries.clforum.api.OperationApi;
import com.dratetia.libraries.clforum.constant.OperationKeys;
import com.dratetia.libraries.clforum.information.InformationAtlasActivity;
import com.dratetia.libraries.clforum.information.InformationDetailActivity;
import com.dratetia.libraries.clforum.information.InformationMainActivity;
import com.dratetia.libraries.clforum.information.InformationReplyActivity;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.MainPageData;
import com.dratetia.libraries.clforum.ui.InformationActivity;
import com.dratetia.libraries.clforum.utils.UriRouter;
import com.dratetia.libraries.clforum.utils.cache.MainDataCache;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.util.log.Logger;

/**
 * The class is marked for courier export under the name "clForum".
 */
@CourierExported("clForum")
public class ForumCourierServer {
    /**
     * All four requests are enqueued asynchronously, so this returns before any reply and the
     * cache slots may be updated in any order.
     */
    public void onAppStart() {
        OperationApi operationApi = ServiceLocator.get(OperationApi.class);
        requestOperation(OperationKeys.OperationType.TYPE_FIRST, operationApi);
        requestOperation(OperationKeys.OperationType.TYPE_SECOND, operationApi);
        requestOperation(OperationKeys.OperationType.TYPE_THIRD, operationApi);
        requestOperation(OperationKeys.OperationType.TYPE_FOURTH, operationApi);
    }

    /**
     * type selects both the cached value sent and the slot written back, and the callback captures
     * type and context for that purpose.
     */
    private void requestOperation(final String type, OperationApi operationApi) {
        final Context context = DraftManager.getInstance().getContext();
        // Nested choice: TYPE_FIRST sends getCacheA, TYPE_SECOND getCacheB, TYPE_THIRD getCacheC,
        // and any other string falls through to getCacheD.
        operationApi.fetch(type, TextUtils.equals(type, OperationKeys.OperationType.TYPE_FIRST) ? MainDataCache.getCacheA(context) : TextUtils.equals(type, OperationKeys.OperationType.TYPE_SECOND) ? MainDataCache.getCacheB(context) : TextUtils.equals(type, OperationKeys.OperationType.TYPE_THIRD) ? MainDataCache.getCacheC(context) : MainDataCache.getCacheD(context),
                null).enqueue(new Callback<ApiResponse<MainPageData>>() {
            @Override
            public void onResponse(Call<ApiResponse<MainPageData>> call, Response<ApiResponse<MainPageData>> response) {
                ApiResponse<MainPageData> responseData = response.body();
                // Only code 0 counts as success for this API, and a missing body or data is
                // ignored.
                if (responseData == null || responseData.getData() == null || responseData.getCode() != 0) {
                    return;
                }
                // An empty or null list leaves the existing cache untouched rather than
                // overwriting it with nothing.
                if (responseData.getData().getList() == null || responseData.getData().getList().isEmpty()) {
                    return;
                }
                // Mirrors the selection made when sending, so a reply for TYPE_SECOND updates only
                // slot B; the updated time is written before the data.
                if (TextUtils.equals(type, OperationKeys.OperationType.TYPE_FIRST)) {
                    MainDataCache.setUpdatedA(context, responseData.getData().getUpdated_at());
                    MainDataCache.saveA(DraftManager.getInstance().getContext(), responseData.getData());
                } else if (TextUtils.equals(type, OperationKeys.OperationType.TYPE_SECOND)) {
                    MainDataCache.setUpdatedB(context, responseData.getData().getUpdated_at());
                    MainDataCache.saveB(DraftManager.getInstance().getContext(), responseData.getData());
                } else if (TextUtils.equals(type, OperationKeys.OperationType.TYPE_THIRD)) {
                    MainDataCache.setUpdatedC(context, responseData.getData().getUpdated_at());
                    MainDataCache.saveC(DraftManager.getInstance().getContext(), responseData.getData());
                } else {
                    MainDataCache.setUpdatedD(context, responseData.getData().getUpdated_at());
                    MainDataCache.saveD(DraftManager.getInstance().getContext(), responseData.getData());
                }
            }

            // Failures are dropped: the cache keeps its previous contents and no retry is made.
            @Override
            public void onFailure(Call<ApiResponse<MainPageData>> call, Throwable t) {
            }
        });
    }

    public void onAppExit() {

    }

    /**
     * Both scheme spellings route identically and return UriRouter's boolean result.
     */
    public boolean handleScheme(Context context, Uri uri) {
        return UriRouter.route(context, uri);
    }

    public boolean handleSchema(Context context, Uri uri) {
        return UriRouter.route(context, uri);
    }

    /**
     * The id is passed under the extra key "id".
     */
    public void enterInformationMainActivity(Context context, String informationId) {
        Intent intent = new Intent(context, InformationMainActivity.class);
        intent.putExtra("id", informationId);
        context.startActivity(intent);
    }

    public Fragment getFragmentHeadline() {
        return HeadlineFragments.newInstance();
    }

    /**
     * Overloads pass their arguments straight through to the matching
     * HeadlineFragments.newInstance.
     */
    public Fragment getFragmentHeadline(boolean isHeadFragment, String channelId) {
        return HeadlineFragments.newInstance(isHeadFragment, channelId);
    }

    public Fragment getFragmentHeadline(boolean isHeadline, String channel, boolean isNews) {
        return HeadlineFragments.newInstance(isHeadline, channel, isNews);
    }

    /**
     * Differs from enterReplyMeActivity only in the code given to ContainerActivity.start, 1 here
     * and 2 there.
     */
    public void enterMyReplyActivity(Context context) {
        ContainerActivity.start(context, 1);
    }

    public void enterReplyMeActivity(Context context) {
        ContainerActivity.start(context, 2);
    }

    public void enterSearchActivity(Context context) {
        SearchActivity.start(context);
    }

    public void enterInformationDetailActivity(Context context, String id, String fromId) {
        InformationDetailActivity.start(context, id, fromId);
    }

    /**
     * Uses startWithOid, unlike the three-argument overload, which calls start with an id.
     */
    public void enterInformationDetailActivity(Context context, String oid, String gid, String uid, String fromId) {
        InformationDetailActivity.startWithOid(context, oid, gid, uid, fromId);
    }

    public void enterInformationAtlasActivity(Context context, String oid) {
        InformationAtlasActivity.start(context, oid);
    }

    public void enterAtlasReplyActivity(Context context, String gid, String oid) {
        InformationReplyActivity.start(context, gid, oid);
    }

    public void enterInformationActivity(Context context, String id, String fromId) {
        InformationActivity.start(context, id, fromId);
    }

    public void onApplication(String processName) {
        // The context is stored before the client lookup, so it is set even if initialisation
        // stops below.
        DraftManager.appContext = CourierManager.getInstance().getContext();

        AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        // Without the app client, environment keeps whatever value it already had.
        if (appCourierClient == null) {
            Logger.e("cannot get proxy of DrateTiaHeadLine, init clForum failed!");
            return;
        }
        CourierManager.getInstance();
        // Test is checked first, so when both checks are true the result is 2; pre-publish alone
        // gives 1, neither gives 0.
        if (appCourierClient.isTestEvn()) {
            DraftManager.environment = 2;
        } else if (appCourierClient.isPrePublishEvn()) {
            DraftManager.environment = 1;
        } else {
            DraftManager.environment = 0;
        }
    }
}
