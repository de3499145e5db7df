/*
 * Replacement server's part for the single post screen (not the real service): a post's floors
 * a page at a time, on the posting part's topics and replies, seeded further from
 * data/forumsingle.json; who liked a topic or signed up for an activity; the signed-in user's
 * replies and the replies to the user's posts and topics; the question tags and lists.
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
    
        s.route("/topic/admirers", request -> {
            JsonElement uids = request.param("tid") != null ? seed.getAsJsonObject("admirers").get(request.param("tid"))
                    : seed.getAsJsonObject("signups").get(String.valueOf(request.param("act_id")));
            if (uids == null) {
                return StubServer.fail(3, "帖子不存在");
            }
            List<Object> list = new ArrayList<>();
            for (JsonElement uid : uids.getAsJsonArray()) {
                list.add(users.get(uid.getAsString()));
            }
            return StubServer.ok(list);
        });

        final long tagsChanged = System.currentTimeMillis() / 1000;
        s.route("/question/tags", request -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement name : seed.getAsJsonArray("questionTags")) {
                list.add(java.util.Collections.singletonMap("name", name.getAsString()));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("server_updatetime", tagsChanged);
            data.put("list", list);
            return StubServer.ok(data);
        });

        s.route("/question/list", request -> StubServer.ok(QuestionEndpoints.questions(request.param("type"), request.param("tag"))));

        s.route("/reply/mine", request -> replies(s, request, true));
        s.route("/reply/to_me", request -> replies(s, request, false));
    }

    /** The signed-in user's replies (mine), or the others' replies quoting the user's posts or, unquoted, in the user's topics. */
    private static Object replies(StubServer s, StubServer.Request request, boolean mine) {
        String uid = s.user(request);
        if (uid == null) {
            return StubServer.fail(401, "请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (List<Map<String, Object>> posts : ForumcoreEndpoints.replies.values()) {
            for (Map<String, Object> post : posts) {
                Map<String, Object> topic = ForumcoreEndpoints.topics.get(post.get("tid"));
                Map<String, Object> quote = null;
                for (Map<String, Object> other : posts) {
                    if (other.get("pid").equals(post.get("quote_pid"))) {
                        quote = other;
                    }
                }
                Object answered = quote != null ? quote.get("uid") : topic.get("uid");
                if (mine ? uid.equals(post.get("uid")) : !uid.equals(post.get("uid")) && uid.equals(answered)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("rid", post.get("pid"));
                    item.put("uid", post.get("uid"));
                    item.put("tid", post.get("tid"));
                    item.put("pid", post.get("pid"));
                    item.put("quote_pid", post.get("quote_pid"));
                    item.put("quote", quote);
                    item.put("topic", topic);
                    item.put("post", post);
                    list.add(item);
                }
            }
        }
        return StubServer.ok(list);
    }
}
