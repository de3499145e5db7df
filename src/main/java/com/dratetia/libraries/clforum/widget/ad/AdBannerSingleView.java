/*
 * Banner ad view that behaves like AdBannerView except that isSingleLocalAd always returns false.
 */
package com.dratetia.libraries.clforum.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.support.clad.view.AdBannerView;

public class AdBannerSingleView extends AdBannerView {
    public AdBannerSingleView(Context context) {
        super(context);
    }

    public AdBannerSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isSingleLocalAd() {
        return false;
    }
}
