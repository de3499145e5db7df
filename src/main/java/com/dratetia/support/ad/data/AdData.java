package com.dratetia.support.ad.data;

/** The data of one ad as a provider hands it out; the app's click handler in AdConfig is handed the clicked ad's. */
public class AdData {
}
