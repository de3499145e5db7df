/*
 * Shows a grid of one album's paths and lets the user build a selection, limited to limitSize, by
 * tapping grid cells. A strip of thumbnails and a count mirror SelectedPhotos.sendingTopic.
 * Tapping a thumbnail opens PhotoReViewActivity with request 101, and its result either rebuilds
 * the selection (101) or is returned at once (102). The completion button returns a copy of
 * sendingTopic under "tag_imgs_normal_list" with RESULT_OK. initViews must find every view before
 * calling setupGrid, which uses them.
 */
package com.dratetia.libraries.clforum;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.adapter.PhotoGridAdapter;
import com.dratetia.libraries.clforum.utils.PathUtils;
import com.dratetia.libraries.clforum.utils.SelectedPhotos;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.support.imageloader.DiskCacheStrategy;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相簿图片预览
 */
public class PhotoViewSelectActivity extends BaseActivity {

    private GridView gridView;
    private LinearLayout thumbContainer;
    private TextView completeButton;
    private PhotoGridAdapter adapter;
    /**
     * One dp in pixels, the unit for thumbnail sizes. At a density of 2 a thumbnail is 120px
     * square with a 20px margin.
     */
    private int thumbSize;
    private int handleType;
    /**
     * The cap on selection size, with 9 as the default. It counts the whole selection, not just
     * this album.
     */
    private int limitSize;
    private TextView countText;

    /**
     * The album's paths from "tag_list_url". Grid position indexes this list.
     */
    private List<String> photoPaths;
    private boolean deletable;
    private HorizontalScrollView scrollView;

    private void setupGrid() {
        initToolbar();
        getToolbar().setTitle("相簿");

        thumbSize = DimenUtils.dpToPx(1);
        photoPaths = getIntent().getStringArrayListExtra("tag_list_url");
        handleType = getIntent().getIntExtra("mutil_photo_handle_type", 0);
        limitSize = getIntent().getIntExtra("mutil_photo_limit_size", 9);
        deletable = getIntent().getBooleanExtra("mutil_photo_delete", false);

        adapter = new PhotoGridAdapter(this);
        adapter.setData(photoPaths);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ImageView selectIcon = (ImageView) view.findViewById(R.id.select_icon);
                final String path = photoPaths.get(position);
                if (adapter.getSelectedPhotos().contains(path)) {
                    // When deletable is true, tapping a selected cell does nothing. Deselection
                    // then happens only through the preview.
                    if (!deletable) {
                        // The adapter's selection is sendingTopic, which the completion result is
                        // built from; removeThumbnail then drops the path's thumbnail.
                        adapter.getSelectedPhotos().remove(path);
                        removeThumbnail(path);
                        // At zero the count is hidden, but its text is still updated below.
                        if (adapter.getSelectedPhotos().size() == 0) {
                            countText.setVisibility(View.GONE);
                        }
                        countText.setText("" + adapter.getSelectedPhotos().size());
                        selectIcon.setSelected(false);
                    }
                } else {
                    // For example, with limit 9 and 9 already chosen, including photos from other
                    // albums, the user gets a toast and nothing changes.
                    if (adapter.getSelectedPhotos().size() >= limitSize) {
                        ToastUtils.show(getBaseContext(), "最多选择"+ limitSize + "张图片");
                    } else {
                        // A new pick goes into the adapter's selection, sendingTopic, so the
                        // completion result and the preview list include it.
                        adapter.getSelectedPhotos().add(path);
                        // The new thumbnail's index is its position at the end of the selection.
                        addThumbnail(path, adapter.getSelectedPhotos().size() - 1);
                        selectIcon.setSelected(true);
                        countText.setText("" + adapter.getSelectedPhotos().size());
                        if (countText.getVisibility() == View.GONE) {
                            countText.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });

        // The strip starts from sendingTopic as the album list loaded it. When that is empty, the
        // count stays hidden.
        if (SelectedPhotos.sendingTopic == null || SelectedPhotos.sendingTopic.size() == 0) {
            countText.setVisibility(View.GONE);
        } else {
            // The index passed to each thumbnail is its position in sendingTopic.
            int index = 0;

            for (String url : SelectedPhotos.sendingTopic) {
                addThumbnail(url, index);
                index++;
            }

            if (thumbContainer.getChildCount() != 0) {
                countText.setVisibility(View.VISIBLE);
                // The count shows the number of thumbnails built, which equals the number of
                // entries in sendingTopic.
                countText.setText("" + thumbContainer.getChildCount());
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The start page is looked up in sendingTopic when the thumbnail is clicked. The preview
     * opens on a copy of sendingTopic.
     */
    private ImageView addThumbnail(String url, final int index) {
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.clforum_widget_iv_photo, null);
        // Thumbnails are 60 units square with a 10-unit right margin, in units of thumbSize.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize * 60, thumbSize * 60);
        layoutParams.rightMargin = thumbSize * 10;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The path tag lets removeThumbnail find this view. The click handler also reads it to
        // find the start index.
        imageView.setTag(R.id.clforum_iv_tag, url);
        imageView.setBackgroundResource(R.drawable.clforum_shape_photo_sub_view_item_bg);
        thumbContainer.addView(imageView);
        thumbContainer.invalidate();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PhotoReViewActivity.class);
                intent.putExtra("tag_need_photo_current_index", SelectedPhotos.sendingTopic.indexOf(v.getTag(R.id.clforum_iv_tag)));
                intent.putExtra("tag_need_photo_model_list", new ArrayList<String>(SelectedPhotos.sendingTopic));
                intent.putExtra("tag_need_photo_current_delete", deletable);
                startActivityForResult(intent, 101);
            }
        });

        String original = PathUtils.getImageUrl(url);

        ImageLoader.displayImage(this, new ImageRequest.ImageRequestBuilder().diskCacheStrategy(DiskCacheStrategy.NONE).url(original).into(imageView).placeholder(R.drawable.clforum_photo_bg_icon).build());
        return imageView;
    }

    /**
     * Removes the first occurrence of url from sendingTopic and the first thumbnail tagged with
     * it. A null url is ignored.
     */
    private void removeThumbnail(String url) {
        if (url == null)
            return;

        SelectedPhotos.sendingTopic.remove(url);

        View thumb = null;
        int count = thumbContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = thumbContainer.getChildAt(i);
            if (url.equals(view.getTag(R.id.clforum_iv_tag))) {
                thumb = view;
                break;
            }
        }
        if (thumb != null) {
            thumbContainer.removeView(thumb);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_photo_sub_view;
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        thumbContainer = (LinearLayout) findViewById(R.id.photo_container);
        completeButton = (TextView) findViewById(R.id.complete_btn);
        countText = (TextView) findViewById(R.id.photo_text);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);

        setupGrid();
        // The activity itself handles clicks, and onClick reacts only to completeButton.
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (completeButton == view) {
            Intent intent = new Intent();
            // A copy of sendingTopic is returned, so later clears of the shared list do not empty
            // the result.
            intent.putStringArrayListExtra("tag_imgs_normal_list", new ArrayList<String>(SelectedPhotos.sendingTopic));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // Result 101 means the preview closed without confirming. The selection
            // (sendingTopic) and thumbnails are rebuilt from the returned list.
            if (resultCode == 101) {
                // The preview's finish always supplies data, so data is present here.
                List<String> urls = data.getStringArrayListExtra("tag_need_photo_model_list");
                adapter.getSelectedPhotos().clear();
                SelectedPhotos.sendingTopic.clear();
                thumbContainer.removeAllViews();

                if (urls == null || urls.size() == 0) {
                    countText.setVisibility(View.GONE);
                    adapter.getSelectedPhotos().clear();
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < urls.size(); i++) {
                        // Blank entries are left out of both the selection and the strip. Each
                        // added thumbnail still gets its position in urls as its index.
                        if (!TextUtils.isEmpty(urls.get(i))) {
                            addThumbnail(urls.get(i), i);
                            adapter.getSelectedPhotos().add(urls.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    countText.setVisibility(View.VISIBLE);
                    countText.setText("" + urls.size());
                }
            } else if (resultCode == 102) {
                // When the preview was confirmed, its list passes straight through as this
                // screen's result, and the album list forwards it to its own caller.
                ArrayList<String> urls = data.getStringArrayListExtra("tag_need_photo_model_list");

                Intent intent = new Intent();
                intent.putStringArrayListExtra("tag_imgs_normal_list", urls);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


}
