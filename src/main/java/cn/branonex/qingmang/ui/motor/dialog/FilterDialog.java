/*
 * setConfig stores the config, rebuilds the views and shows the dialog; notifyChanged rebuilds one
 * title and one flow of check boxes per group, each box ticked when its tag is listed under the
 * group's key in selected. Ticking or unticking goes through toggle, which keeps selected free of
 * empty lists, and getParams turns the current choice into a fresh map of search parameters.
 * selected is public and survives rebuilds, so callers can change it and then call notifyChanged.
 */
package cn.branonex.qingmang.ui.motor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.qingmang.model.motor.SearchConfig;

import com.dratetia.libraries.clforum.widget.FlowLayout;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The chart's filter: the config's groups of tags to tick; the ticked ones (and the keyword) by group key. */
public class FilterDialog extends Dialog {

    /**
     * LinkedHashMap keeps groups in the order they were first ticked; getParams copies into a
     * HashMap, so that order is not passed on.
     */
    public final Map<String, List<SearchConfig.Tag>> selected = new LinkedHashMap<>();
    private final LinearLayout groups;
    private SearchConfig config;

    public FilterDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        groups = new LinearLayout(context);
        groups.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtils.dpToPx(12);
        groups.setPadding(pad, pad, pad, pad);
        setContentView(groups);
    }

    /** Shows the config's groups with the chosen tags ticked. */
    public void setConfig(SearchConfig config) {
        this.config = config;
        notifyChanged();
        show();
    }

    /** The choice changed outside: the ticks are drawn again. */
    public void notifyChanged() {
        // Old views are removed first, so repeated calls never stack duplicate groups.
        groups.removeAllViews();
        // With no config or no filters the dialog stays empty.
        if (config == null || config.filters == null) {
            return;
        }
        for (final SearchConfig.Group group : config.filters) {
            TextView title = new TextView(getContext());
            title.setText(group.name);
            groups.addView(title);
            FlowLayout flow = new FlowLayout(getContext());
            for (final SearchConfig.Tag tag : group.tags) {
                CheckBox box = new CheckBox(getContext());
                box.setText(tag.name);
                // Tag has no equals, so a tag counts as chosen only if it is the very object from
                // this config's lists.
                box.setChecked(selected.containsKey(group.key) && selected.get(group.key).contains(tag));
                // The listener is attached after setChecked, so ticking boxes while building never
                // calls toggle.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        toggle(group.key, tag, isChecked);
                    }
                });
                flow.addView(box);
            }
            groups.addView(flow);
        }
    }

    /**
     * Adds the tag under the key, creating the list on the first tick, or removes it and drops the
     * key once its list is empty; e.g. unticking a group's only tag removes its key, so getParams
     * sends no empty parameter for it.
     */
    private void toggle(String key, SearchConfig.Tag tag, boolean checked) {
        List<SearchConfig.Tag> tags = selected.get(key);
        if (checked) {
            if (tags == null) {
                tags = new ArrayList<>();
                selected.put(key, tags);
            }
            tags.add(tag);
        } else if (tags != null) {
            tags.remove(tag);
            if (tags.isEmpty()) {
                selected.remove(key);
            }
        }
    }

    /** The search's params, made anew: each group key with its tags' values joined by commas. */
    public Map<String, String> getParams() {
        // E.g. a group key with tags whose vals are 1 and 3 gives that key the value "1,3"; an
        // empty choice gives an empty map.
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, List<SearchConfig.Tag>> entry : selected.entrySet()) {
            List<String> values = new ArrayList<>();
            for (SearchConfig.Tag tag : entry.getValue()) {
                values.add(tag.val);
            }
            params.put(entry.getKey(), TextUtils.join(",", values));
        }
        return params;
    }
}
