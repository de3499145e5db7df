/*
 * Binds the personal centre's badge row: the task and message counts, the task centre, the
 * notification settings, the settings and an optional exchange link. The counts come from data,
 * which setData supplies before binding; while it is null both texts are empty. refreshBadge
 * copies the latest stored message count into data and redraws through the owning adapter. The
 * exchange entry shows only when setExchangeUrl has given a non-empty address, and that address is
 * opened through the app courier client if one is registered.
 */
package cn.branonex.qingmang.ui.user.binder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.MultiTypeAdapter;
import cn.branonex.qingmang.config.AppConfig;
import cn.branonex.qingmang.model.MessageBadgeData;
import cn.branonex.qingmang.model.dratetia.UserInfoResponse;
import cn.branonex.qingmang.ui.task.TaskMainActivity;
import cn.branonex.qingmang.ui.user.NotifySettingActivity;
import cn.branonex.qingmang.ui.user.SettingActivity;

import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * The row under the header: the task and message counts from the server (blank until they
 * arrive), the task count opening the task centre, and the entries to the notification settings,
 * the settings and, when configured, the exchange.
 */
public class BadgeBinder extends MultiTypeAdapter.ItemBinder<UserInfo> {

    /**
     * Shared by every bind, so a replacement shows only after the next redraw.
     */
    private UserInfoResponse.Data data;
    private String exchangeUrl;

    public void setData(UserInfoResponse.Data data) {
        this.data = data;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    /** Draws the counts again, the message count as the main screen last loaded it. */
    public void refreshBadge() {
        MessageBadgeData badge = AppConfig.getInstance().getMessageBadge();
        if (data != null && badge != null) {
            // Only the message count is taken from the stored badge; the task count stays as the
            // server last sent it. Without data nothing is copied, but the adapter still redraws.
            data.msg_num = badge.msg_num;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_user_badge, parent, false);
    }

    @Override
    protected void onBind(View view, UserInfo item) {
        ((TextView) view.findViewById(R.id.badge_task)).setText(data == null ? "" : "任务 " + data.task_num);
        ((TextView) view.findViewById(R.id.badge_msg)).setText(data == null ? "" : "消息 " + data.msg_num);
        view.findViewById(R.id.badge_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskMainActivity.start(v.getContext());
            }
        });
        open(view.findViewById(R.id.entry_notify), NotifySettingActivity.class);
        open(view.findViewById(R.id.entry_setting), SettingActivity.class);
        View exchange = view.findViewById(R.id.entry_exchange);
        // TextUtils.isEmpty treats null and "" alike, so the entry stays hidden until a real
        // address is set.
        exchange.setVisibility(TextUtils.isEmpty(exchangeUrl) ? View.GONE : View.VISIBLE);
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The courier client may not be registered; the tap then does nothing.
                AppCourierClient app = CourierManager.getInstance().getClient(AppCourierClient.class);
                if (app != null) {
                    app.openUrl(v.getContext(), exchangeUrl, null);
                }
            }
        });
    }

    /**
     * Static, so each listener holds only the target class. Each tap starts the screen with an
     * explicit intent built from the tapped view's context.
     */
    private static void open(View entry, final Class<?> screen) {
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), screen));
            }
        });
    }
}
