/*
 * setShareInfo and setShareListener must be called before use: showShareDialog reads the info's
 * menus to build the list, and shareTo reads the info's texts and reports every stage to the
 * listener. A tap on a dialog row maps its position back to the channel at the same index of a
 * parallel list. shareTo then hands title, content, link and image to the share module and turns
 * its completion, cancel or error callback into the matching listener call.
 */
package cn.branonex.qingmang.module.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import cn.branonex.qingmang.module.share.base.ShareProvider;

import com.dratetia.clshare.api.AuthListener;
import com.dratetia.clshare.core.ShareManager;

import java.util.ArrayList;
import java.util.List;

/** Offers the share channels in a dialog and hands the chosen share to the share module. */
public class ShareHelper extends ShareProvider {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** A dialog of the channels the share info offers. */
    public void showShareDialog() {
        // channels and labels are filled together, so a row position from the dialog indexes the
        // same channel.
        final List<ShareChannel> channels = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (ShareChannel channel : ShareChannel.values()) {
            // A null menu list offers every channel; otherwise a channel appears only if its menu
            // name, e.g. menu:share:wxMessage, is in the list.
            if (shareInfo.getMenus() == null || shareInfo.getMenus().contains("menu:share:" + channel.key)) {
                channels.add(channel);
                labels.add(channel.label);
            }
        }
        new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareTo(channels.get(which));
            }
        }).show();
    }

    @Override
    public void shareTo(final ShareChannel channel) {
        // shareStart fires before the share module is called, so the listener hears the start even
        // when the share ends in an error.
        shareListener.shareStart(channel);
        ShareManager.getInstance().share(activity, channel.key, shareInfo.getTitle(), shareInfo.getContent(),
                shareInfo.getUrl(), shareInfo.getImageUrl(), new AuthListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        shareListener.shareSuccess(channel);
                    }

                    @Override
                    public void onCancel() {
                        shareListener.shareCancel(channel);
                    }

                    @Override
                    public void onError(int code, String error) {
                        // The error code and text are dropped; only the channel reaches the
                        // listener.
                        shareListener.shareFail(channel);
                    }
                });
    }
}
