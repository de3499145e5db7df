/*
 * Frame that holds a cover image and a three-column image grid for a topic's pictures. setImages
 * hides the whole view when there are no images and lets GifUtils.showImages fill the two
 * children. Taps open ForumShowPhotoActivity with a copy of the image list, and grid taps also
 * pass the tapped position as the current index.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.ForumShowPhotoActivity;
import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.utils.ui.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：展示封面图和小图网格
 */
public class ShowGridImgView extends FrameLayout {
    private CustomGifImageView coverImage;
    private ImageGridView gridView;
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public ShowGridImgView(Context context) {
        super(context);
        initViews();
    }

    public ShowGridImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Both children are created in code and stacked in the frame, aligned top-left; which of
        // them shows content is up to GifUtils.
        coverImage = createCoverImage();
        gridView = createGridView();
        addView(coverImage);
        addView(gridView);
    }

    public void setImagesWithListener(final List<ImageModel> images, final int topicType, ImageGridView
            .ImageGridListener listener) {
        // Delegates with isFlashGif set to false.
        setImages(images, topicType, false);
    }

    public void setImages(final List<ImageModel> images, final int topicType, boolean isFlashGif) {
        // Null and empty lists both hide the view, and the return skips all binding below.
        if (images == null || images.size() == 0) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        GifUtils.showImages(coverImage, gridView, images, topicType, isFlashGif);
        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ForumShowPhotoActivity.class);
                // The list is copied into an ArrayList because the intent extra requires one; a
                // cover tap sends no index.
                intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<>(images));
                v.getContext().startActivity(intent);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), ForumShowPhotoActivity.class);
                intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<>(images));
                // The tapped cell's adapter position is sent as the current index.
                intent.putExtra("tag_need_photo_current_index", position);
                view.getContext().startActivity(intent);
            }
        });
    }

    private CustomGifImageView createCoverImage() {
        CustomGifImageView coverImage = new CustomGifImageView(getContext());
        // Wrap-content size with a 5 dp right margin. adjustViewBounds lets the view's bounds
        // follow the image's aspect ratio, and center-crop fills them.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DimenUtils.dpToPx(5);
        coverImage.setLayoutParams(params);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setAdjustViewBounds(true);
        return coverImage;
    }

    private ImageGridView createGridView() {
        ImageGridView gridView = new ImageGridView(getContext());
        // The grid is not focusable, so it does not take focus. The transparent selector removes
        // the pressed highlight, and cells are spaced 5 dp apart both ways.
        gridView.setFocusable(false);
        gridView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(DimenUtils.dpToPx(5));
        gridView.setHorizontalSpacing(DimenUtils.dpToPx(5));
        return gridView;
    }
}
