/*
 * A read-only article holder. Every field is a string or a list of strings, so type arrives as
 * text, for example "3" rather than 3.
 */
package com.dratetia.libraries.clforum.model.info;

import java.util.List;

/** An information article: type 1 or 2 is shown here, 3 is an outside page at src_url; content is its text with <img> pictures. */
public class InfoModel {
    private String id;
    private String tid;
    private String type;
    private String title;
    private String content;
    /**
     * InformationShareData appends this to the title when it is not empty, so it decides whether a
     * share carries a page.
     */
    private String src_url;
    private List<String> imgs;
    private List<String> video;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSrc_url() {
        return src_url;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<String> getVideo() {
        return video;
    }
}
