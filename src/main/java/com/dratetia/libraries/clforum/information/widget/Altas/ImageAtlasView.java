/*
 * Shows a topic's pictures in a pager held inside this frame, one picture per page, and wires each
 * page back to AtlasPresenter. bind builds a fresh adapter over the topic's picture list and
 * replaces the page listener, so it can be called again with new data. Selections go to
 * onPageSelected and scroll offsets to onPageScrolled, while each picture's tap and long press go
 * to onImageTap and onImageLongPress with its page position. The presenter reads the same picture
 * list by position, so both sides must be bound to the same data.
 */
package com.dratetia.libraries.clforum.information.widget.Altas;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.information.mvp.presenter.AtlasPresenter;
import com.dratetia.libraries.clforum.model.information.InformationModel;
import com.dratetia.libraries.clforum.widget.HackyViewPager;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/** The gallery's pictures, one a page; page changes, taps and long presses go to the presenter. */
public class ImageAtlasView extends FrameLayout {
    /**
     * Fills the whole frame and is its only child.
     */
    private final HackyViewPager pager;

    public ImageAtlasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new HackyViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bind(final AtlasPresenter presenter, InformationModel.Data data) {
        // A null data, topic or picture list becomes an empty list, so the pager shows no pages
        // instead of failing.
        final List<InformationModel.Img> images = data == null || data.getTopic() == null
                || data.getTopic().getImg() == null ? new ArrayList<InformationModel.Img>() : data.getTopic().getImg();
        // Drops the listener of an earlier bind so events are not sent twice after a rebind.
        pager.clearOnPageChangeListeners();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the ImageView itself, because instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Pages are created as the pager needs them, each loaded from its picture's url.
                ImageLoader.displayImage(container.getContext(), new ImageRequest.ImageRequestBuilder()
                        .url(images.get(position).getUrl()).into(image).build());
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onImageTap();
                    }
                });
                image.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        presenter.onImageLongPress(position);
                        // Returning true consumes the long press, so no tap follows it.
                        return true;
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, which is also the object passed
                // here.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // offset is 0 while a page sits still, so only real movement between two pages
                // changes the panel alpha.
                if (offset > 0) {
                    presenter.onPageScrolled(offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                presenter.onPageSelected(position);
            }
        });
    }
}
