/*
 * Checks the picture gallery screen, InformationAtlasActivity, against the stub server and the
 * counters AtlasEndpoints keeps. open() loads gallery a1 and waits until its title shows. The
 * tests then page through the pictures, like the gallery, try to share it, and watch the ad banner
 * on the last page. A gallery id the server does not know makes the progress dialog show the
 * server's message instead. Ad rotation is driven by advancing the main looper's clock rather than
 * by waiting in real time.
 */
package com.dratetia.libraries.clforum.information;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;

import com.dratetia.support.clad.view.AdBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stub.AtlasEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AtlasTest {

    private static InformationAtlasActivity open() throws Exception {
        TestSupport.server();
        final InformationAtlasActivity a = Robolectric.buildActivity(InformationAtlasActivity.class,
                new Intent().putExtra("tid", "a1")).setup().get();
        // Waiting for the title means the gallery reply has reached the screen before any test
        // reads it.
        waitFor(() -> "新车到店实拍".contentEquals(((TextView) a.findViewById(R.id.tvAtlasTitle)).getText()));
        return a;
    }

    private static String text(InformationAtlasActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void picturesCaptionsPagesAndOneLike() throws Exception {
        TestSupport.signIn("tk-atlas", "u-atlas");
        InformationAtlasActivity a = open();
        assertEquals("1/3", text(a, R.id.tvCount));
        assertEquals("车头：贯穿式灯带", text(a, R.id.tvContent));
        // The pager is the first child of the gallery view; changing its page updates both the
        // count and the caption, as 2/3 below shows.
        ViewPager pictures = (ViewPager) ((ViewGroup) a.findViewById(R.id.altasView)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());

        pictures.setCurrentItem(1);
        assertEquals("2/3", text(a, R.id.tvCount));
        assertEquals("侧面：溜背造型", text(a, R.id.tvContent));

        final ImageView zan = a.findViewById(R.id.zan_icon_iv);
        zan.performClick();
        // The wait needs both the icon enabled again and the user recorded by the server as an
        // admirer of a1.
        waitFor(() -> zan.isEnabled() && AtlasEndpoints.admirers.get("a1").contains("u-atlas"));
        assertEquals(R.drawable.svg_ic_zan_s, shadowOf(zan.getDrawable()).getCreatedFromResId());
        zan.performClick();
        ShadowLooper.idleMainLooper();
        // The second tap must not add a second like: a1 still has exactly one admirer.
        assertEquals(1, AtlasEndpoints.admirers.get("a1").size());

        // no share platform is in the build: the share panel's pick ends in the failure tip
        a.findViewById(R.id.share_icon_iv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aMissingGalleryShowsTheServersMessage() throws Exception {
        TestSupport.server();
        InformationAtlasActivity a = Robolectric.buildActivity(InformationAtlasActivity.class,
                new Intent().putExtra("tid", "t1")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "图集不存在".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        // With no gallery loaded, the page counter stays empty.
        assertEquals("", text(a, R.id.tvCount));
    }

    @Test
    public void bannerShowsTheServersAdsScrollsAndOpensTheLink() throws Exception {
        InformationAtlasActivity a = open();
        final AdBannerView banner = a.findViewById(R.id.adFirst);
        waitFor(() -> banner.getCurrentAd() != null);
        final ViewPager ads = banner.findViewById(R.id.ad_marquee_viewpager);
        ViewPager pictures = (ViewPager) ((ViewGroup) a.findViewById(R.id.altasView)).getChildAt(0);
        // The banner shows only on the last page (index 2 of 3) and hides on the first.
        pictures.setCurrentItem(2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(301, banner.getCurrentAd().getZoneid());
        pictures.setCurrentItem(0);
        assertEquals(View.GONE, banner.getVisibility());
        pictures.setCurrentItem(2);

        // Five seconds of looper time move the ad pager from page 0 to page 1, switching from zone
        // 301 to 302.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ads.getCurrentItem());
        assertEquals(302, banner.getCurrentAd().getZoneid());

        View page = null;
        // Pager children are not kept in page order, so the visible page is found by its tag,
        // which holds the ad's image url.
        for (int i = 0; i < ads.getChildCount(); i++) {
            if (banner.getCurrentAd().getImgURL().equals(ads.getChildAt(i).getTag())) {
                page = ads.getChildAt(i);
            }
        }
        assertEquals("推广", ((TextView) page.findViewById(R.id.ad_source_tv)).getText().toString());
        page.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().endsWith("/promo/302"));
        // The click is reported once for 302, and the ad shown first, 301, never gets a click
        // entry.
        waitFor(() -> Integer.valueOf(1).equals(AtlasEndpoints.clicks.get("302")));
        assertFalse(AtlasEndpoints.clicks.containsKey("301"));
    }
}
