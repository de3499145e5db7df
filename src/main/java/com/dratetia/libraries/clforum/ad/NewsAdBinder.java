/*
 * Draws an ad slot in a reply list as a single text row holding the slot's content.
 */
package com.dratetia.libraries.clforum.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;

/** An ad slot in a reply list (a reply with pid -2): shows the slot's text. */
public class NewsAdBinder extends ItemBinder<ReplyToMeModel> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // The layout's root must be a TextView, because onBind casts the whole row view to one.
        return inflater.inflate(R.layout.clforum_detail_text_row, parent, false);
    }

    @Override
    public void onBind(View view, ReplyToMeModel item) {
        ((TextView) view).setText(item.getContent());
    }
}
