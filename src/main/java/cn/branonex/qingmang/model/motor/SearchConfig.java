/*
 * Two nested records map the server's filter config: each group's key names a search parameter,
 * each tag's val is a value sent under that key, and the names are only shown.
 */
package cn.branonex.qingmang.model.motor;

import java.util.List;

/** What the filter offers (groups of tags, sent by key) and the suggested search keywords. */
public class SearchConfig {
    public List<Group> filters;
    public List<String> keyWord;

    public static class Group {
        public String key;
        public String name;
        public List<Tag> tags;
    }

    public static class Tag {
        public String name;
        public String val;
    }
}
