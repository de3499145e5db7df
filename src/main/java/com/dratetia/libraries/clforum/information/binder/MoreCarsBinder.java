/*
 * Binds one text row that, while more cars remain hidden, shows a prompt and forwards a tap to the
 * listener given at construction. Once the item reports the click as performed, the row is blank.
 * For the row to change, the owner must update the item and rebind it.
 */
package com.dratetia.libraries.clforum.information.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.info.MoreCarsItem;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;

/** The row under the first related car that shows the others. */
public class MoreCarsBinder extends ItemBinder<MoreCarsItem> {

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private final OnMoreClickListener listener;

    public MoreCarsBinder(OnMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_detail_text_row, parent, false);
    }

    @Override
    public void onBind(View view, final MoreCarsItem item) {
        // Once the rest of the cars are shown the row is left empty and does nothing.
        ((TextView) view).setText(item.isClickPerform() ? "" : "查看更多车型");
        // The handler is cleared along with the text, so a recycled row keeps no old tap handler.
        view.setOnClickListener(item.isClickPerform() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick();
            }
        });
    }
}
