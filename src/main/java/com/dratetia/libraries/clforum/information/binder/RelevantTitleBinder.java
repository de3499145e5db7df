/*
 * Binds a related car into the shared plain text row, showing only its name. No click handler is
 * set here, so a tap on this row does nothing.
 */
package com.dratetia.libraries.clforum.information.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.info.RelevantResponse;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;

/** A car related to the article. */
public class RelevantTitleBinder extends ItemBinder<RelevantResponse.RelevantData.RelevantCar> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_detail_text_row, parent, false);
    }

    @Override
    public void onBind(View view, final RelevantResponse.RelevantData.RelevantCar item) {
        ((TextView) view).setText(item.getName());
    }
}
