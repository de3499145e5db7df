/*
 * A full-screen viewer for a list of forum images passed by intent, paged with a ViewPager and
 * showing a page counter, a per-image description and a share button. Each page is built in code.
 * A GIF is shown from a file the shared DownloadManager already holds; otherwise the page shows a
 * thumbnail and starts a download, and an activity-wide listener finishes the page later by
 * finding it by URL and its views by position tags. Other images use a zoomable PhotoView with a
 * spinner. Selecting a page updates currentIndex, which the counter, the description and the share
 * action all read; the download listener is added in initData and removed in onDestroy.
 */
package com.dratetia.libraries.clforum;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dratetia.libraries.clforum.extra.loader.ThumbUrlLoader;
import com.dratetia.libraries.clforum.share.core.ShareHelper;
import com.dratetia.libraries.clforum.feature.share.ForumShareHelper;
import com.dratetia.libraries.clforum.share.core.ShareChannel;
import com.dratetia.libraries.clforum.feature.share.ShareType;
import com.dratetia.libraries.clforum.feature.share.model.ImageShareModel;
import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.widget.drawable.LoadingDrawable;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener2;
import com.dratetia.support.download.listener.SimpleDownloadListener;
import com.dratetia.support.imageloader.DiskCacheStrategy;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.util.log.Logger;
import com.dratetia.support.utils.display.DimenUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import cn.branonex.qingmang.base.BaseActivity;

/**
 * 点击浏览大图
 */
public class ForumShowPhotoActivity extends BaseActivity implements View.OnClickListener {
    private TextView countView;
    private TextView descriptionView;
    private ViewPager photoPager;
    private RequestManager glideManager;

    /**
     * Index into photos of the page on screen, written by the page listener and read when sharing.
     */
    private int currentIndex;
    private ArrayList<ImageModel> photos;
    /**
     * The value 3 hides the share icon and shows the counter only for more than one photo.
     */
    private int handleType;
    private ImageModel currentImage;
    private View loadingView;
    private ImageView shareIcon;
    private View functionView;
    /**
     * Created once with the activity, so the same instance is added in initData and removed in
     * onDestroy.
     */
    private DownloadListener2 downloadListener = new PhotoDownloadListener();
    private ForumShareHelper shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_forum_photo_view;
    }

    @Override
    protected void initData() {
        this.countView = (TextView) this.findViewById(R.id.text_count);
        this.shareIcon = (ImageView) this.findViewById(R.id.share_icon);
        this.loadingView = this.findViewById(R.id.clforum_loading_view);
        this.functionView = this.findViewById(R.id.function_view);
        this.shareIcon.setOnClickListener(this.shareClickListener);
        this.descriptionView = (TextView) this.findViewById(R.id.img_describe_tv);
        this.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Makes the tip dialog, used for share progress and results, impossible to dismiss by
        // cancelling.
        this.tipDialog.setCancelable(false);
        // Must come after the findViewById calls, because readIntent changes shareIcon and
        // countView, and before setupPager, which reads photos and currentIndex.
        this.readIntent();
        this.glideManager = Glide.with(this);
        // Resumes any Glide requests paused for this context, so the pages can start loading.
        Glide.with((Context) this).resumeRequests();
        this.setupPager();
        // Fills the counter and description for the first page directly, because the page listener
        // does not fire when the start index is already 0.
        this.updatePageInfo();
        this.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        DownloadManager.getInstance().addListener(this.downloadListener);
    }

    private void readIntent() {
        this.photos = this.getIntent().getParcelableArrayListExtra("tag_need_photo_model_list");
        this.currentIndex = this.getIntent().getIntExtra("tag_need_photo_current_index", 0);
        this.handleType = this.getIntent().getIntExtra("tag_need_handle_type", 0);
        // A missing list or an index past the end falls back to the first photo.
        if(this.photos == null || this.currentIndex >= this.photos.size()) {
            this.currentIndex = 0;
        }

        if(this.handleType == 3) {
            this.shareIcon.setVisibility(View.GONE);
            if(this.photos != null && this.photos.size() != 0) {
                // The counter is hidden when there is only one photo.
                this.countView.setVisibility(this.photos.size() == 1 ? View.GONE : View.VISIBLE);
            } else {
                this.countView.setVisibility(View.GONE);
            }
        }

    }

    private void setupPager() {
        // With no photos the pager gets no adapter and the screen stays empty.
        if(this.photos != null && this.photos.size() != 0) {
            this.photoPager = (ViewPager) this.findViewById(R.id.photo_view_pager);
            this.photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    ForumShowPhotoActivity.this.currentIndex = i;
                    ForumShowPhotoActivity.this.updatePageInfo();
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            PagerAdapter adapter = new ForumShowPhotoActivity.PhotoPagerAdapter();
            this.photoPager.setAdapter(adapter);
            // Opens on the photo that was tapped.
            this.photoPager.setCurrentItem(this.currentIndex);
        }
    }

    private void updatePageInfo() {
        if(this.photos != null && this.photos.size() != 0) {
            // The modulo keeps the counter in range; for example, three photos with index 1 show
            // "2/3".
            int index = this.currentIndex % this.photos.size();
            this.countView.setText(index + 1 + "/" + this.photos.size());
            this.currentImage = this.photos.get(index);
            String description = this.photos.get(this.currentIndex).getDescription();
            if(TextUtils.isEmpty(description)) {
                this.descriptionView.setVisibility(View.GONE);
            } else {
                this.descriptionView.setVisibility(View.VISIBLE);
                this.descriptionView.setText(description);
                // Scrolls back to the top so that a long description does not open part-way down
                // after a page change.
                this.descriptionView.scrollTo(0, 0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        this.loadingView.setVisibility(View.GONE);
        // Unregisters from the shared DownloadManager so that later downloads no longer reach this
        // activity's pager.
        DownloadManager.getInstance().removeListener(this.downloadListener);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The share helper is created on the first tap and reused afterwards. It always shares the URL
     * of the photo at currentIndex. For the TYPE_CHEYOU channel only success is reported, as an
     * icon tip; other channels show loading, success and failure, and cancelling dismisses the
     * dialog.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(shareHelper == null) {
                shareHelper = new ForumShareHelper(ForumShowPhotoActivity.this, ShareType.SHARE_TYPE_IMAGE);
                shareHelper.setShareListener(new ShareHelper.ShareListener() {
                    @Override
                    public void onSuccess(ShareChannel type) {
                        if(type == ShareChannel.TYPE_CHEYOU) {
                            tipDialog.showTip("分享成功", R.drawable.clforum_widget_tips_dialog_success_icon);
                        } else {
                            tipDialog.showSuccess("分享成功");
                        }
                    }

                    @Override
                    public void onFailure(ShareChannel type) {
                        if(type != ShareChannel.TYPE_CHEYOU) {
                            tipDialog.showFailure("分享失败");
                        }
                    }

                    @Override
                    public void onCancel(ShareChannel type) {
                        if(type != ShareChannel.TYPE_CHEYOU) {
                            tipDialog.cancel();
                        }

                    }

                    @Override
                    public void onStart(ShareChannel type) {
                        if(type != ShareChannel.TYPE_CHEYOU) {
                            tipDialog.showLoading("准备分享..");
                        }

                    }
                });
            }

            String imgUrl = (photos.get(currentIndex)).getUrl();
            shareHelper.setShareContent(new ImageShareModel(imgUrl));
            shareHelper.show();
        }
    };

    /**
     * A Glide target that lets the base class set the image, then hides the page's spinner when
     * the full image loads or fails.
     */
    private class ProgressTarget extends GlideDrawableImageViewTarget {
        private ProgressBar progressBar;

        public ProgressTarget(ProgressBar bar, ImageView imageView) {
            super(imageView);
            this.progressBar = bar;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            if(this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if(this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Each page is a FrameLayout holding the image view and a centered spinner, tagged with its
     * position so that PhotoDownloadListener can find them after a download.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return this.createPage(container, position);
        }

        private void loadThumbnail(Context context, ImageModel image, ImageView iv) {
            // Does nothing when the model or its thumbnail URL is missing; otherwise loads the
            // thumbnail through ThumbUrlLoader with full disk caching.
            if(image != null && !TextUtils.isEmpty(image.getThumb())) {
                String thumb = image.getThumb();
                glideManager.using(new ThumbUrlLoader()).load(thumb).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(iv);
            }

        }

        @Override
        public int getCount() {
            // photos is non-null here, because setupPager sets the adapter only for a non-empty
            // list.
            return photos.size();
        }

        public View createPage(ViewGroup container, int position) {
            FrameLayout layout = new FrameLayout(container.getContext());
            ImageModel image = photos.get(position);
            String imageUrl = image.getUrl();
            Logger.debug(imageUrl);
            ProgressBar progressBar = new ProgressBar(container.getContext());
            progressBar.setIndeterminateDrawable((new LoadingDrawable.Builder(
                    container.getContext())).build());
            // The spinner is 55dp square.
            int progressBarSize = DimenUtils.dpToPx(55.0F);
            FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(progressBarSize, progressBarSize);
            // 17 is the value of Gravity.CENTER.
            progressBarParams.gravity = 17;
            progressBar.setLayoutParams(progressBarParams);
            Object iv;
            // The extension check ignores case, so ".GIF" URLs also take the GIF path.
            if(imageUrl.toLowerCase().endsWith(".gif")) {
                GifImageView gifView = new GifImageView(container.getContext());
                File gifFile = DownloadManager.getInstance().getDownloadedFile(imageUrl);
                // When a downloaded copy exists, the spinner is hidden at once. If decoding
                // throws, the error is only logged and the page stays blank.
                if(gifFile != null && gifFile.exists() && gifFile.isFile()) {
                    try {
                        Logger.debug("local gif");
                        progressBar.setVisibility(View.GONE);
                        gifView.setImageDrawable(new GifDrawable(gifFile));
                    } catch (IOException exception) {
                        Logger.debug(exception);
                    }
                } else {
                    // Shows the thumbnail and starts the download; the spinner stays visible until
                    // PhotoDownloadListener handles the finished file.
                    loadThumbnail(container.getContext(), image, gifView);
                    DownloadManager.getInstance().download(imageUrl);
                }

                // Tapping a page closes the viewer, for GIFs here and for still images through the
                // photo-tap listener below.
                gifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForumShowPhotoActivity.this.finish();
                    }
                });
                iv = gifView;
            } else {
                PhotoView photoView = new PhotoView(container.getContext());
                // Allows zooming up to eight times.
                photoView.setMaximumScale(8.0F);
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        ForumShowPhotoActivity.this.finish();
                    }
                });
                loadThumbnail(container.getContext(), image, photoView);
                // Loads the full image with source-level disk caching into a ProgressTarget, which
                // hides the spinner when the load ends.
                ImageLoader.displayImage(container.getContext(), (new ImageRequest.ImageRequestBuilder()).
                        url(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new ForumShowPhotoActivity.ProgressTarget(progressBar, photoView)).build());
                iv = photoView;
            }

            // -1 is MATCH_PARENT in both directions.
            FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(-1, -1);
            ivParams.gravity = 17;
            ((View) iv).setLayoutParams(ivParams);
            ((View) iv).setTag("tag_iv" + position);
            progressBar.setTag("tag_pb" + position);
            layout.addView((View) iv);
            layout.addView(progressBar);
            layout.setTag("tag_fl" + position);
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page object returned by instantiateItem is the view itself, so identity is the
            // match.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Once a page is removed, a download finishing for it finds no tagged layout and is
            // ignored.
            container.removeView((View) object);
        }
    }

    /**
     * Receives finished downloads from the shared DownloadManager, which can include downloads
     * started elsewhere; only successful downloads are handled.
     */
    private class PhotoDownloadListener extends SimpleDownloadListener {
        @Override
        public void onSuccess(DownloadInfo downloadInfo, File downloadFile) {
            // A URL that is not in this list gives -1 and is ignored.
            int position = this.findPosition(downloadInfo.getUrl());
            if(position != -1) {
                // Searching from the pager finds only pages that currently exist.
                FrameLayout parent = (FrameLayout) photoPager.findViewWithTag("tag_fl" + position);
                if(parent != null) {
                    ImageView iv = (ImageView) parent.findViewWithTag("tag_iv" + position);
                    ProgressBar pb = (ProgressBar) parent.findViewWithTag("tag_pb" + position);

                    try {
                        Logger.debug("net gif");
                        if(pb != null) {
                            pb.setVisibility(View.GONE);
                        }

                        if(downloadFile != null && iv != null) {
                            // Replaces the thumbnail with the decoded GIF; a decoding IOException
                            // is logged, and the thumbnail stays with the spinner already hidden.
                            iv.setImageDrawable(new GifDrawable(downloadFile));
                        }
                    } catch (IOException exception) {
                        Logger.debug(exception);
                    }
                }

            }
        }

        /**
         * A linear search that returns the first match, so when the list holds the same URL twice
         * only the first of those pages is updated.
         */
        private int findPosition(String url) {
            for(int i = 0; i < photos.size(); ++i) {
                if(TextUtils.equals((photos.get(i)).getUrl(), url)) {
                    return i;
                }
            }

            return -1;
        }
    }
}
