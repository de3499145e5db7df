/*
 * Built with the share's four texts; a page's share data may then overwrite any of them field by
 * field, and the menu list and callback are attached by setters. The getters hand everything to
 * the sharer, which reads menus as a filter of channels.
 */
package cn.branonex.qingmang.module.share.model;

import com.dratetia.support.clwebview.JsCallback;
import com.dratetia.support.clwebview.JsShareData;

import java.util.List;

/** What to share (picture, title, text, link), the channels offered and the page's callback. */
public class ShareInfo {

    private String imageUrl;
    private String title;
    private String content;
    private String url;
    private List<String> menus;
    /**
     * Only stored and returned here; whoever holds the info decides when to answer the page.
     */
    private JsCallback callback;

    public ShareInfo(String imageUrl, String title, String content, String url) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    /** Takes what the page gave; what it left out stays as it was. */
    public void setShareData(JsShareData data) {
        // A field the page gave as null keeps the earlier value: data with only title set changes
        // the title and leaves picture, text and link alone.
        imageUrl = data.imgUrl != null ? data.imgUrl : imageUrl;
        title = data.title != null ? data.title : title;
        // The page's desc becomes the content.
        content = data.desc != null ? data.desc : content;
        url = data.link != null ? data.link : url;
    }

    /** The menu names of the channels offered ("menu:share:" + channel key); null offers all. */
    public void setMenus(List<String> menus) {
        this.menus = menus;
    }

    /**
     * May be null, which the share dialog reads as every channel offered.
     */
    public List<String> getMenus() {
        return menus;
    }

    public JsCallback getCallback() {
        return callback;
    }

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
