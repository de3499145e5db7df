/*
 * Builds an image list for a forum post. setImages clears the existing children and adds, for each
 * image model, an image view sized to the content width and loaded from a thumbnail URL, followed
 * by a text view when the model has a description. Tapping an image opens ForumShowPhotoActivity
 * with the whole copied list and that image's index. Given no images, the view hides itself.
 */
package com.dratetia.libraries.clforum.widget.pic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.dratetia.libraries.clforum.ForumShowPhotoActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.DurationUtils;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.libraries.clforum.utils.ImageSize;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.util.log.DimenUtils;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class ForumPicView extends LinearLayout {
    /**
     * Upper bound on height passed to DurationUtils.calculateSize together with the content width.
     */
    private int maxHeight = 900;
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public ForumPicView(Context context) {
        super(context);
        init();
    }

    public ForumPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForumPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ForumPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    public void setImages(final List<ImageModel> images) {
        // Null or empty input hides the view and returns before removeAllViews, so any earlier
        // children stay in place.
        if (images == null || images.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        // The click handlers hand this copy to the photo activity, so later changes to the
        // caller's list do not affect it; the model objects are shared, though, and the loop below
        // writes width, height and thumb into them.
        final ArrayList<ImageModel> imageList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            imageList.add(images.get(i));
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
        setVisibility(View.VISIBLE);

        // Content width is the screen width less dip2px(20); for example, if dip2px(20) is 60, a
        // 1080px screen gives w = 1020.
        int w = getContext().getResources().getDisplayMetrics().widthPixels - DimenUtils.dip2px(10 * 2f);
        for (int i = 0; i < imageList.size(); i++) {
            final ImageModel model = imageList.get(i);
            // A model missing either dimension gets the content width and a 4:3 height written
            // back into it, e.g. 1020 x 765.
            if (model.getWidth() == null || model.getHeight() == null) {
                model.setWidth(String.valueOf(w));
                model.setHeight(String.valueOf(w * 3 / 4));
            }

            int thumbImageWidth = ContentFormatter.parseInt(model.getWidth());
            int thumbImageHeight = ContentFormatter.parseInt(model.getHeight());

            ImageSize maxSize = new ImageSize(w, maxHeight);
            ImageSize ordinary = new ImageSize(thumbImageWidth, thumbImageHeight);
            ImageSize imageSize = DurationUtils.calculateSize(getContext(), maxSize, ordinary);

            CustomGifImageView imageView = new CustomGifImageView(getContext());
            // Scales the calculated size to fill exactly width w while keeping its ratio, with
            // integer division; e.g. a 500 x 400 result at w = 1020 gives h = 400 * 1020 / 500 =
            // 816.
            int h = imageSize.height * w / imageSize.width;
            LayoutParams params = new LayoutParams(w, h);
            // Only images after the first get a dip2px(10) top margin, so there is no gap above
            // the first one.
            if (i != 0) {
                params.topMargin = DimenUtils.dip2px(10f);
            }
            imageView.setLayoutParams(params);
            // Storing the thumbnail URL on the model means the photo activity receives it as part
            // of the list.
            String url = DurationUtils.getThumbUrl(imageSize, model.getUrl(), 1);
            model.setThumb(url);
            //图片加载
            ImageLoader.displayImage(getContext(),
                    new ImageRequest.ImageRequestBuilder()
                            .url(url)
                            .into(imageView)
                            .placeholder(new ColorDrawable(0xffe9e9e9))
                            .build());
            // GIF display is decided from the full image URL, not from the thumbnail URL.
            if (GifUtils.isGif(model.getUrl())) {
                imageView.setShowGif(true);
            } else {
                imageView.setShowGif(false);
            }
            // Copying the loop index into a final local gives each listener its own position.
            final int finalI = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ForumShowPhotoActivity.class);
                    intent.putParcelableArrayListExtra("tag_need_photo_model_list", imageList);
                    intent.putExtra("tag_need_photo_current_index", finalI);
                    intent.putExtra("tag_enter_from_type", 1);
                    v.getContext().startActivity(intent);
                }
            });
            addView(imageView);

            // Descriptions are separate children placed after their image, so child indexes stop
            // matching image indexes once any description is present.
            if (!TextUtils.isEmpty(model.getDescription())) {
                RichTextView description = new RichTextView(getContext());
                description.setTextColor(getResources().getColor(R.color.clforum_black));
                description.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clforum_g_text_size_large));
                description.setText(model.getDescription());
                LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params2.topMargin = DimenUtils.dip2px(10f);
                addView(description, params2);
            }
        }
    }
}
