/*
 * Lets the user build a list of up to five question tags, either typed in or picked from
 * suggestions, and returns them to the caller. Tags passed in through start are shown first
 * through addTag, which is also the path for typed and suggested tags, so selectedTags and the
 * chips in tagFlow stay in step. Typing into tagInput queries DraftManager and passes the matches,
 * minus tags already chosen, to SearchTagAdapter. The complete menu item joins selectedTags into
 * one comma-separated string and returns it as the "tags" extra with RESULT_OK.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.DraftManager;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.widget.FlowLayout;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.utils.display.DimenUtils;
import com.dratetia.libraries.clforum.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionAddTagActivity extends BaseActivity {

    /**
     * Holds one inflated chip view per selected tag; its child count is what the five-tag limit
     * checks.
     */
    private FlowLayout tagFlow;
    private TextView addButton;
    private EditText tagInput;
    /**
     * Tags from the launching intent; null when the caller passed an empty list, because start
     * then omits the extra.
     */
    private ArrayList<String> initialTags;
    private RecyclerView searchRecycler;
    private SearchTagAdapter searchAdapter;
    /**
     * Current selection in the order added, mirroring the chips in tagFlow; used for duplicate
     * checks and for filtering suggestions.
     */
    private ArrayList<String> selectedTags;
    /**
     * Reassigned on each addTag, so it only points at the delete icon of the latest chip; each
     * chip's own listener captures its own view and tag instead.
     */
    private ImageView deleteIcon;
    /**
     * Filled only by saveTags when the user completes; stays empty if nothing is selected.
     */
    private StringBuilder selectedTagText;
    private TextView emptyView;
    private TextView addHint;
    /**
     * Only checked for null before querying suggestions; when it is null, every keystroke clears
     * the suggestion list.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_question_add_tag;
    }

    /**
     * initialTags must be non-null because isEmpty is called on it. An empty list sends no extra,
     * so readIntentTags then gets null. The caller receives the result under requestCode.
     */
    public static void start(Activity activity, ArrayList<String> initialTags, int requestCode) {
        Intent intent = new Intent();

        if (!initialTags.isEmpty()) {
            intent.putStringArrayListExtra("tags", initialTags);
        }

        intent.setClass(activity, QuestionAddTagActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init() {
        // Order matters: setupViews creates selectedTags and the views that showInitialTags then
        // fills through addTag.
        readIntentTags();
        setupViews();
        showInitialTags();
    }

    private void readIntentTags() {
        if (getIntent() != null) {
            initialTags = getIntent().getStringArrayListExtra("tags");
        }
    }

    private void setupViews() {
        selectedTagText = new StringBuilder();
        selectedTags = new ArrayList<>();

        getToolbar().setTitle("添加标签");
        getToolbar().inflateMenu(R.menu.clforum_question_post);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Other menu items fall through and only return false.
                if (item.getItemId() == R.id.menu_complete) {
                    saveTags(selectedTags);

                    Intent intent = new Intent();

                    // With no tags the result intent carries no extra, so the caller must treat a
                    // missing "tags" as nothing selected.
                    if (!TextUtils.isEmpty(selectedTagText.toString())) {
                        intent.putExtra("tags", selectedTagText.toString());
                    }

                    setResult(RESULT_OK, intent);
                    finish();
                }
                return false;
            }
        });

        tagFlow = (FlowLayout) findViewById(R.id.flTag);
        addButton = (TextView) findViewById(R.id.tvAdd);
        addHint = (TextView) findViewById(R.id.tvAddHint);
        emptyView = (TextView) findViewById(R.id.tvEmpty);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etTagContent = tagInput.getText().toString();

                // The trimmed check rejects input made only of spaces; otherwise the untrimmed
                // text is what gets stored, so leading or trailing spaces survive.
                if (TextUtils.isEmpty(etTagContent) || TextUtils.isEmpty(etTagContent.trim())) {
                    tipDialog.showWarning("标签不能为空哦");
                    return;
                }

                // Length counts chars, so a seven-character entry such as "abcdefg" is rejected
                // and stays in the box for editing.
                if (etTagContent.length() > 6) {
                    tipDialog.showWarning("标签字数不能超过6个字");
                } else {
                    // Clearing before the duplicate check fires onTextChanged with an empty key,
                    // which empties the suggestion list even when the tag is then refused.
                    tagInput.setText("");

                    // Exact string match: "SUV" and "suv" count as different tags.
                    if (!selectedTags.contains(etTagContent)) {
                        addTag(etTagContent);
                    } else {
                        tipDialog.showWarning("标题已添加");
                    }
                }
            }
        });

        tagInput = (EditText) findViewById(R.id.etTag);
        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field rather than the changed range, so each edit reruns the
                // full query.
                String key = tagInput.getText().toString();

                // A lone "%" is never sent to queryTags, and empty text also clears the
                // suggestions.
                if (!TextUtils.isEmpty(key) && !TextUtils.equals(key, "%") && courierClient != null) {
                    List<String> tags = DraftManager.getInstance().queryTags(key);

                    // Drops already-selected tags from the results so they are not offered again;
                    // the removal acts on the list queryTags returned.
                    for (String selectedTag : selectedTags) {
                        if (tags.contains(selectedTag)) {
                            tags.remove(selectedTag);
                        }
                    }

                    searchAdapter.updateTags(tags);
                } else {
                    searchAdapter.updateTags(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchRecycler = (RecyclerView) findViewById(R.id.tagRecycler);
        searchRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchTagAdapter();
        searchRecycler.setAdapter(searchAdapter);

        // The hint has 11 characters. The first three get the darker color and characters 3 to 10
        // get the lighter one, which is why the spans end at 3 and 11.
        Spannable spannableString = new SpannableString("已添加(最多添加5个)");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")),
                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#818181")),
                3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addHint.setText(spannableString);
    }

    private void saveTags(ArrayList<String> selectedTags) {
        // For an empty selection the builder stays empty, which leads the complete handler to omit
        // the extra.
        if (!selectedTags.isEmpty()) {

            for (String tag : selectedTags) {
                selectedTagText.append(tag).append(",");
            }

            // Removes the trailing comma left by the loop; for example ["a","b"] builds "a,b," and
            // ends as "a,b".
            selectedTagText.delete(selectedTagText.length() - 1, selectedTagText.length());
        }
    }

    private void showInitialTags() {
        // The empty view shows when the intent carried no tags; otherwise addTag has already
        // hidden it.
        if (initialTags != null && !initialTags.isEmpty()) {
            addTags(initialTags);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the add button and suggestion clicks, this path has no duplicate check. Each tag
     * beyond the fifth shows the limit warning and is skipped.
     */
    private void addTags(ArrayList<String> tags) {
        for (String tag : tags) {
            addTag(tag);
        }
    }

    private void addTag(final String tag) {
        // Counts chips, not selectedTags. The two grow and shrink together because every chip is
        // added here and removed only by its own delete listener.
        if (tagFlow.getChildCount() >= 5) {
            tipDialog.showWarning("已经达到添加标签上限");
        } else {
            selectedTags.add(tag);

            final View tagView = View.inflate(this, R.layout.clforum_row_question_post_tag, null);

            TextView tvContent = (TextView) tagView.findViewById(R.id.tvContent);
            deleteIcon = (ImageView) tagView.findViewById(R.id.ivDelete);
            tvContent.setText(tag);

            // Enlarges the small delete icon's tap area by dp amounts converted to pixels.
            ViewUtils.expandTouchArea(deleteIcon, DimenUtils.dpToPx(5F),
                    DimenUtils.dpToPx(5F), DimenUtils.dpToPx(10F), DimenUtils.dpToPx(10F));
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the captured view and tag, so each chip removes itself regardless of
                    // later chips. remove(Object) drops the first equal string.
                    tagFlow.removeView(tagView);
                    if (selectedTags.contains(tag)) {
                        selectedTags.remove(tag);
                    }
                    if (tagFlow.getChildCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });

            tagFlow.addView(tagView);

            if (tagFlow.getChildCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows suggestions for the current input. Clicking a row adds that tag through addTag, so the
     * limit and empty-view handling still apply.
     */
    private class SearchTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Owned by the adapter; updateTags copies entries into it rather than keeping the caller's
         * list.
         */
        private List<String> tags;

        public SearchTagAdapter() {
            tags = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.
                    clforum_row_question_post_search_tag, viewGroup, false);
            return new SearchTagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
            final SearchTagViewHolder holder = (SearchTagViewHolder) v;

            // Rows holding an empty string get neither text nor a click listener.
            if (!TextUtils.isEmpty(tags.get(i))) {
                holder.tagText.setText(tags.get(i));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the position at click time because updateTags may have replaced
                        // the list since binding; NO_POSITION means the row is being removed.
                        final int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        final String searchTag = tags.get(pos);

                        // The input is not cleared and the list is not refreshed here, so the
                        // added tag stays in the suggestions until the next edit, and clicking it
                        // again shows the warning.
                        if (selectedTags.contains(searchTag)) {
                            tipDialog.showWarning("标题已添加");
                        } else {
                            addTag(searchTag);
                        }
                    }
                });
            }
        }

        /**
         * Null clears the list, which is how empty or "%" input hides the suggestions.
         */
        public void updateTags(List<String> searchTags) {
            tags.clear();

            if (searchTags != null) {
                tags.addAll(searchTags);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return !tags.isEmpty() ? tags.size() : 0;
        }

        private class SearchTagViewHolder extends RecyclerView.ViewHolder {

            private final TextView tagText;

            public SearchTagViewHolder(View itemView) {
                super(itemView);
                tagText = (TextView) itemView.findViewById(R.id.tvContent);
            }
        }
    }
}
