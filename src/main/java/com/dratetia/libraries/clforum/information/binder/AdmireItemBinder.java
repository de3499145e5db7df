/*
 * Shows a topic's like count and the nicknames of the users who liked it in one text row, and
 * rewrites that row in place when the signed-in user likes or unlikes. The text view is remembered
 * from the last onBind, so onAdmireAdded and onAdmireRemoved only redraw after a bind. The caller
 * passes the new count and the user list, which these methods change in place.
 */
package com.dratetia.libraries.clforum.information.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.info.InfoModel;
import com.dratetia.libraries.clforum.model.topic.TopicDetailResponse;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;

import java.util.Iterator;
import java.util.List;

import cn.branonex.qingmang.utils.account.AccountUtil;

/** The topic's like row: how many liked it and who. */
public class AdmireItemBinder extends ItemBinder<TopicDetailResponse.TopicDetail> {
    /**
     * Set by the latest onBind; while null, show draws nothing.
     */
    private TextView admireView;
    private InfoModel info;

    public void setInfo(InfoModel info) {
        this.info = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_detail_admire_row, parent, false);
    }

    @Override
    public void onBind(View view, TopicDetailResponse.TopicDetail item) {
        admireView = (TextView) view;
        show(item.getTopic().getAdmires(), item.getAdmire_users());
    }

    /** The signed-in user now likes the topic too. */
    public void onAdmireAdded(Context context, int admires, List<UserInfo> users) {
        // The caller's list gains the user at the front, so it must be mutable and not null.
        users.add(0, AccountUtil.getUserInfo(context));
        show(String.valueOf(admires), users);
    }

    public void onAdmireRemoved(int admires, List<UserInfo> users) {
        if (admireView != null && users != null) {
            String uid = ForumConfig.getUid(admireView.getContext());
            for (Iterator<UserInfo> it = users.iterator(); it.hasNext(); ) {
                // Every entry with the signed-in uid is removed, not only the first. When no uid
                // is stored, nothing is removed.
                if (uid != null && uid.equals(it.next().getUid())) {
                    it.remove();
                }
            }
        }
        show(String.valueOf(admires), users);
    }

    private void show(String admires, List<UserInfo> users) {
        if (admireView == null) {
            return;
        }
        // Example: admires "3" with users A and B gives 3, the suffix, a full-width colon, A, an
        // enumeration comma, then B. With no users only the count and suffix show, and a null
        // count reads 0.
        StringBuilder text = new StringBuilder(admires == null ? "0" : admires).append("人赞过");
        for (int i = 0; users != null && i < users.size(); i++) {
            text.append(i == 0 ? "：" : "、").append(users.get(i).getNick());
        }
        admireView.setText(text);
    }
}
