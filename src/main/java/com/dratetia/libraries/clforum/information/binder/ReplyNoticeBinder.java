/*
 * Binds the fixed heading above an article's related cars and topics into the shared text row. The
 * item carries nothing that is read, and the heading text is constant.
 */
package com.dratetia.libraries.clforum.information.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.info.RelevantHeaderItem;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;

/** The header above an article's related cars and topics. */
public class ReplyNoticeBinder extends ItemBinder<RelevantHeaderItem> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_detail_text_row, parent, false);
    }

    @Override
    public void onBind(View view, final RelevantHeaderItem item) {
        ((TextView) view).setText("相关推荐");
    }
}
