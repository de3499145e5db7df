/*
 * Collects the options of a vote post, either a list of cars or a list of text entries, and shows
 * them in a vertical list. The car button opens a car-type page with the current car ids, and the
 * text button opens the text editor. voteType records which of the two was chosen last, and it
 * decides which list onActivityResult reads and which one getVoteCount counts. Cars come back
 * through a CarSelectEvent on EventBus or through onActivityResult, while texts come back only
 * through onActivityResult. Both paths end in setVoteCars or setVoteTexts, which refresh the
 * adapter and report the new count. The view registers with EventBus while it is being built and
 * leaves it only in clearVotes.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.CarSelectEvent;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;
import com.dratetia.libraries.clforum.ui.forum.EditRankActivity;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.widget.sendMsg.adapter.RankAdapter;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendRankView extends RelativeLayout {


    private TextView carTypeButton;
    private TextView normalButton;

    RecyclerView rankList;
    RankAdapter rankAdapter;
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    private List<ForumCarModel> voteCars = new ArrayList<>();
    private List<String> voteTexts = new ArrayList<>();

    /**
     * 1 means the car list is active and 0 means the text list is. Each button and each setter
     * sets it, so the last action wins.
     */
    private int voteType;
    private CountListener countListener;

    public SendRankView(Context context) {
        this(context, null);
    }

    public SendRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SendRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Registration happens here, not on attach, so clearVotes must be called to unregister.
        // Until then EventBus keeps a reference to this view.
        EventBus.getDefault().register(this);
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_send_rank_view, this, true);
        carTypeButton = findViewById(R.id.send_car_type);
        normalButton = findViewById(R.id.send_normal);
        rankList = findViewById(R.id.send_view_rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new RankAdapter(getContext());
        // The adapter gets this view's own list objects. The setters below refill them in place
        // and pass them to the adapter again.
        rankAdapter.setCars(voteCars);
        rankAdapter.setTexts(voteTexts);

        rankList.setAdapter(rankAdapter);

        carTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaojia();
            }
        });

        normalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voteType = 0;
                // The cast needs the view to sit in an Activity context. The current texts are
                // passed along so the editor starts from them.
                EditRankActivity.start((Activity) getContext(), voteTexts);
            }
        });
        // The list stays hidden until a wrapped CountListener reports a count above zero.
        rankList.setVisibility(View.GONE);

    }


    /**
     * 打开报价页
     */
    public void openBaojia() {
        voteType = 1;
        // Joins the car ids with commas and adds none after the last one. For example, ids 12 and
        // 34 give "12,34".
        StringBuilder sb = new StringBuilder();
        final int size = voteCars.size();
        for (int i = 0; i < size; i++) {
            ForumCarModel car = voteCars.get(i);
            sb.append(car.getCar_id());
            if (i != size - 1) {
                sb.append(",");
            }
        }
        BaojiaContainerActivity.startCarTypeDetail(getContext(), sb.toString());
    }

    public void setVoteCars(List<ForumCarModel> voteCars) {
        // Copies into the view's own list instead of keeping the caller's list, so the adapter and
        // getVoteCars see the same instance.
        this.voteCars.clear();
        this.voteCars.addAll(voteCars);
        voteType = 1;
        rankAdapter.setCars(this.voteCars);
        rankAdapter.notifyDataSetChanged();
        // Skipped until setOnChangeListener has run. Once it is set, the wrapper also toggles the
        // list's visibility.
        if (countListener != null)
            countListener.onCountChanged(this.voteCars.size());
    }

    public void setVoteTexts(List<String> voteTexts) {
        this.voteTexts.clear();
        this.voteTexts.addAll(voteTexts);
        voteType = 0;
        rankAdapter.setTexts(this.voteTexts);
        rankAdapter.notifyDataSetChanged();
        if (countListener != null)
            countListener.onCountChanged(this.voteTexts.size());

    }

    public List<ForumCarModel> getVoteCars() {
        return voteCars;
    }

    public List<String> getVoteText() {
        return voteTexts;
    }

    public int getVoteCount() {
        // Counts only the list of the last chosen type, so a leftover list of the other type is
        // ignored.
        return voteType == 1 ? voteCars.size() : voteTexts.size();
    }

    public void setVoteButtonVisiable(boolean visible) {
        if (normalButton != null) {
            normalButton.setVisibility(visible ? VISIBLE : GONE);
        }

    }

    /**
     * Wraps the caller's listener so each count change also shows the list when the count is above
     * zero and hides it at zero. The same wrapper is handed to the adapter.
     */
    public void setOnChangeListener(final CountListener listener) {
        countListener = new CountListener() {
            @Override
            public void onCountChanged(int num) {
                listener.onCountChanged(num);
                rankList.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
        };
        rankAdapter.setCountListener(countListener);
    }

    public void clearVotes() {
        voteCars.clear();
        voteTexts.clear();
        // Besides emptying both lists, this ends the EventBus registration made in initView, so
        // later car selections no longer reach this view.
        EventBus.getDefault().unregister(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the extra that matches the last opened page: "cars" as parcelables for the car
        // page, "text" as strings otherwise.
        if (voteType == 1) {
            List<ForumCarModel> carTypeList = data.getParcelableArrayListExtra("cars");
            setVoteCars(carTypeList);
        } else {
            List<String> voteTextList = data.getStringArrayListExtra("text");
            setVoteTexts(voteTextList);
        }
    }

    @Subscribe
    public void onEvent(CarSelectEvent carSelectEvent) {
        List<ForumCarModel> models = carSelectEvent.getCars();
        // Going over the limit only shows a warning. The event's cars are still applied below when
        // present.
        if (carSelectEvent.isOverLimit()) {
            ToastUtils.show(getContext(), "最多只能选择5款车型来投票");
        }
        // setVoteCars calls addAll, which throws on null, so an event without a car list changes
        // nothing.
        if (models != null) {
            setVoteCars(models);
        }
    }

    public interface CountListener {
        void onCountChanged(int count);
    }
}
