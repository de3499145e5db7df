/*
 * Binds a related topic into the shared text row, showing its title. A tap first tells the
 * listener which topic was chosen and then opens that topic's detail screen by its tid. The
 * listener is called on every tap without a null check.
 */
package com.dratetia.libraries.clforum.information.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.information.InformationDetailActivity;
import com.dratetia.libraries.clforum.model.info.RelevantResponse;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;

/** A topic related to the article; a tap opens its article. */
public class RelevantTopicBinder extends ItemBinder<RelevantResponse.RelevantData.RelevantTopic> {

    public interface OnTopicClickListener {
        void onTopicClick(RelevantResponse.RelevantData.RelevantTopic topic);
    }

    private final OnTopicClickListener listener;

    public RelevantTopicBinder(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_detail_text_row, parent, false);
    }

    @Override
    public void onBind(View view, final RelevantResponse.RelevantData.RelevantTopic item) {
        ((TextView) view).setText(item.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTopicClick(item);
                // Runs after the listener call, with the tapped view's context. The topic is
                // identified only by its tid; the second argument is null.
                InformationDetailActivity.start(v.getContext(), null, item.getTid());
            }
        });
    }
}
