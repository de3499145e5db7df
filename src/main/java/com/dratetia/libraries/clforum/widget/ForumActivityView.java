/*
 * Shows an activity's address and start time with an optional group-chat entry, and turns taps on
 * them into edits or navigation. initViews inflates the layout once; bind must then receive the
 * activity detail and sets texts and arrow icons from whether the current user owns the activity
 * and from its status, 1 being the only editable status. onClick reads the same stored detail: the
 * owner can pick a new time, posted on EventBus as a ForumEvent, or a new place through the
 * courier client, and others can open a stored location or the group chat.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.ForumEvent;
import com.dratetia.libraries.clforum.model.forum.act.ActivityDetail;
import com.dratetia.libraries.clforum.utils.CheckUtils;
import com.dratetia.libraries.clforum.utils.StringUtils;
import com.dratetia.libraries.clforum.utils.TimeUtils;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.utils.user.UserUtils;
import com.dratetia.libraries.clforum.widget.dialog.DateTimePickerDialog;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class ForumActivityView extends BaseForumLayout implements View.OnClickListener {
    /**
     * Request code handed to the courier client's location screen when the owner edits the place.
     */
    public static int locationRequestCode = 1002;//设置地址的请求码

    /**
     * Set by bind; onClick dereferences it for address and time taps, whose listeners are only
     * attached in bind.
     */
    private ActivityDetail activityInfo;

    private String appChannel;

    /**
     * Held weakly so this view does not keep the fragment alive; onClick only checks that bind has
     * set it before opening the location picker.
     */
    private WeakReference<Fragment> fragmentRef;//弱引用

    private View enterGroupButton;
    private TextView addressView;//地址的TextView
    private TextView startTimeView;//开始时间的TextView


    /**
     * Looked up once per view instance; each use below is guarded against null.
     */
    AppCourierClient courierClient =//连接各个组的库
            Courier.getInstance().getClient(AppCourierClient.class);

    public ForumActivityView(Context context) {
        super(context);
        // appChannel must be set before initViews, which compares it to decide whether the group
        // entry stays visible.
        appChannel = Courier.getInstance().getAppInfo().getAppName();//获取当前应用的名称
        initViews();
    }

    public ForumActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appChannel = Courier.getInstance().getAppInfo().getAppName();//获取当前应用的名称
        initViews();
    }


    private void initViews() {
        //依赖activity的XML文件
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_activity_layout, this, true);
        addressView = (TextView) findViewById(R.id.action_address_tv);//活动的地点
        startTimeView = (TextView) findViewById(R.id.action_start_time_tv);//活动开始时间


        enterGroupButton = findViewById(R.id.action_enter_group);
        //其他应用中隐藏进入群组的区域
        if (!appChannel.equals("Dratetia")) {
            enterGroupButton.setVisibility(View.GONE);
        }
        // This listener exists before bind runs, which is why onClick checks activityInfo for null
        // in this branch only.
        enterGroupButton.setOnClickListener(this);
    }

    /**
     * bind the data
     *
     * @param act2Detail activity info
     */
    public void bind(final Fragment fragment, ActivityDetail act2Detail) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.activityInfo = act2Detail;
        // Ownership compares the activity's owner uid with the logged-in user's uid; both the
        // address arrow and time editing depend on it.
        final boolean isMine = act2Detail.getOwner_uid().equals(//判断是否为主题活动的发起者
                UserUtils.getUid(getContext()));
        final int actionStatus = act2Detail.getStatus();//活动的状态

        final String locationName = act2Detail.getLocation();


        //判断活动地点做相应的处理：地点再编辑中 还是当前地点
        addressView.setText(StringUtils.defaultIfEmpty(locationName, "地址还在纠结中"));

        // With latitude, longitude or name missing, the arrow only appears when the owner can
        // still set a place (status 1); with a complete place every viewer gets the arrow, because
        // a tap opens the location page.
        if (StringUtils.isEmpty(act2Detail.getA_lat()) || StringUtils.isEmpty(act2Detail.getA_lng()) || TextUtils.isEmpty(locationName)) {
            setLocationArrowVisible(isMine && (actionStatus == 1));

        } else {
            setLocationArrowVisible(true);
        }
        // Attached on every bind; onClick decides between editing and viewing.
        addressView.setOnClickListener(this);

        // start_time holds seconds as a string; without it, status 4 shows the ended text and any
        // other status the undecided placeholder.
        if (!StringUtils.isEmpty(act2Detail.getStart_time())) {
            startTimeView.setText(TimeUtils.format(act2Detail.getStart_time()));
        } else {
            if (actionStatus == 4) {
                startTimeView.setText("活动已结束");

            } else {
                startTimeView.setText("时间还在纠结中");

            }

        }
        // Only the owner gets a tap listener on the time, and only status 1 adds the right-hand
        // arrow.
        if (isMine) {
            startTimeView.setOnClickListener(this);
            if (actionStatus == 1) {
                startTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clforum_activity_infor_time_icon, 0, R.drawable.clforum_g_dddd_arrow_icon, 0);
            } else {
                startTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clforum_activity_infor_time_icon, 0, 0, 0);
            }
        } else {
            startTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clforum_activity_infor_time_icon, 0, 0, 0);
        }

    }

    /**
     * Handles clicks on the start time, the address and the group entry.
     */
    @Override
    public void onClick(final View view) {
        // Status drives the time tap: 1 opens the picker, 2, 3 and 4 each show a toast saying
        // editing is closed because the activity has started, ended or expired, and other values
        // do nothing.
        if (view == startTimeView) {
            switch (activityInfo.getStatus()) {//活动的状态
                case 1://报名中更改时间

                    if (!StringUtils.isEmpty(activityInfo.getStart_time())) {
                        // Stored times are seconds and the dialog takes milliseconds, so start and
                        // edit times are multiplied by 1000; a stored 60 becomes 60000.
                        final DateTimePickerDialog dialog = new DateTimePickerDialog(//如果活动的开始时间不为空
                                view.getContext(), StringUtils.toLong(activityInfo.getStart_time()) * 1000L, 0L, StringUtils.toLong(activityInfo.getEdit_time()) * 1000L, 0);
                        dialog.setOnTimeSelectedListener(new DateTimePickerDialog.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(long time) {
                                dialog.dismiss();
                                // The picked millisecond time is turned back into seconds before
                                // posting, so 60000 ms posts 60.
                                long seconds = time / 1000L;
                                //更改活动时间
                                postTimeChangeEvent(seconds);

                            }
                        });
                        dialog.show();//显示弹出窗
                    } else {//如果活动的开始时间为空
                        // Without a start time only the edit time is passed, also converted to
                        // milliseconds.
                        final DateTimePickerDialog dialog = new DateTimePickerDialog(
                                view.getContext(), StringUtils.toLong(activityInfo.getEdit_time()) * 1000L//改变时间
                        );
                        dialog.setOnTimeSelectedListener(new DateTimePickerDialog.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(long time) {
                                dialog.dismiss();
                                long seconds = time / 1000L;
                                //改变活动时间活动
                                postTimeChangeEvent(seconds);

                            }
                        });
                        dialog.show();//显示弹出窗
                    }
                    break;
                case 2:
                    ToastUtils.show(view.getContext(), "活动已经开始,不能编辑");
                    //if the status is 2, the time can't be edited
                    break;
                case 3:
                    ToastUtils.show(view.getContext(), "活动已经结束，不能编辑");
                    //if the status is 3, the time can't be edited
                    break;
                case 4:
                    ToastUtils.show(view.getContext(), "活动已经过期,不能编辑");
                    //if the status is 4, the time can't be edited
                    break;
                default:
                    break;
            }
        } else if (view == addressView) {
            final boolean isMine = activityInfo.getOwner_uid().equals(//判断该活动是否由用户发布
                    UserUtils.getUid(getContext()));
            // Only the owner of an activity in status 1 opens the location picker, seeded with the
            // current coordinates and name and given locationRequestCode for the result.
            if (isMine && activityInfo.getStatus() == 1) {
            //if the status is 1, to update the place
                if (fragmentRef != null && courierClient != null) {

                    courierClient.enterLocationActivity(view.getContext(), String.valueOf(activityInfo.getA_lat()), String.valueOf(activityInfo.getA_lng()),
                            activityInfo.getLocation(), 10003, activityInfo.getAct2_id(), locationRequestCode);

                }
            } else {//地址也显示出来
                // Otherwise a location is shown only when latitude, longitude and name are all
                // present, the same completeness test bind uses for the arrow.
                if (!StringUtils.isEmpty(activityInfo.getA_lat()) && !StringUtils.isEmpty(activityInfo.getA_lng()) && !TextUtils.isEmpty(activityInfo.getLocation())) {
                    if (courierClient != null) {
                        courierClient.enterShowMsgLocActivity(getContext(), activityInfo.getA_lat(), activityInfo.getA_lng(), activityInfo.getLocation());//进入显示地址页面展示地址
                    }

                } else {
                    //if the place info is not complete (lat lng) and you are the owner,
                    // then have a toast to show why it can't be edited
                    if (isMine) {
                        if (activityInfo.getStatus() == 2) {
                            ToastUtils.show(getContext(), "活动已经开始,不能编辑");
                        } else if (activityInfo.getStatus() == 3) {
                            ToastUtils.show(getContext(), "活动已经结束，不能编辑");
                        } else if (activityInfo.getStatus() == 4) {
                            ToastUtils.show(getContext(), "活动已经过期,不能编辑");
                        }
                    }
                }
            }
        }else if (view == enterGroupButton) {//活动群
            if (activityInfo != null) {
                // The group chat opens from the onPassed callback, so nothing happens unless
                // CheckUtils calls back.
                if (CheckUtils.check(view.getContext(), new CheckUtils.OnCheckPassedListener() {
                    @Override
                    public void onPassed() {
                        if (courierClient != null) {
                            courierClient.enterGroupChattingActivity(view.getContext(), activityInfo.getGroup_id(), "活动群");
                        }
                    }
                })) {
                }
            }
        }
    }

    /**
     * Posts event type 3006 on the default EventBus with the new start time in seconds under
     * "change_action_time"; this view does not change its own text here, that only happens when
     * bind runs again.
     */
    private void postTimeChangeEvent(long seconds) {
        final ForumEvent actionEvent = new ForumEvent();
        actionEvent.setType(3006);
        Bundle bundle = new Bundle();//携带的信息
        bundle.putLong("change_action_time", seconds);//变化的时间
        actionEvent.setData(bundle);
        EventBus.getDefault().post(actionEvent);
    }

    /**
     * The location icon is always on the left; only the right-hand arrow toggles.
     */
    public void setLocationArrowVisible(boolean on) {
        if (on) {
            //if the place info is full, then show the arrow
            addressView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clforum_activity_infor_location_icon, 0, R.drawable.clforum_g_dddd_arrow_icon, 0);
        } else {
            addressView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clforum_activity_infor_location_icon, 0, 0, 0);
        }
    }

    /**
     * Changes only the shown text; activityInfo keeps its old location, which onClick still uses.
     */
    public void setActionAddressViewContent(String addressContent) {
        addressView.setText(addressContent);
    }
}
