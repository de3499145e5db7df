/*
 * Replacement server's part for the single post screen (not the real service): a post's floors
 * a page at a time, on the posting part's topics and replies, seeded further from
 * data/forumsingle.json.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ForumsingleEndpoints {
    private static final int FLOOR_PAGE = 3;

    private ForumsingleEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("forumsingle.json").getAsJsonObject();
        final Map<String, Object> users = ForumcoreEndpoints.users;
        users.putAll(s.gson.fromJson(seed.get("users"), Map.class));
        for (JsonElement item : seed.getAsJsonArray("topics")) {
            Map<String, Object> topic = s.gson.fromJson(item, Map.class);
            ForumcoreEndpoints.topics.put((String) topic.get("tid"), topic);
        }
        for (Map.Entry<String, JsonElement> list : seed.getAsJsonObject("replies").entrySet()) {
            List<Map<String, Object>> replies = ForumcoreEndpoints.replies.computeIfAbsent(list.getKey(), k -> new ArrayList<>());
            for (JsonElement reply : list.getValue().getAsJsonArray()) {
                Map<String, Object> post = s.gson.fromJson(reply, Map.class);
                post.put("tid", list.getKey());
                replies.add(post);
            }
        }

        s.route("/topic/floors", request -> {
            Map<String, Object> topic = ForumcoreEndpoints.topics.get(String.valueOf(request.param("tid")));
            for (Map<String, Object> each : ForumcoreEndpoints.topics.values()) {
                if (topic == null && request.param("act_id") != null && request.param("act_id").equals(each.get("act_id"))) {
                    topic = each;
                }
            }
            if (topic == null) {
                return StubServer.fail(3, "帖子不存在");
            }
            List<Map<String, Object>> all = ForumcoreEndpoints.replies.getOrDefault(topic.get("tid"), new ArrayList<>());
            int first = Math.max(1, Integer.parseInt(request.param("lc") == null ? "1" : request.param("lc")));
            int end = Math.min(all.size(), first - 1 + FLOOR_PAGE);
            List<Map<String, Object>> page = first > all.size() ? new ArrayList<>() : all.subList(first - 1, end);
            Map<String, Object> pageUsers = new LinkedHashMap<>();
            for (Map<String, Object> post : page) {
                pageUsers.put((String) post.get("uid"), users.get(post.get("uid")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", topic);
            data.put("user", pageUsers);
            data.put("post", page);
            data.put("pos", end < all.size() ? String.valueOf(end + 1) : null);
            return StubServer.ok(data);
        });
    }
}
