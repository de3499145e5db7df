/*
 * Shows the search entry screen: a search box, a list of past keywords and a list of recommended
 * keywords, with the box hint taken from cached main-page data. The box's Enter key and each
 * keyword tag lead to doSearch, which first stores the keyword through SearchHistory and then
 * swaps this screen for SearchResultActivity. Views are looked up once in findViews, which
 * initData runs first because every later setup step uses those fields. Recommended keywords and
 * the hint are shown only while their cached entry's end time is later than TimeUtils.now().
 */
package com.dratetia.libraries.clforum;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.model.main.MainPageData;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.utils.cache.MainDataCache;
import com.dratetia.libraries.clforum.utils.cache.SearchHistory;
import com.dratetia.libraries.clforum.widget.FlowLayout;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.utils.TimeUtils;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelView;
    private EditText searchEdit;
    private FlowLayout historyFlow;
    private FlowLayout recommendFlow;
    private TextView historyTitle;
    private TextView guessView;
    private ImageView deleteView;
    private RelativeLayout historyLayout;

    private MainPageData guessData;
    private MainPageData hintData;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_search;
    }

    @Override
    protected void initData() {
        findViews();
        setupHistory();
        setupRecommend();
        setHintText();
    }

    /**
     * Only the first cached entry is used. Its text becomes the hint only when it is non-empty and
     * not yet expired; otherwise the layout's own hint stays.
     */
    private void setHintText() {
        hintData = MainDataCache.loadSearchHint(this);
        if (hintData != null && hintData.getList() != null && !hintData.getList().isEmpty()) {
            MainPageData.Entry entry = hintData.getList().get(0);
            if (!TextUtils.isEmpty(entry.getText()) && entry.getEnd_time() > TimeUtils.now()) {
                searchEdit.setHint(entry.getText());
            }
        }
    }

    private void findViews() {
        cancelView = (TextView) findViewById(R.id.tvCancel);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        historyFlow = (FlowLayout) findViewById(R.id.flSearchHistory);
        recommendFlow = (FlowLayout) findViewById(R.id.flRecommend);
        historyTitle = (TextView) findViewById(R.id.tvSearchHistory);
        guessView = (TextView) findViewById(R.id.tvGuess);
        deleteView = (ImageView) findViewById(R.id.ivDelete);
        historyLayout = (RelativeLayout) findViewById(R.id.rlHistory);
        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * Although this runs before setHintText, the Enter handler reads the hint when the key is
     * pressed, so a hint set later is still used as the fallback keyword.
     */
    private void setupHistory() {
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = searchEdit.getText().toString().trim();
                    // An empty or blank box searches for the hint text instead. If the hint is
                    // empty too, nothing happens and the key is not consumed.
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = searchEdit.getHint().toString().trim();
                    }
                    if (!TextUtils.isEmpty(keyword)) {
                        Analytics.onEvent(SearchActivity.this, "101_cln_search", "搜索");
                        SearchHistory.addHistory(keyword);
                        doSearch(keyword);
                        return true;
                    }
                }
                return false;
            }
        });
        ArrayList<String> history = SearchHistory.getHistory();
        if (history != null) {
            int size = history.size();
            historyFlow.setVisibility(View.VISIBLE);
            // Walks the stored list from the end, so the entry at the highest index becomes the
            // first tag shown.
            for (int i = size - 1; i >= 0; i--) {
                addTagView(historyFlow, history.get(i), false);
            }
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyFlow.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tag view and appends it to parent. Recommended tags get a red rounded background
     * and the common colour. A tap records the tag text in history and then searches for it, the
     * same as pressing Enter.
     */
    private void addTagView(FlowLayout parent, final String text, boolean isRecommend) {
        View view = View.inflate(this, R.layout.clforum_tag_search, null);
        TextView textView = (TextView) view.findViewById(R.id.tvItem);
        if (isRecommend) {
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.clforum_selector_common_red_rounded));
            textView.setTextColor(getResources().getColor(R.color.clforum_common_color));
        }
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistory.addHistory(text);
                doSearch(text);
            }
        });
        parent.addView(view);
    }

    private void setupRecommend() {
        guessData = MainDataCache.loadRecommend(this);
        if (guessData != null && guessData.getList() != null && !guessData.getList().isEmpty()) {
            MainPageData.Entry entry = guessData.getList().get(0);
            if (!TextUtils.isEmpty(entry.getText()) && entry.getEnd_time() > TimeUtils.now()) {
                guessView.setVisibility(View.VISIBLE);
                // The entry text is a comma-separated list, so "a,b,c" yields three tags.
                String[] texts = entry.getText().split(",");
                for (String text : texts) {
                    addTagView(recommendFlow, text, true);
                }
            }
        }
    }

    /**
     * Finishing before starting the result screen removes this screen from the back stack, so
     * leaving the results does not return here.
     */
    private void doSearch(String keyword) {
        finish();
        SearchResultActivity.start(this, keyword);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            finish();
            Analytics.onEvent(this, "101_cln_search", "取消");
        } else if (v == deleteView) {
            Analytics.onEvent(this, "101_cln_search", "清除历史记录");
            historyLayout.setVisibility(View.GONE);
            historyFlow.setVisibility(View.GONE);
            SearchHistory.clearHistory();
        }
    }
}
