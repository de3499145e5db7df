/*
 * Copies a page's share request from its JSON arguments into public fields, one field per key.
 */
package com.dratetia.support.clwebview;

import org.json.JSONObject;

/** What a page asks to share; channel empty lets the user choose. */
public class JsShareData {
    public String channel;
    public String title;
    public String desc;
    public String link;
    public String imgUrl;

    /**
     * The null fallback leaves a field null when its key is absent, so a missing value differs
     * from an empty string.
     */
    static JsShareData from(JSONObject args) {
        JsShareData data = new JsShareData();
        data.channel = args.optString("channel", null);
        data.title = args.optString("title", null);
        data.desc = args.optString("desc", null);
        data.link = args.optString("link", null);
        data.imgUrl = args.optString("imgUrl", null);
        return data;
    }
}
