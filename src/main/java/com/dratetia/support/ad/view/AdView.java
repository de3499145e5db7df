package com.dratetia.support.ad.view;

/** A view that shows an ad; the app's click handler in AdConfig is handed the one clicked. */
public interface AdView {
}
