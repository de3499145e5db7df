/*
 * Requests a TTAdSdk express banner for a PangolinAdData and shows it inside an AdContainer,
 * switching to a subclass-built view when the SDK path fails. loadBanner sizes the request from
 * the subclass's getAdWidth and getAdHeight and hands the result to a BannerLoadListener. That
 * listener keeps the first ad, attaches dislike and interaction callbacks, and starts rendering. A
 * successful render puts the SDK view into the banner FrameLayout. Load errors, render failures
 * and zero-sized renders all go to showFallback.
 */
package com.dratetia.support.ad.pangolin.banner

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dratetia.support.ad.AdSdk
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.pangolin.util.BannerContextCheck
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.utils.AdTracker
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.ad.view.base.BaseAdView
import com.dratetia.support.clutils.helper.ContextUtil
import com.dratetia.support.clutils.helper.DensityUtil

/*
 * 基类, 会先请求穿山甲，如果失败则拉起自定义信息流
 **/
abstract class PangolinBannerAd : BaseAdView() {

    private var adData : AdData? = null
    /**
     * The ad from the latest successful load, replaced on each load and released in onDestroy.
     */
    private var expressAd: TTNativeExpressAd? = null
    override val layoutRes: Int = R.layout.clad_pangolin_container_banner

    /**
     * The data is stored whatever its type, but only PangolinAdData is accepted.
     */
    override fun acceptData(data: AdData): Boolean {
        adData = data
        return data is PangolinAdData
    }

    override fun loadBanner(container: AdContainer, group: View, data: AdData) {
        val layout: FrameLayout = group.findViewById(R.id.clad_gdt_container_banner)
        // A positive subclass width is used as it is; otherwise the screen width in pixels is
        // converted to dp.
        val expressWidth = if (getAdWidth(container.context) > 0) {
            getAdWidth(container.context) // 传入的广告宽度
        } else DensityUtil.pxToDp(container.context.resources.displayMetrics.widthPixels)

        // A non-positive subclass height becomes 0f. That 0f is still passed to
        // setExpressViewAcceptedSize, and the container's layout height is then left unchanged.
        val expressHeight =
            if (getAdHeight(container.context) > 0) getAdHeight(container.context) else 0f
        if (expressHeight > 0) {
            container.layoutParams.height = DensityUtil.dpToPx(expressHeight)
        }
        // Any other AdData type makes no request, so no listener callback and no fallback follow.
        if (data is PangolinAdData) {
            AdEventLogger.log(
                AdSdk.instance.getHost().getApplication(),
                "ads_sdk_event",
                "头条Banner开始请求_${data.id}"
            )
            // The request is reported before the load, so it is counted even when the SDK fails.
            AdTracker.Report.onRequest(data)
            // setAdCount(1) matches onNativeExpressAdLoad, which reads only ads[0].
            TTAdSdk.getAdManager().createAdNative(container.context)
                .loadBannerExpressAd(
                    AdSlot.Builder()
                        .setCodeId(data.codeId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(expressWidth, expressHeight)
                        .setImageAcceptedSize(640, 320).build(),
                    BannerLoadListener(container, data, layout)
                )
        }
    }

    abstract fun getAdWidth(context: Context): Float
    abstract fun getAdHeight(context: Context): Float

    /**
     * The return value is ignored in onRenderSuccess, so overrides must change the given view in
     * place.
     */
    open fun processView(view: View) = view
    abstract fun createView(container: AdContainer, parent: ViewGroup, data: PangolinAdData): View

    fun showFallback(container: AdContainer, parent: ViewGroup, data: PangolinAdData) {
        // With an invalid context nothing is logged, tracked or shown.
        if (BannerContextCheck.isInvalid(container.context)) {
            return
        }
        AdEventLogger.log(
            AdSdk.instance.getHost().getApplication(),
            "ads_sdk_event",
            "头条BannerSDK返回失败_${data.id}"
        )
        // The banner is marked as not rendered by the SDK before either fallback branch runs.
        AdTracker.Report.markRendered(data, false)

        // A set onFallback takes over completely: no status, no listener calls and no view change
        // happen here.
        if (onFallback != null) {
            onFallback?.invoke()
            return
        }
        // A status of -1 marks the fallback display; onNativeExpressAdLoad sets 1 for an SDK ad.
        setAdStatus(-1)
        onShown?.invoke()
        data.bind(container)
        container.stateListener?.onShown(data)
        val view = createView(container, parent, data)
        // The view is detached from any earlier parent, because ViewGroup.addView throws if the
        // child already has one.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        parent.removeAllViews()
        parent.addView(view)
        if (container.stateListener is SimpleAdStateListener) {
            (container.stateListener as SimpleAdStateListener).onComplete()
        }
    }

    /**
     * The SDK ad is destroyed after the base cleanup. It may be null if nothing ever loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        expressAd?.destroy()
    }

    /**
     * Inner class, so the callbacks can write expressAd and call the outer status, fallback and
     * hook methods.
     */
    inner class BannerLoadListener  constructor(
        private val container: AdContainer,
        private val data: AdData,
        private val layout: FrameLayout
    ) : TTAdNative.NativeExpressAdListener {

        override fun onError(errCode: Int, errMsg: String?) {
            AdEventLogger.log(
                AdSdk.instance.getHost().getApplication(),
                "ads_sdk_event",
                "头条BannerSDK加载失败code:${errCode}_${data.id}"
            )
            // 穿山甲banner加载失败，
            showFallback(container, layout, data as PangolinAdData)
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            // A null list, an empty list or an invalid context ends the load silently, with no
            // fallback.
            ads ?: return
            if (!ads.isNullOrEmpty() && !ContextUtil.isInvalid(container.context)) {
                expressAd = ads[0]
                if (expressAd != null) {
                    setDislikeCallback(container.context, expressAd)
                    // Types 2 to 5 pass through unchanged and any other value becomes -1; for
                    // example, interactionType 7 gives -1.
                    val interType = when (expressAd?.interactionType) {
                        2 -> 2
                        3 -> 3
                        4 -> 4
                        5 -> 5
                        else -> -1
                    }
                    setInteractionType(interType)
                    setAdStatus(1)
                    AdEventLogger.log(
                        AdSdk.instance.getHost().getApplication(),
                        "ads_info_event",
                        "头条Banner_${expressAd?.interactionType}_${data.id}"
                    )
                    AdEventLogger.log(
                        AdSdk.instance.getHost().getApplication(),
                        "ads_sdk_event",
                        "头条Banner类型_${expressAd?.interactionType}_${data.id}"
                    )
                    // The interaction listener is set before render() so that the render success
                    // and failure callbacks reach it.
                    expressAd?.setExpressInteractionListener(BannerInteractionListener()) //广告互动监听回调
                    expressAd?.render()
                } else {
                    // 穿山甲banner广告为空，如下fallback
                    showFallback(container, layout, data as PangolinAdData)
                }
            }
        }

        inner class BannerInteractionListener : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdEventLogger.log(
                    AdSdk.instance.getHost().getApplication(),
                    "ads_sdk_event",
                    "头条Banner_点击_${data.id}"
                )
                (data as PangolinAdData).onClicked(container)
                // The data's own click handling runs before the container's listener is told.
                container.stateListener?.onAdClicked(data)
            }

            override fun onAdShow(view: View?, type: Int) {
                AdEventLogger.log(
                    AdSdk.instance.getHost().getApplication(),
                    "ads_sdk_event",
                    "头条Banner_曝光_${data.id}"
                )
                (data as PangolinAdData).onShown(container)
                // The show is recorded on the data first, then reported to the container's
                // listener.
                container.stateListener?.onShown(data)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdEventLogger.log(
                    AdSdk.instance.getHost().getApplication(),
                    "ads_sdk_event",
                    "头条BannerSDK渲染失败code:${code}_${data.id}"
                )
                // A render failure falls back the same way as a load error.
                showFallback(container, layout, data as PangolinAdData)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // The banner is marked rendered before the size check. For example, with width 0
                // it is marked true here and then false in showFallback.
                AdTracker.Report.markRendered(data, true)
                if (view == null || width <= 0 || height <= 0) {
                    showFallback(container, layout, data as PangolinAdData)
                    return
                }
                onShown?.invoke()
                // The container's click listener is cleared, so taps are handled by the SDK view.
                container.setOnClickListener(null)
                processView(view)
                // Earlier content, such as a previous fallback view, is removed before the SDK
                // view is added.
                layout.removeAllViews()
                layout.addView(view)
                if (container.stateListener is SimpleAdStateListener) {
                    (container.stateListener as SimpleAdStateListener).onComplete()
                }
            }
        }

    }

    /**
     * The dislike callback is only registered when the context is an Activity. onSelected forwards
     * the position and value, and the enforce flag is not passed on.
     */
    private fun setDislikeCallback(context: Context?, ad: TTNativeExpressAd?) {
        if (ad == null || context == null) {
            return
        }
        if (context is Activity) {
            ad.setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    onDislike?.invoke(position, value)
                }

                override fun onCancel() {

                }

                override fun onShow() {

                }
            })
        }
    }
}
