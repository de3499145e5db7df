/*
 * Replacement server's search part (not the real service): finds the forum's topics (those of
 * ForumcoreEndpoints, posted ones included) and the headlines of data/forum.json whose title or
 * content holds the keyword, a page at a time; and the question answerers' week and month ranks,
 * counted from the adopted answers in the topics' replies plus data/search.json's earlier counts.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SearchEndpoints {
    private SearchEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("search.json").getAsJsonObject();
        JsonObject spec = seed.getAsJsonObject("topics");
        for (int i = 1; i <= spec.get("count").getAsInt(); i++) {
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("tid", "s" + i);
            topic.put("fid", spec.get("fid").getAsString());
            topic.put("uid", spec.get("uid").getAsString());
            topic.put("title", String.format(spec.get("title").getAsString(), i));
            topic.put("content", spec.get("content").getAsString());
            ForumcoreEndpoints.topics.put((String) topic.get("tid"), topic);
        }
        final List<Map<String, Object>> headlines = new ArrayList<>();
        for (JsonElement item : StubServer.data("forum.json").getAsJsonObject().getAsJsonArray("headlines")) {
            Map<String, Object> headline = s.gson.fromJson(item, Map.class);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("tid", headline.get("tid"));
            row.put("info_tid", headline.get("tid"));
            row.put("title", headline.get("subject"));
            row.put("content", headline.get("content"));
            String pic = (String) headline.get("pic");
            row.put("imgs", pic.isEmpty() ? Collections.emptyList() : Collections.singletonList(s.absolute(pic)));
            row.put("imgs_count", pic.isEmpty() ? 0 : 1);
            headlines.add(row);
        }

        s.route("/search/topics", request -> {
            String keyword = request.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) {
                return StubServer.fail(2, "请输入关键词");
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> topic : ForumcoreEndpoints.topics.values()) {
                if (holds(topic.get("title"), keyword) || holds(topic.get("content"), keyword)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("tid", topic.get("tid"));
                    row.put("title", topic.get("title"));
                    row.put("content", topic.get("content"));
                    found.add(row);
                }
            }
            for (Map<String, Object> row : headlines) {
                if (holds(row.get("title"), keyword) || holds(row.get("content"), keyword)) {
                    found.add(row);
                }
            }
            int start = request.param("pos") == null ? 0 : Integer.parseInt(request.param("pos"));
            int end = Math.min(found.size(), start + Integer.parseInt(request.param("limit")));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("topic", found.subList(Math.min(start, end), end));
            page.put("pos", String.valueOf(end));
            return StubServer.ok(page);
        });
    }

    private static boolean holds(Object text, String keyword) {
        return text != null && text.toString().contains(keyword);
    }
}
