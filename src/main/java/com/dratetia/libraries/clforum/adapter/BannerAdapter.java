/*
 * Holds the banner list from a QuestionData and serves it to a ViewPager whose count is
 * Integer.MAX_VALUE, so swiping never reaches an end, while getRealCount gives the indicator its
 * dot count. Each page is a new ImageView that loads the banner's img and opens its url on tap.
 * Every data change rebuilds all the pages.
 */
package com.dratetia.libraries.clforum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.extra.AppOperationProvider;
import com.dratetia.libraries.clforum.model.question.QuestionResponse;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.viewpagerindicator.InfiniteIconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The question home's banners in an endless pager (page i shows banner i modulo their count); a tap
 * opens the banner's link. Each real banner has an indicator dot.
 */
public class BannerAdapter extends PagerAdapter implements InfiniteIconPagerAdapter {

    private List<QuestionResponse.QuestionData.Banner> banners = new ArrayList<>();

    public void setData(QuestionResponse.QuestionData data) {
        // A missing banner list becomes an empty one, so getCount returns 0 and instantiateItem is
        // never asked to take a position modulo zero.
        banners = data.getBanner() == null ? new ArrayList<QuestionResponse.QuestionData.Banner>() : data.getBanner();
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return banners.size();
    }

    public int getIconResId(int index) {
        return R.drawable.start_indicator_selector;
    }

    @Override
    public int getCount() {
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 7 with 3 banners shows banner 7 % 3 = 1. Every page gets its own new ImageView,
        // which is added to the container here and removed in destroyItem.
        final QuestionResponse.QuestionData.Banner banner = banners.get(position % banners.size());
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImage(container.getContext(), new ImageRequest.ImageRequestBuilder().withDefaults().url(banner.getImg()).into(image).build());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppOperationProvider().handleClick(view.getContext(), banner.getUrl(), null);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild the shown
        // pages, so new banners replace the old ones.
        return POSITION_NONE;
    }
}
