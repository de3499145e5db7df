/*
 * Exposes app-level services under the courier name "app" so other modules can call into the host
 * app. Environment checks read AppConfig.envType, and city and token lookups pass the application
 * context to helper classes. Login requests go to LoginHelper or LoginManager, and voice recording
 * and playback go to the VoiceRecorder singleton. Results that arrive later are handed back by
 * wrapping a "state" value in a CourierMessage and passing it to the caller's CourierCallback. The
 * class keeps no fields of its own, so any state lives in the singletons and static helpers it
 * calls.
 */
package cn.branonex.qingmang.courier;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.branonex.common.voice.VoiceRecorder;
import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;
import cn.branonex.qingmang.config.AppConfig;
import com.dratetia.libraries.login.util.LoginHelper;
import cn.branonex.qingmang.ui.CommonBrowserActivity;
import cn.branonex.qingmang.utils.LoginManager;
import cn.branonex.qingmang.utils.ChannelUtils;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.clforum.event.CarSelectEvent;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;
import com.dratetia.libraries.clforum.ui.forum.HelpChooseFragment;
import com.dratetia.support.courier.callback.CourierCallback;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.CourierMessage;
import com.dratetia.support.location.CityHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础模块的服务实现
 */

@CourierExported("app")
public class AppCourierServer {

    /**
     * 当Application创建时回调
     */
    public void onApplication(String type) {
    }

    /**
     * 当App启动时回调
     */
    public void onAppStart() {
    }

    /**
     * 当App退出时回调
     */
    public void onAppExit() {
    }

    public boolean handleScheme(Context context, Uri data){
        return false;
    }

    public boolean isTestEvn() {
        // Both environment checks compare against AppConfig.envType, so at most one of them is
        // true at a time, and a value other than 1 or 2 makes both false.
        return AppConfig.envType == 2;
    }

    public boolean isPrePublishEvn() {
        return AppConfig.envType == 1;
    }

    /**
     * 获取城市名称
     *
     * @return 城市名称
     */
    public String getCity() {
        // Uses the application context rather than a caller-supplied one, so the lookup can be
        // made without an Activity at hand.
        return CityHelper.getCity(AppConfig.getAppContext());
    }


    public String getCityCode() {
        return CityHelper.getCityCode(AppConfig.getAppContext());
    }

    /**
     * 获取设备token
     *
     * @return 设备token
     */
    public String getDeviceToken() {
        return ChannelUtils.getDeviceToken(AppConfig.getAppContext());
    }

    public String getACToken() {
        return AccountUtil.getAcToken(AppConfig.getAppContext());
    }

    /**
     * needFinish chooses the LoginHelper overload: false opens login with only the context and
     * drops type, while true passes type along.
     */
    public void doLogin(Context context, String type, boolean needFinish) {
        if (!needFinish) {
            LoginHelper.enterLogin(context);
        } else {
            LoginHelper.enterLogin(context, type);
        }
    }

    /**
     * With a callback, login goes through LoginManager so the outcome can be reported back as
     * state "success" or "cancel". Without a callback it falls back to the same LoginHelper calls
     * as the three-argument overload. In both cases needFinish again decides whether type is
     * passed on.
     */
    public void doLogin(Context context, String type, boolean needFinish, final CourierCallback callback) {
        if (needFinish) {
            if (callback != null) {
                LoginManager.getInstance().login(context, type, new LoginManager.LoginListener() {

                    @Override
                    public void success() {
                        callback.onResult(new CourierMessage.Builder().put("state", "success").build());
                    }

                    @Override
                    public void cancel() {
                        callback.onResult(new CourierMessage.Builder().put("state", "cancel").build());
                    }
                });
            } else {
                LoginHelper.enterLogin(context, type);
            }
        } else {
            if (callback != null) {
                // type is not passed here, which matches the needFinish-false branch of the
                // overload above.
                LoginManager.getInstance().login(context, new LoginManager.LoginListener() {

                    @Override
                    public void success() {
                        callback.onResult(new CourierMessage.Builder().put("state", "success").build());
                    }

                    @Override
                    public void cancel() {
                        callback.onResult(new CourierMessage.Builder().put("state", "cancel").build());
                    }
                });
            } else {
                LoginHelper.enterLogin(context);
            }
        }
    }

    public void openUrl(Context context, String url, String title) {
        CommonBrowserActivity.enter(context, url);
    }

    public String getLoginUserPhone(Context context) {
        return null;
    }

    public void setTabBadge(String tab, int hasNew) {

    }

    public Fragment getBangxuancheFragment() {
        return null;
    }

    public void enterForumSendTopicActivity(Context context, List<Map<String, String>> forumList) {

    }

    /** A null carInfo throws here. */
    public void selectCarsCallBack(List<Map<String, String>> carInfo) {
        CarSelectEvent event = new CarSelectEvent();
        // Passes the list's own size as len, so every entry is converted.
        event.setCars(toForumCarModels(carInfo, carInfo.size()));
        // Posted on the default EventBus, so any subscriber for CarSelectEvent registered there
        // receives the converted cars.
        EventBus.getDefault().post(event);
    }

    /**
     * Converts the first len maps into ForumCarModel objects, keeping their order. len must not
     * exceed the list size, or get(i) throws IndexOutOfBoundsException. A missing key leaves the
     * matching field null, because Map.get returns null for it. For example, a list of two maps
     * gives two models, built from index 0 and then index 1.
     */
    private ArrayList<ForumCarModel> toForumCarModels(List<Map<String, String>> courierModels, int len) {
        ArrayList<ForumCarModel> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            ForumCarModel model = new ForumCarModel();
            Map<String, String> courierModel = courierModels.get(i);
            model.setCar_id(courierModel.get("cartype_id"));
            model.setCar_name(courierModel.get("cartype_name"));
            model.setCar_series(courierModel.get("car_series_name"));
            model.setSeries_logo(courierModel.get("car_series_logo"));
            list.add(model);
        }
        return list;
    }

    public void enterAddNewCarActivity(Activity activity, int cartype_id) {

    }

    public void enterCameraActivityForResult(Object obj, String path, int w, boolean needAddWatermark, int requestCode) {

    }

    public void clearStatistic() {

    }

    public void setStatistic(int type, String event, String carTypeId) {

    }

    public void enterCityListActivity(Context context, boolean cars) {

    }

    public void enterViolationPayFillDataActivity(Context context, String platenum, String cityId) {

    }

    public Map<String, Map<String, String>> getBisCarInfo() {
        return null;
    }

    public Map<String, String> getLicenseImg() {
        return null;
    }

    public void changeMainTab(String tab) {

    }

    /**
     * Unlike the token and city getters, this check uses the caller's context instead of the
     * application context.
     */
    public boolean isLogin(Context context) {
        return AccountUtil.isLogin(context);
    }

    public boolean getImgConfig(Context context) {
        return false;
    }

    public void enterLocationActivity(Context activity, String lat, String lon, String title, int city, String desc, int requestCode) {

    }

    public void enterShowMsgLocActivity(Context context, String lat, String lon, String title) {

    }

    public void enterCommonBrowserActivity(Context context, String url) {
        CommonBrowserActivity.enter(context, url);
    }

    public void enterCommonBrowserActivity(Context context, String url, int requestCode) {
        CommonBrowserActivity.enter(context, url);
    }

    /**
     * Returns whatever startRecord returns, and recording events arrive later through the
     * listener, each turned into a state message. The callback must not be null, because every
     * listener method calls it directly.
     */
    public boolean voiceStartRecord(int time, String filename, final CourierCallback callback) {
        return VoiceRecorder.getInstance().startRecord(time, filename, new VoiceRecordListener() {
            @Override
            public void OnRecordBeginEvent(int requestCode) {
                callback.onResult(new CourierMessage.Builder().put("state", "begin").build());
            }

            @Override
            public void OnRecordProcessEvent(int requestCode) {
                callback.onResult(new CourierMessage.Builder().put("state", "process").build());
            }

            @Override
            public void OnRecordEndEvent(int requestCode, int record_time) {
                // Unlike the other events, the end state carries a map rather than a string, so
                // receivers must check the type of "state". For example, a record_time of 5
                // produces state {"end"=5}.
                Map<String, Integer> map = new HashMap<>();
                map.put("end", record_time);
                callback.onResult(new CourierMessage.Builder().put("state", map).build());
            }

            @Override
            public void OnRecordErrEvent(int requestCode, int errId) {
                callback.onResult(new CourierMessage.Builder().put("state", "error").build());
            }
        });
    }

    public File genericRecordFile() {
        return VoiceRecorder.getInstance().genericRecordFile();
    }

    public int getRecordLevel() {
        return VoiceRecorder.getInstance().getRecordLevel();
    }

    public Fragment getFragmentHelpChoose(int cid) {
        return HelpChooseFragment.newInstance(cid);
    }


    public Fragment getFragmentHelpChoose(String fid) {
        return HelpChooseFragment.newInstance(fid);
    }

    public boolean isVoicePlaying() {
        return VoiceRecorder.getInstance().isPlaying();
    }

    public boolean isVoiceRecording() {
        return VoiceRecorder.getInstance().isRecording();
    }

    public void voiceStopRecord() {
        VoiceRecorder.getInstance().stopRecord();
    }

    /**
     * Mirrors the recording bridge. The callback must be non-null here too, and requestCode is
     * handed to VoiceRecorder unchanged.
     */
    public boolean voiceStartPlay(int requestCode, String filename, final CourierCallback callback) {
        return VoiceRecorder.getInstance().startPlay(requestCode, filename, new VoicePlayListener() {
            @Override
            public void OnPlayBeginEvent(int Id) {
                callback.onResult(new CourierMessage.Builder().put("state", "begin").build());
            }

            @Override
            public void OnPlayProcessEvent(int Id) {
                callback.onResult(new CourierMessage.Builder().put("state", "process").build());
            }

            @Override
            public void OnPlayEndEvent(int requestCode, int contentDuration) {
                // Only the plain string "end" is sent; contentDuration is not included in the
                // message.
                callback.onResult(new CourierMessage.Builder().put("state", "end").build());
            }

            @Override
            public void OnPlayErrEvent(final int requestCode, final int errId) {
                callback.onResult(new CourierMessage.Builder().put("state", "error").build());
            }
        });
    }

    public void voiceStopPlay() {
        VoiceRecorder.getInstance().stopPlay();
    }

    public void sendForumTopic(Context context, String topic_title, String topic_content, int fid, int requestCode) {

    }

    public void enterPersonCenter(Context context, String uid) {

    }

    public void enterForumSingleActivity(Context context, String fid, String fname) {

    }

    public void enterForumMainAreaActivity(Context context, String areaId) {

    }

    public void enterEditRankTextActivity(Context context, List<String> oldString) {
    }

    public String getBeiZhuByUid(String uid) {
        return null;
    }

    public Map<String, Fragment> getHeadlineExtra() {
        return null;
    }

    public void enterActivityForMove(Context context, String url) {
    }

    public void enterForumSendTopicFromEdit(Context context, int fid, int requestCode) {

    }

    public void enterForumInviteActivity(Context context, String id, String name) {

    }

    public void enterFullScreenVideoPlayerActivity(Context context, String url, boolean part, String title) {

    }

    public void enterFullScreenVideoPlayerActivity(Context context, String url) {

    }

    public void enterSingleTopicActivity(Context context, String tid, String fid, boolean isRequireLogin) {

    }

    /**
     * These lifecycle methods forward login-page outcomes to the static LoginCallbacks methods,
     * passing token and userInfo through unchanged.
     */
    public void loginSuccess(String token) {
        LoginCallbacks.onLoginSuccess(token);
    }

    public void resetPwdSuccess(String token) {
        LoginCallbacks.onResetPwdSuccess(token);
    }

    public void loginCancel() {
        LoginCallbacks.onLoginCancel();
    }

    public void loginDestroy() {
        LoginCallbacks.onLoginDestroy();
    }

    public void bindSuccess(Map<String, Object> userInfo, String token) {
        LoginCallbacks.onBindSuccess(userInfo, token);
    }

    public void handleExpGoldUp(String eventName) {

    }
}
