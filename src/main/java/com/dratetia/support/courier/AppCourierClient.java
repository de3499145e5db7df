/*
 * Declares the operations reachable under the courier key "app" given by @CourierInject. They
 * cover tokens and city, tab badges and statistics, voice recording and playback, login results,
 * environment flags, fragments, and entry points that open screens from a Context. AppCourierIndex
 * registers the same key with a server class name. Several calls come in overloads that add a
 * callback, a flag or a mode, and some results are passed to a CourierCallback argument instead of
 * being returned.
 */
package com.dratetia.support.courier;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.callback.CourierCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

@CourierInject("app")
public interface AppCourierClient{

    /**
     * Takes no Context, unlike getACToken in ClLoginCourierClient.
     */
    String getACToken();
    String getDeviceToken();
    String getCity();
    void setTabBadge(String key, int value);

    /**
     * 开始录音
     */
    boolean voiceStartRecord(int type, String topic, CourierCallback callback);
    /**
     * Takes no arguments, unlike voiceStartRecord, which takes a type, a topic and a callback.
     */
    void voiceStopRecord();
    /**
     * 开始播放
     */
    boolean voiceStartPlay(int type, String audioPath, CourierCallback callback);
    void voiceStopPlay();
    boolean isVoiceRecording();
    boolean isVoicePlaying();
    File genericRecordFile();

    /**
     * 打开相机并返回结果
     */
    void enterCameraActivityForResult(Object context, String shareContent, int photosCount, boolean canEdit, int requestCode);

    /**
     * 跳转到登录页
     */
    void doLogin(Context context, String phone, boolean showToast);

    /**
     * Same as the three-argument doLogin plus a CourierCallback.
     */
    void doLogin(Context context, String phone, boolean showToast,CourierCallback callback);

    /**
     * 返回登录信息，取消登录和异常使用loginCancel
     */
    void loginSuccess(String uid);

    /**
     * 取消登录
     */
    void loginCancel();

    void loginDestroy();

    /**
     * 重置密码
     */
    void resetPwdSuccess(String uid);


    boolean getImgConfig(Context context);

    String getLoginUserPhone(Context context);

    void enterSingleTopicActivity(Context context, String topicId, String tid, boolean isQuickRecommend);

    void enterForumSingleActivity(Context context, String tid, String name);

    void enterCommonBrowserActivity(Context context, String url);

    /**
     * Overload that adds an int postNoImageMode to the two-argument form.
     */
    void enterCommonBrowserActivity(Context context, String url, int postNoImageMode);


    void openUrl(Context context, String url, String share);

    /**
     * 展示地图
     */
    void enterLocationActivity(Context context, String latitude, String longitude, String title, int city, String desc, int requestCode);

    void enterShowMsgLocActivity(Context context, String locx, String locy, String locname);

    void enterEditRankTextActivity(Context context, List<String> forbiddenWord);


    void enterPersonCenter(Context context, String personUid);

    void setStatistic(int type, String id, String boardId);

    void clearStatistic();

    boolean isLogin(Context context);

    void bindSuccess(Map<String,Object> bind,String accessToken);

    void handleExpGoldUp(String json);

    // 跳转到补充驾证行驶证信息Activity
    void enterViolationPayFillDataActivity(Context context, String orderId, String urgeCount);

    /**
     * Takes an Activity rather than a Context, together with a requestCode.
     */
    void enterAddNewCarActivity(Activity context, int requestCode);

    void selectCarsCallBack(List<Map<String, String>> carInfoList);

    int getRecordLevel();

    void startTipService(Context context);

    void stopTipService(Context context);

    // 获取车辆认证照片列表
    Map<String, String> getLicenseImg();

    Map<String, Map<String, String>> getBisCarInfo();

    void enterCityListActivity(Context context, boolean remember);

    Fragment getBangxuancheFragment();

    // 如果车型车款没选择，帮助用户选择车型车款
    Fragment getFragmentHelpChoose(String carSeriesId);
    /**
     * Overload taking an int id instead of the String carSeriesId.
     */
    Fragment getFragmentHelpChoose(int cid);

    String getBeiZhuByUid(String uid);

    void enterForumSendTopicFromEdit(Context mContext, int fid, int id);

    void sendForumTopic(Context context, String fid, String content, int type, int from);

    void changeMainTab(String interestTab);

    void enterFullScreenVideoPlayerActivity(Context context, String url);

    /**
     * Overload adding a fullscreen flag and a video image to the url-only form.
     */
    void enterFullScreenVideoPlayerActivity(Context context, String url, boolean isFullscreen, String videoImg );

    /**
     * 获取是否是测试环境
     */
    boolean isTestEvn();

    /**
     * The public modifier is implied on interface methods, so these behave like the others.
     */
    public void enterForumSendTopicActivity(Context context, List<Map<String, String>> items );

    public void enterForumMainAreaActivity(Context context, String id);

    public void enterForumInviteActivity(Context context, String id, String name);

    /**
     * true为预发布
     */
    public boolean isPrePublishEvn();


    Map<String,Fragment> getHeadlineExtra();

    void enterActivityForMove(Context context, String url);

    String getCityCode();
}
