/*
 * Subclasses implement shareTo and read the two protected fields; both start null and are set
 * through the setters, which must run before any share.
 */
package cn.branonex.qingmang.module.share.base;

import cn.branonex.qingmang.module.share.ShareChannel;
import cn.branonex.qingmang.module.share.model.ShareInfo;

/** Holds what to share and who hears how it went; subclasses carry the share to a channel. */
public abstract class ShareProvider {

    /** Hears a share's course, per channel. */
    public interface ShareListener {
        /**
         * Every callback receives the channel, so one listener can tell shares to different
         * channels apart.
         */
        void shareStart(ShareChannel chanel);

        void shareSuccess(ShareChannel chanel);

        void shareFail(ShareChannel chanel);

        void shareCancel(ShareChannel chanel);
    }

    /**
     * Replaced wholesale by setShareInfo; a subclass reads it at share time, so later changes to
     * the same object still count.
     */
    protected ShareInfo shareInfo;
    protected ShareListener shareListener;

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public abstract void shareTo(ShareChannel channel);
}
