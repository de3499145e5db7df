/*
 * Replacement server's part for the forum's author, tag, feature and publisher screens (not the
 * real service): authors and their topics, follows, followed tags and recommendations, and the
 * headline lists of a tag, a feature and a publisher, seeded from data/forumscreens.json and the
 * feed's headlines, which it tells the ids of their tag and publisher.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ForumscreensEndpoints {
    private static final int TOPIC_PAGE = 2;
    private static final int RECOMMEND_BATCH = 4;

    private ForumscreensEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("forumscreens.json").getAsJsonObject();
        final List<Map<String, Object>> headlines = ForumEndpoints.headlines;
        final Map<Integer, String> tags = new LinkedHashMap<>();
        for (JsonElement tag : seed.getAsJsonArray("tags")) {
            tags.put(tag.getAsJsonObject().get("id").getAsInt(), tag.getAsJsonObject().get("name").getAsString());
        }
        final Map<String, Set<Integer>> myTags = new HashMap<>();
        for (Map.Entry<String, JsonElement> mine : seed.getAsJsonObject("myTags").entrySet()) {
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonElement id : mine.getValue().getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
            myTags.put(mine.getKey(), ids);
        }
        // Each headline names its tag and its publisher (the source line); it carries their ids for their screens.
        for (Map<String, Object> headline : headlines) {
            for (Map.Entry<Integer, String> tag : tags.entrySet()) {
                if (tag.getValue().equals(headline.get("tag"))) {
                    headline.put("tag_id", tag.getKey());
                }
            }
            for (Map.Entry<String, JsonElement> publisher : seed.getAsJsonObject("publishers").entrySet()) {
                if (publisher.getValue().getAsString().equals(headline.get("title"))) {
                    headline.put("publisher_id", publisher.getKey());
                }
            }
        }
        // The authors' topics are the forum's too, opened as articles.
        for (Map.Entry<String, JsonElement> list : seed.getAsJsonObject("topics").entrySet()) {
            for (JsonElement item : list.getValue().getAsJsonArray()) {
                ForumcoreEndpoints.topics.put(item.getAsJsonObject().get("tid").getAsString(), s.gson.fromJson(item, Map.class));
            }
        }
        final Map<String, Set<String>> follows = new HashMap<>();
        final Map<String, Integer> recommendCursor = new HashMap<>();

        s.route("/author/info", request -> {
            JsonObject author = seed.getAsJsonObject("authors").getAsJsonObject(String.valueOf(request.param("author_id")));
            if (author == null) {
                return StubServer.fail(1101, "作者不存在");
            }
            Map<String, Object> data = s.gson.fromJson(author, Map.class);
            data.put("cover", s.absolute((String) data.get("cover")));
            String uid = s.user(request);
            data.put("is_focus", uid != null && followsOf(follows, uid).contains(request.param("author_id")) ? 1 : 0);
            return StubServer.ok(data);
        });

        s.route("/author/topics", request -> {
            JsonElement topics = seed.getAsJsonObject("topics").get(String.valueOf(request.param("author_id")));
            List<Object> all = topics == null ? new ArrayList<>() : s.gson.fromJson(topics, List.class);
            int from = request.param("pos") == null ? 0 : Math.min(Integer.parseInt(request.param("pos")), all.size());
            int to = Math.min(from + TOPIC_PAGE, all.size());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("topic", all.subList(from, to));
            page.put("pos", String.valueOf(to));
            return StubServer.ok(page);
        });

        s.route("/author/follow", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(4001, "请先登录");
            }
            if (!seed.getAsJsonObject("authors").has(String.valueOf(request.param("author_id")))) {
                return StubServer.fail(1101, "作者不存在");
            }
            followsOf(follows, uid).add(request.param("author_id"));
            return StubServer.ok(null);
        });

        s.route("/author/unfollow", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(4001, "请先登录");
            }
            return followsOf(follows, uid).remove(request.param("author_id"))
                    ? StubServer.ok(null) : StubServer.fail(1102, "未关注该作者");
        });

        s.route("/tag/mine", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(4001, "请先登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : tagsOf(myTags, uid)) {
                list.add(tag(id, tags.get(id)));
            }
            return StubServer.ok(list);
        });

        s.route("/tag/recommend", request -> {
            String uid = s.user(request);
            List<Integer> others = new ArrayList<>(tags.keySet());
            if (uid != null) {
                others.removeAll(tagsOf(myTags, uid));
            }
            List<Map<String, Object>> batch = new ArrayList<>();
            int cursor = recommendCursor.containsKey(uid) ? recommendCursor.get(uid) : 0;
            for (int i = 0; i < Math.min(RECOMMEND_BATCH, others.size()); i++) {
                int id = others.get((cursor + i) % others.size());
                batch.add(tag(id, tags.get(id)));
            }
            recommendCursor.put(uid, cursor + batch.size());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("list", batch);
            return StubServer.ok(page);
        });

        s.route("/tag/save", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(4001, "请先登录");
            }
            Set<Integer> ids = new LinkedHashSet<>();
            for (String id : String.valueOf(request.param("ids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    if (!tags.containsKey(Integer.parseInt(id.trim()))) {
                        return StubServer.fail(1103, "标签不存在");
                    }
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
            myTags.put(uid, ids);
            return StubServer.ok(null);
        });

        s.route("/tag/follow", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(4001, "请先登录");
            }
            int id = Integer.parseInt(request.param("tag_id"));
            if (!tags.containsKey(id)) {
                return StubServer.fail(1103, "标签不存在");
            }
            tagsOf(myTags, uid).add(id);
            return StubServer.ok(null);
        });

        s.route("/tag/cancel", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(4001, "请先登录");
            }
            return tagsOf(myTags, uid).remove(Integer.parseInt(request.param("tag_id")))
                    ? StubServer.ok(null) : StubServer.fail(1104, "未关注该标签");
        });

        s.route("/tag/check", request -> {
            String uid = s.user(request);
            return uid != null && tagsOf(myTags, uid).contains(Integer.parseInt(request.param("tag_id")))
                    ? StubServer.ok(null) : StubServer.fail(0, "未关注");
        });

        s.route("/headline/tag", request -> {
            String name = tags.get(Integer.parseInt(request.param("tag_id")));
            if (name == null) {
                return StubServer.fail(1103, "标签不存在");
            }
            return StubServer.ok(matching(headlines, "tag", name));
        });

        s.route("/feature/headlines", request -> {
            JsonElement tids = seed.getAsJsonObject("features").get(String.valueOf(request.param("feature_id")));
            if (tids == null) {
                return StubServer.fail(1105, "专辑不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement tid : tids.getAsJsonArray()) {
                list.addAll(matching(headlines, "tid", tid.getAsString()));
            }
            return StubServer.ok(list);
        });

        s.route("/publisher/headlines", request -> {
            JsonElement name = seed.getAsJsonObject("publishers").get(String.valueOf(request.param("publisher_id")));
            if (name == null) {
                return StubServer.fail(1106, "资讯号不存在");
            }
            return StubServer.ok(matching(headlines, "title", name.getAsString()));
        });
    }

    private static Set<String> followsOf(Map<String, Set<String>> follows, String uid) {
        if (!follows.containsKey(uid)) {
            follows.put(uid, new HashSet<String>());
        }
        return follows.get(uid);
    }

    private static Set<Integer> tagsOf(Map<String, Set<Integer>> myTags, String uid) {
        if (!myTags.containsKey(uid)) {
            myTags.put(uid, new LinkedHashSet<Integer>());
        }
        return myTags.get(uid);
    }

    private static Map<String, Object> tag(int id, String name) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("id", id);
        tag.put("name", name);
        return tag;
    }

    private static List<Map<String, Object>> matching(List<Map<String, Object>> headlines, String key, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> headline : headlines) {
            if (value.equals(headline.get(key))) {
                list.add(headline);
            }
        }
        return list;
    }
}
