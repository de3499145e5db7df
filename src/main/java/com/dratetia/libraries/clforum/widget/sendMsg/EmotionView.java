/*
 * Shows an emoji panel made of a row of five category tabs separated by 1px dividers, a
 * seven-column grid of the chosen group's emojis, and a delete view. Tapping an emoji inserts it
 * into the RichEditText given by setEmotionEditText, and the delete view removes from that same
 * field, so the setter needs to run before the user taps. Checking a tab loads the
 * EmojiUtils.emojiGroups entry at the reported index into the grid.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.adapter.EmotionAdapter;
import com.dratetia.libraries.clforum.utils.EmojiUtils;
import com.dratetia.libraries.clforum.widget.user.EasyRadioGroup;
import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.text.emoji.EmojiInputHelper;
import com.dratetia.libraries.clui.text.emoji.Emojicon;
import com.dratetia.support.utils.display.DimenUtils;

public class EmotionView extends LinearLayout {

    private EmotionAdapter emotionAdapter;
    /**
     * One tab is built per drawable, in this order, and each is followed by a divider.
     */
    private int[] iconResIds = {
            R.drawable.clforum_selector_generic_lian_icon,
            R.drawable.clforum_selector_generic_che_icon,
            R.drawable.clforum_selector_generic_lingdang_icon,
            R.drawable.clforum_selector_generic_hua_icon,
            R.drawable.clforum_selector_generic_d_icon
    };
    private View rootView;
    private RecyclerView emotionList;
    private RichEditText editText;
    /**
     * Pixel size of 1dp, computed once and multiplied for the tab padding.
     */
    private int dpUnit;

    public EmotionView(Context context) {
        super(context);
        initView(context);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added with addView, so the layout params on the XML
        // root are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.clforum_emotion, null);
        dpUnit = DimenUtils.dpToPx(1.0F);
        emotionList = (RecyclerView) rootView.findViewById(R.id.recyclerEmotion);
        emotionList.setLayoutManager(new GridLayoutManager(context, 7));
        emotionAdapter = new EmotionAdapter(new EmotionAdapter.OnEmotionClickListener() {
            @Override
            public void onEmotionClick(Emojicon emojicon, int pageIndex) {
                EmojiInputHelper.insert(editText, emojicon);
            }
        });
        EasyRadioGroup emotionSelectLayout = (EasyRadioGroup) rootView.findViewById(R.id.emotion_icon_container);
        View deleteView = rootView.findViewById(R.id.right_delete_view);
        // Children alternate icon and divider and end with a divider, so child 0 is the first
        // icon.
        for (int i = 0; i < iconResIds.length; i++) {
            emotionSelectLayout.addView(createIconItem(iconResIds[i]));
            emotionSelectLayout.addView(createDivider());
        }
        // Called after every child has been added.
        emotionSelectLayout.bindChildClickListeners();
        addView(rootView);
        emotionSelectLayout.setCheckedListener(new EasyRadioGroup.OnCheckedListener() {
            @Override
            public void onItemChecked(View view, boolean checked, int index) {
                if (checked) {
                    // The adapter is detached before its data is replaced and attached again
                    // afterwards, so the grid rebuilds from the new group.
                    emotionList.setAdapter(null);
                    emotionAdapter.clear();
                    emotionAdapter.setData(EmojiUtils.emojiGroups.get(index));
                    emotionList.setAdapter(emotionAdapter);
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojiInputHelper.delete(editText);
            }
        });
        // 默认设置第一个选中
        emotionSelectLayout.getChildAt(0).setSelected(true);
        // The first tab is marked selected directly, with no check event, so group 0 is loaded
        // here by hand.
        emotionList.setAdapter(emotionAdapter);
        emotionAdapter.setData(EmojiUtils.emojiGroups.get(0));
    }

    public LinearLayout createIconItem(int iconResId) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundResource(R.drawable.clforum_selector_forum_emotion_bg);
        // Padding is 20dp left and right and 10dp top and bottom.
        linearLayout.setPadding(dpUnit * 20, dpUnit * 10, dpUnit * 20, dpUnit * 10);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(iconResId);
        // The icon takes on the container's pressed and selected state, so its selector drawable
        // follows the tab.
        imageView.setDuplicateParentStateEnabled(true);
        linearLayout.addView(imageView);
        return linearLayout;
    }

    private View createDivider() {
        ImageView divider = new ImageView(getContext());
        // The width is 1 pixel, not 1dp; the divider is disabled, so it shows no state.
        divider.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(0xFFDDDDDD);
        divider.setEnabled(false);
        return divider;
    }

    /**
     * Until this runs, editText is null, and both emoji insert and delete receive null.
     */
    public void setEmotionEditText(RichEditText emotionEditText) {
        this.editText = emotionEditText;
    }

}
