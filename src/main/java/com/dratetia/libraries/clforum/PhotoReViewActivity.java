/*
 * Shows a full-screen pager preview of the paths passed in the intent, starting at a given index,
 * with a row of thumbnails that follows the current page. loadPhotos must run first: it reads the
 * extras and makes selectedPaths, a working copy of the list, so every photo starts out selected.
 * initViews then adds one thumbnail per path before setupPager, so the page listener and the
 * index-0 sync can find thumbnail children. A toolbar item toggles whether the current page's path
 * stays in selectedPaths, and the count text tracks its size. The overridden finish always returns
 * selectedPaths. The result code is 102 after the completion button and 101 on every other exit,
 * including a tap on the photo itself.
 */
package com.dratetia.libraries.clforum;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.utils.PathUtils;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.support.imageloader.DiskCacheStrategy;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;
import com.dratetia.support.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 选中的图片预览
 */
public class PhotoReViewActivity extends BaseActivity {

    /**
     * The previewed paths never change after loadPhotos. Position i is both page i and thumbnail
     * i.
     */
    private ArrayList<String> photoPaths;

    private HorizontalScrollView scrollView;
    private LinearLayout photoContainer;
    private TextView countText;
    /**
     * The last page shown. onPageSelected reads the old value to clear the previous thumbnail and
     * choose a scroll direction, and only then stores the new position.
     */
    private int currentIndex;
    private TextView completeButton;
    private ViewPager viewPager;
    /**
     * The selection that is returned. It starts as a copy of photoPaths and shrinks or grows only
     * through the toolbar toggle.
     */
    private ArrayList<String> selectedPaths;
    private boolean deletable;
    /**
     * Only the completion button sets this. It chooses result 102 over 101 in finish.
     */
    private boolean confirmed;

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_photo_review;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initViews() {
        // When loading fails, the overridden finish still runs and reports result 101.
        if (!loadPhotos()) {
            finish();
            return;
        }

        getToolbar().setTitle("图片预览");
        getToolbar().inflateMenu(R.menu.clforum_photo_review_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // The selected state of the menu_sure view marks whether the current page's path
                // is in selectedPaths. onPageSelected and setupPager keep that state in step with
                // the page.
                if (menuItem.getItemId() == R.id.menu_sure) {

                    View menuView = getToolbar().findViewById(menuItem.getItemId());
                    // Toggling off removes the first occurrence of the current path and updates
                    // the count.
                    if (menuView.isSelected()) {
                        menuView.setSelected(false);

                        if (selectedPaths != null) {
                            String key = photoPaths.get(currentIndex);
                            selectedPaths.remove(key);

                            //更新下角标
                            countText.setText(String.format(Locale.getDefault(), "%d", selectedPaths.size()));
                        }
                    } else {
                        menuView.setSelected(true);
                        String key = photoPaths.get(currentIndex);

                        // The contains check keeps the same path from being added twice when it is
                        // toggled on again.
                        if (!selectedPaths.contains(key)) {
                            selectedPaths.add(key);
                        }
                        //更新下角标
                        countText.setText(String.format(Locale.getDefault(), "%d", selectedPaths.size()));
                    }
                }

                return false;
            }
        });

        countText = (TextView) findViewById(R.id.select_photo_num);
        // The count starts at the full list size, because every passed photo begins selected.
        countText.setText(String.format(Locale.getDefault(), "%d", photoPaths.size()));

        photoContainer = (LinearLayout) findViewById(R.id.photo_container);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        completeButton = (TextView) findViewById(R.id.complete_btn);


        // Thumbnail i is added for path i, so a thumbnail's index matches its pager position.
        for (int i = 0; i < photoPaths.size(); i++) {
            addThumbnail(photoPaths.get(i), i);
        }

        // This must run after the thumbnails exist, because the index-0 sync inside setupPager
        // selects thumbnail child 0.
        setupPager();

        loadingDialog.setCancelable(false);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before finish so that finish reports 102.
                confirmed = true;
                finish();
            }
        });

    }

    /**
     * If the index is past the end, it is clamped to the last item. For example, a list of 3 with
     * index 5 gives 2. A null or empty list shows a toast and returns false without creating
     * selectedPaths.
     */
    public boolean loadPhotos() {
        photoPaths = getIntent().getStringArrayListExtra("tag_need_photo_model_list");
        currentIndex = getIntent().getIntExtra("tag_need_photo_current_index", 0);
        deletable = getIntent().getBooleanExtra("tag_need_photo_current_delete", false);

        if (photoPaths != null && currentIndex > photoPaths.size() - 1) {
            currentIndex = photoPaths.size() - 1;
        }

        if (photoPaths == null || photoPaths.size() == 0) {
            ToastUtils.show(this, "预览图片失败");
            return false;
        }

        // A separate copy lets the toggle change the selection without changing the list that
        // backs the pages and thumbnails.
        selectedPaths = new ArrayList<>(photoPaths);
        return true;
    }

    public void setupPager() {
        if (photoPaths == null || photoPaths.size() == 0)
            return;

        viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The toggle's selected state is synced to whether the newly shown photo is still
                // selected.
                if (selectedPaths.contains(photoPaths.get(position))) {
                    getToolbar().findViewById(R.id.menu_sure).setSelected(true);
                } else {
                    getToolbar().findViewById(R.id.menu_sure).setSelected(false);
                }

                if (photoContainer != null) {

                    // The previous thumbnail is unhighlighted only if its index is a valid child.
                    if (currentIndex >= 0 && currentIndex <= photoContainer.getChildCount() - 1) {
                        photoContainer.getChildAt(currentIndex).setSelected(false);
                    }
                    if (position >= 0 && position <= photoContainer.getChildCount() - 1) {
                        // Forward moves scroll right just far enough to show the target's right
                        // edge. For example, right 600, scrollX 100 and width 400 give 100, and a
                        // thumbnail already in view gives 0. Backward moves scroll left to its
                        // left edge. For example, left 50 and scrollX 200 give -150.
                        if (position >= currentIndex) {
                            int scroll = Math.max(0, photoContainer.getChildAt(position).getRight() - scrollView.getScrollX() - scrollView.getWidth());
                            scrollView.smoothScrollBy(scroll, 0);
                        } else {
                            int scroll = Math.min(photoContainer.getChildAt(position).getLeft() - scrollView.getScrollX(), 0);
                            scrollView.smoothScrollBy(scroll, 0);
                        }
                        photoContainer.getChildAt(position).setSelected(true);
                    }
                }

                // The position is stored only after the old index has been used above.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        // Opens on the requested photo. The first onPageSelected is then skipped when the index is
        // 0, so the toggle and thumbnail 0 are synced here instead.
        viewPager.setCurrentItem(currentIndex);
        if (currentIndex == 0) {
            getToolbar().findViewById(R.id.menu_sure).setSelected(selectedPaths.contains(photoPaths.get(0)));
            if (photoContainer != null && photoContainer.getChildCount() > 0) {
                photoContainer.getChildAt(0).setSelected(true);
            }
        }
    }

    /**
     * Each thumbnail is a 50dp square with a 10dp right margin. Its tag holds the path, and a
     * click moves the pager to the thumbnail's index.
     */
    private ImageView addThumbnail(String url, final int index) {
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.clforum_widget_iv_photo, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(50), DimenUtils.dpToPx(50));
        layoutParams.rightMargin = DimenUtils.dpToPx(10);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(R.id.clforum_iv_tag, url);
        imageView.setBackgroundResource(R.drawable.clforum_mutil_photo_select_bg);
        photoContainer.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });

        String original = PathUtils.getImageUrl(url);
        // The disk cache is off for these loads. PathUtils turns the path into the loader URL.
        ImageLoader.displayImage(this, new ImageRequest.ImageRequestBuilder().diskCacheStrategy(DiskCacheStrategy.NONE).url(original).into(imageView).placeholder(R.drawable.clforum_photo_bg_icon).build());
        return imageView;
    }

    /**
     * 适配ViewPager
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, so identity comparison matches them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This removes the view that createPage added to the container.
            container.removeView((View) object);
        }

        /**
         * A path that GifUtils reports as a GIF is decoded straight from a File, so it must be a
         * local file path. On an IOException the error is logged and the page stays blank. A tap
         * on either kind of page calls finish.
         */
        public View createPage(ViewGroup group, int position) {
            View view = null;
            final String key = photoPaths.get(position);
            if (GifUtils.isGif(key)) {
                GifImageView imageView = new GifImageView(group.getContext());
                File gifFile = new File(key);
                try {
                    GifDrawable gifDrawable = new GifDrawable(gifFile);
                    imageView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    Logger.logError(e);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                group.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view = imageView;
            } else {
                PhotoView imageView = new PhotoView(group.getContext());
                // PhotoView pages can be zoomed up to 10 times.
                imageView.setMaximumScale(10.0f);
                imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                String original = PathUtils.getImageUrl(key);

                ImageLoader.displayImage(group.getContext(), new ImageRequest.ImageRequestBuilder().diskCacheStrategy(DiskCacheStrategy.NONE).url(original).into(imageView).placeholder(R.drawable.clforum_photo_bg_icon).build());
                group.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view = imageView;
            }

            return view;
        }
    }

    @Override
    public void finish() {
        // Both branches send the same list under "tag_need_photo_model_list".
        // PhotoViewSelectActivity treats 102 as confirm-and-return and 101 as rebuild-selection.
        if (confirmed) {
            Intent data = new Intent();
            data.putExtra("tag_need_photo_model_list", selectedPaths);
            setResult(102, data);
        } else {
            Intent data = new Intent();
            data.putExtra("tag_need_photo_model_list", selectedPaths);
            setResult(101, data);
        }
        super.finish();
    }


}
