/*
 * Shows one ad as a row with a title, content line, source label and image, and is also placed
 * inside the banner's pages, where createItemView calls bindAd. Ads arrive through onAdsLoaded,
 * which binds the first loaded ad, or onAdDataChanged, which binds the first ad AdManager holds
 * for this view's ids. bindAd fills every view and installs the click handler. A showing flag
 * follows onShow and onHide, and the AdRefreshTask from createRunnable uses it to hide the view
 * and request new ads.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.clad.R;
import com.dratetia.support.clad.util.AdTextUtils;
import com.dratetia.support.clad.manager.AdManager;
import com.dratetia.support.clad.model.Ad;
import com.dratetia.support.imageloader.DiskCacheStrategy;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.List;

/**
 * 运营信息流的view
 *
 */
public class AdInfoView extends AdBaseView {
    public TextView titleView;
    public TextView contentView;
    public TextView sourceView;
    public ImageView imageView;
    AdImgWrapperView imgWrapperView;
    Ad currentAd;

    public AdInfoView(Context context) {
        super(context);
        initViews();
    }

    public AdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Starts hidden; bindAd makes the view visible.
     */
    void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.clmsg_info__item, null);
        imageView = (ImageView) view.findViewById(R.id.clmsg_iv);
        titleView = (TextView) view.findViewById(R.id.cl_msg_title);
        contentView = (TextView) view.findViewById(R.id.cl_msg_cotent);
        sourceView = (TextView) view.findViewById(R.id.cl_msg_source);
        imgWrapperView = (AdImgWrapperView) view.findViewById(R.id.cl_msg_wrapper);
        addView(view);
        setVisibility(GONE);
    }

    /**
     * Ignored unless both sizes are positive, e.g. (300, 0) leaves the image unchanged.
     */
    public void setImageSize(int lWidth, int lHeight) {
        if (lWidth > 0 && lHeight > 0) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = lWidth;
            lp.height = lHeight;
            imageView.setLayoutParams(lp);
        }
    }

    @Override
    public void onAdsLoaded(List<Ad> ads) {
        // Assumes the list is non-empty whenever getAdCount is positive, since ads.get(0) follows.
        if (getAdCount() > 0) {
            setVisibility(VISIBLE);
            currentAd = ads.get(0);
            bindAd(currentAd);
            onLoadSuccess();
        } else {
            setVisibility(GONE);
            onLoadEmpty();
        }
    }

    @Override
    public Ad getCurrentAd() {
        List<Ad> ads = AdManager.getInstance().getAds(this.ids);
        return ads != null && ads.size() > 0 ? ads.get(0) : null;
    }

    /**
     * Rebinds and reports the first ad as displayed each time the data changes, or hides the view
     * when there is none.
     */
    @Override
    protected void onAdDataChanged() {
        List<Ad> ads = AdManager.getInstance().getAds(this.ids);
        if (ads != null && ads.size() > 0) {
            setVisibility(VISIBLE);
            bindAd(ads.get(0));
            onAdDisplayed(ads.get(0));
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Title falls back to the ad text when the name is empty; contentView is not set in that
     * branch and keeps its previous text.
     */
    void bindAd(final Ad ad) {
        setVisibility(VISIBLE);
        String title = ad.getName();
        if (TextUtils.isEmpty(title)) {
            String text = ad.getText();
            if (!TextUtils.isEmpty(text)) {
                titleView.setText(text);
            } else {
                titleView.setText("");
            }
        } else {
            titleView.setText(title);
            // Content is shown only when the title takes fewer than two lines as reported by
            // getLineCount.
            if (titleView.getLineCount() < 2) {
                contentView.setText(AdTextUtils.formatContent(ad.getText()));
            } else {
                contentView.setText("");
            }
        }

        imgWrapperView.bindSource(ad, 2);
        String mark = getSourceMark(ad);
        // The default label is used when getSourceMark returns null or an empty string.
        if (TextUtils.isEmpty(mark)) {
            sourceView.setText("推广");
        } else {
            sourceView.setText(mark);
        }

        String imgUrl = ad.getImgURL();
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setVisibility(VISIBLE);
            ImageRequest request = new ImageRequest.ImageRequestBuilder()
                    .url(ad.getImgURL())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView)
                    .build();
            ImageLoader.displayImage(getContext(), request);
        } else {
            // INVISIBLE keeps the image's space in the layout, so text does not shift between ads
            // with and without images.
            imageView.setVisibility(INVISIBLE);
        }

        // Replaced on every bind so a click always opens the ad bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked(ad);
                openAd(v, ad);
            }
        });
    }

    /**
     * Set by onShow and cleared by onHide; onHide does not call the base method.
     */
    boolean showing;

    @Override
    public void onShow() {
        super.onShow();
        showing = true;
    }

    @Override
    public void onHide() {
        showing = false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * An explicit source mark wins; otherwise "广告" is used only when the image type is 0, and null
     * is returned in all other cases, including a null ad.
     */
    public static String getSourceMark(Ad ad) {
        String sourceMark = null;
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.getAd_source_mark())) {
                sourceMark = ad.getAd_source_mark();
            } else if (ad.getImgType() == 0) {
                sourceMark = "广告";
            }
        }
        return sourceMark;
    }

    /**
     * On each run, adds 200 to the current ad's show time if it reports not enough time; that
     * check does not depend on visibility. Only while showing does it hide the view and, if the ad
     * asks for it, request ads for the ad's zone id.
     */
    class AdRefreshTask extends AdRunnable {

        @Override
        public void run() {
            Ad ad = getCurrentAd();
            if (ad != null) {
                int id = ad.getZoneid();
                if (!ad.isTimeEnough()) {
                    //如果广告显示时间不够，就继续增加时长
                    ad.addShowTime(200);
                }
                if (isShowing()) {
                    onHide();
                    if (ad.isNeedReqAd()) {
                        request = createRequest(String.valueOf(id));
                        requestAds(request, true, 0);
                    }
                }
            }
        }
    }

    @Override
    public AdRunnable createRunnable() {
        return new AdRefreshTask();
    }
}
