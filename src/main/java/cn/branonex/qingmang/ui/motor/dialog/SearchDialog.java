/*
 * The constructor builds a field, a search button and an empty flow for keywords; open must then
 * be called to set the callback, clear the field, rebuild the keyword chips and show. Both a
 * button press, with the text trimmed, and a chip tap go through search, which closes the dialog
 * before handing the keyword to the callback.
 */
package cn.branonex.qingmang.ui.motor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.widget.FlowLayout;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.List;

/** The keyword search: a field and the suggested keywords; a keyword typed or tapped is searched. */
public class SearchDialog extends Dialog {

    public interface Callback {
        void onSearch(String keyword);
    }

    private final EditText input;
    private final FlowLayout words;
    /**
     * Replaced on each open, so only the latest caller hears the search.
     */
    private Callback callback;

    public SearchDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtils.dpToPx(12);
        layout.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setHint("输入车系名称");
        input.setSingleLine();
        layout.addView(input);
        Button button = new Button(context);
        button.setText("搜索");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is passed even when empty, so input of only spaces arrives as
                // an empty string.
                search(input.getText().toString().trim());
            }
        });
        layout.addView(button);
        words = new FlowLayout(context);
        layout.addView(words);
        setContentView(layout);
    }

    public void open(List<String> keywords, Callback callback) {
        this.callback = callback;
        // Cleared here so text from an earlier search does not carry into a new one.
        input.setText("");
        // Old chips are removed so keywords from a previous open do not pile up.
        words.removeAllViews();
        for (final String keyword : keywords) {
            TextView word = new TextView(getContext());
            int pad = DimenUtils.dpToPx(6);
            word.setPadding(pad, pad, pad, pad);
            word.setText(keyword);
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(keyword);
                }
            });
            words.addView(word);
        }
        show();
    }

    private void search(String keyword) {
        // The dialog closes before the callback runs, whichever way the keyword came.
        dismiss();
        callback.onSearch(keyword);
    }
}
