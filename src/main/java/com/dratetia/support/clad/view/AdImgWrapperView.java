/*
 * Overlays an ad source label and a supplier logo on an ad image. Both views are added in
 * onFinishInflate, which runs only for XML inflation, and only while showSource is true.
 * bindSource then chooses what to show from flag bits.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.clad.R;
import com.dratetia.support.clad.model.Ad;
import com.dratetia.support.imageloader.DiskCacheStrategy;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

public class AdImgWrapperView extends FrameLayout {
    TextView sourceText;
    ImageView sourceIcon;
    boolean showSource = true;

    public AdImgWrapperView(Context context) {
        super(context);
        setup();
    }

    public AdImgWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    void setup() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (showSource) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout
                    .clmsg_source_item, this, true);
            sourceText = (TextView) v.findViewById(R.id.ad_source_tv);
            sourceIcon = (ImageView) v.findViewById(R.id.ad_source_icon);
        }
    }

    /**
     * Bit 1 controls the text, chosen in order: the ad's source mark, then a fixed label when the
     * image type is 0, then defaultSource; if none applies, the text is hidden. Bit 2 controls the
     * supplier logo, shown only when its URL is non-empty. For example, flags 2 shows only the
     * logo, and flags 3 considers both.
     */
    public void bindSource(Ad ad, int flags, String defaultSource) {
        if (showSource) {
            // bit 1: source text
            if ((flags & 1) == 1) {
                sourceText.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(ad.getAd_source_mark())) {
                    sourceText.setText(ad.getAd_source_mark());
                } else if (ad.getImgType() == 0) {
                    sourceText.setText("广告");
                } else if (!TextUtils.isEmpty(defaultSource)) {
                    sourceText.setText(defaultSource);
                } else {
                    sourceText.setVisibility(GONE);
                }
            } else {
                sourceText.setVisibility(GONE);
            }
            // bit 2: supplier logo
            if ((flags & 2) == 2) {
                // A missing supplier advert counts as having no logo, so the icon is hidden.
                String logoImg = ad.getSupplierAdvert() == null ? null : ad.getSupplierAdvert()
                        .getAdLogo();
                if (TextUtils.isEmpty(logoImg)) {
                    sourceIcon.setVisibility(GONE);
                } else {
                    sourceIcon.setVisibility(VISIBLE);
                    ImageRequest request = new ImageRequest.ImageRequestBuilder().url
                            (logoImg).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(sourceIcon).build();
                    ImageLoader.displayImage(getContext(), request);
                }
            } else {
                sourceIcon.setVisibility(GONE);
            }
        }

    }

    public void bindSource(Ad ad, int flags) {
        // With no default source, an ad that has no mark and a non-zero image type ends up with
        // its text hidden.
        bindSource(ad, flags, null);
    }
}
