/*
 * Shows one album's images in a grid, with a horizontal strip of thumbnails for the current
 * selection, and returns the selection when the complete button is pressed. Tapping a cell toggles
 * its path in the adapter's selection and updates the strip, the count text and the cell's select
 * icon. Additions are refused once photoLimit is reached. Paths carried over in
 * SelectedPhotos.paths are drawn into the strip at start.
 */
package com.dratetia.module.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.module.feedback.adapter.PhotoAdapter;
import com.dratetia.module.feedback.util.SelectedPhotos;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPhotoViewSelect extends BaseActivity implements View.OnClickListener {

    private GridView gridView;
    private PhotoAdapter adapter;
    private List<String> imageUrls;
    private TextView photoCountText;
    private RequestManager requestManager;
    private LinearLayout photoContainer;
    private HorizontalScrollView scrollView;
    private TextView completeButton;
    /**
     * Integer pixels for one dp as returned by DimenUtils, used to size the thumbnails.
     */
    private int density;
    private int photoLimit;
    private int handleType;

    private void setupData() {
        getToolbar().setTitle("相簿");
        requestManager = Glide.with(this);
        density = DimenUtils.dpToPx(1.0F);
        imageUrls = getIntent().getStringArrayListExtra("tag_list_url");
        handleType = getIntent().getIntExtra("mutil_photo_handle_type", 0);
        photoLimit = getIntent().getIntExtra("mutil_photo_limit_size", 9);
        adapter = new PhotoAdapter(this);
        adapter.setData(imageUrls);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the tapped cell's select icon is flipped, so the grid is not redrawn on
                // each tap.
                ImageView imageView = (ImageView) view.findViewById(R.id.select_icon);

                String path = imageUrls.get(position);
                if (adapter.getSelectedPaths().contains(path)) {
                    adapter.getSelectedPaths().remove(path);
                    removeThumbnail(path);
                    // At zero the count is hidden but still set to "0", so it reads correctly once
                    // it is shown again.
                    if (adapter.getSelectedPaths().size() == 0) {
                        photoCountText.setVisibility(View.GONE);
                    }
                    photoCountText.setText(adapter.getSelectedPaths().size() + "");
                    imageView.setSelected(false);
                } else {
                    // The adapter's selection is SelectedPhotos.paths, so the count includes the
                    // paths carried over.
                    if (adapter.getSelectedPaths().size() >= photoLimit) {
                        // Reached when the selection already holds photoLimit paths. With a limit
                        // of 9 and 9 selected, a tenth tap shows only this toast and adds nothing.
                        ToastUtils.show(getBaseContext(), "最多选择" + photoLimit + "张图片");
                    } else {
                        adapter.getSelectedPaths().add(path);
                        addThumbnail(path, position);
                        imageView.setSelected(true);
                        photoCountText.setText(adapter.getSelectedPaths().size() + "");
                        if (photoCountText.getVisibility() == View.GONE) {
                            photoCountText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Restores thumbnails for paths chosen before this screen opened. The count is taken from
        // the strip's children, which matches the number of paths added.
        if (SelectedPhotos.paths != null && SelectedPhotos.paths.size() != 0) {
            int index = 0;
            for (String path : SelectedPhotos.paths) {
                addThumbnail(path, index);
                index++;
            }
            if (photoContainer.getChildCount() != 0) {
                photoCountText.setVisibility(View.VISIBLE);
                photoCountText.setText(photoContainer.getChildCount() + "");
            } else {
                photoCountText.setVisibility(View.GONE);
            }
        } else {
            photoCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a 60 dp square thumbnail with a 10 dp right margin, for example 120 px and 20 px when
     * one dp is 2 px. It tags the thumbnail with its path so that removeThumbnail can find it,
     * appends it to the strip and loads the file through Glide, which is bound to this activity.
     */
    private ImageView addThumbnail(String path, int index) {
        View camera = getLayoutInflater().inflate(R.layout.clfb_widget_iv_photo, null);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(60 * density, 60 * density);
        layoutParam.rightMargin = 10 * density;
        camera.setLayoutParams(layoutParam);
        ImageView imgView = (ImageView) camera;
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setTag(R.id.clfb_img_url_tag, path);
        imgView.setBackgroundResource(R.drawable.clfb_shape_photo_sub_view_item_bg);
        photoContainer.addView(imgView);
        photoContainer.invalidate();
        requestManager.load("file:///" + path).into(imgView);
        return imgView;
    }

    /**
     * Removes the path from SelectedPhotos.paths and then removes the first strip child tagged
     * with it. The loop stops after one removal because the remaining children shift down and
     * childCount no longer matches. Null paths are ignored.
     */
    private void removeThumbnail(String currentPath) {
        if (currentPath != null) {
            SelectedPhotos.paths.remove(currentPath);
            int childCount = photoContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = photoContainer.getChildAt(i);
                if(currentPath.equals(view.getTag(R.id.clfb_img_url_tag))){
                    photoContainer.removeView(view);
                    break;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_photo_sub_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        photoContainer = (LinearLayout) findViewById(R.id.photo_container);
        completeButton = (TextView) findViewById(R.id.complete_btn);
        photoCountText = (TextView) findViewById(R.id.photo_text);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        // setupData needs every view found first, since it fills the grid and the strip and sets
        // the count text.
        setupData();
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the complete button is handled. The result carries a new ArrayList built from
        // SelectedPhotos.paths, so clearing the shared list when the album list is destroyed
        // leaves the returned paths intact.
        if (completeButton == view) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("tag_imgs_normal_list", new ArrayList<>(SelectedPhotos.paths));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
