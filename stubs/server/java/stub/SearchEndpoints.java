/*
 * Replacement server's search part (not the real service): finds the forum's topics (those of
 * ForumcoreEndpoints, posted ones and the feed's headlines included) whose title or content holds
 * the keyword, a page at a time; and the question answerers' week and month ranks,
 * counted from the adopted answers in the topics' replies plus data/search.json's earlier counts.
 */
package stub;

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
            int start = request.param("pos") == null ? 0 : Integer.parseInt(request.param("pos"));
            int end = Math.min(found.size(), start + Integer.parseInt(request.param("limit")));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("topic", found.subList(Math.min(start, end), end));
            page.put("pos", String.valueOf(end));
            return StubServer.ok(page);
        });

        final Map<String, Map<String, Double>> ranks = s.gson.fromJson(seed.get("ranks"), Map.class);
        s.route("/question/rank", request -> {
            Map<String, Double> earlier = ranks.get(request.param("type"));
            if (earlier == null) {
                return StubServer.fail(2, "没有该排行");
            }
            Map<String, Integer> adopts = new LinkedHashMap<>();
            for (Map.Entry<String, Double> seeded : earlier.entrySet()) {
                adopts.put(seeded.getKey(), seeded.getValue().intValue());
            }
            for (List<Map<String, Object>> posts : ForumcoreEndpoints.replies.values()) {
                for (Map<String, Object> post : posts) {
                    if (post.get("good_answer") != null && ((Number) post.get("good_answer")).intValue() == 1) {
                        adopts.merge((String) post.get("uid"), 1, Integer::sum);
                    }
                }
            }
            List<String> today = new ArrayList<>(adopts.keySet());
            today.sort((a, b) -> adopts.get(b) - adopts.get(a));
            List<String> yesterday = new ArrayList<>(earlier.keySet());
            yesterday.sort((a, b) -> Double.compare(earlier.get(b), earlier.get(a)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : today) {
                list.add(ranked(uid, adopts.get(uid), today, yesterday));
            }
            String uid = s.user(request);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("user", uid == null ? null : ranked(uid, adopts.getOrDefault(uid, 0), today, yesterday));
            return StubServer.ok(data);
        });
    }

    /** A user with adopted answers and places (1 the first, 0 unranked) now and before today's adoptions. */
    private static Map<String, Object> ranked(String uid, int adopts, List<String> today, List<String> yesterday) {
        Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) ForumcoreEndpoints.users.getOrDefault(uid, Collections.singletonMap("uid", uid)));
        user.put("adopts", adopts);
        user.put("today", today.indexOf(uid) + 1);
        user.put("yesterday", yesterday.indexOf(uid) + 1);
        return user;
    }

    private static boolean holds(Object text, String keyword) {
        return text != null && text.toString().contains(keyword);
    }
}
