/*
 * Replacement server's part for the posting screen (not the real service): the forums a user can
 * post in, the topics of a forum or a user listed back, a topic changed by its author, and new
 * activities (time, place, group), kept with the posting part's topics; seeded from data/send.json.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SendEndpoints {
    private SendEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("send.json").getAsJsonObject();
        final List<Map<String, Object>> forums = new ArrayList<>();
        for (JsonElement forum : seed.getAsJsonArray("forums")) {
            forums.add(s.gson.fromJson(forum, Map.class));
        }
        for (JsonElement item : seed.getAsJsonArray("topics")) {
            Map<String, Object> topic = s.gson.fromJson(item, Map.class);
            ForumcoreEndpoints.topics.put((String) topic.get("tid"), topic);
        }

        s.route("/forum/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> forum : forums) {
                if (request.param("uid") == null || ((List<?>) forum.get("members")).contains(request.param("uid"))) {
                    list.add(forum);
                }
            }
            return StubServer.ok(java.util.Collections.singletonMap("forum", list));
        });

        s.route("/topic/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> topic : ForumcoreEndpoints.topics.values()) {
                if ((request.param("fid") == null || request.param("fid").equals(topic.get("fid")))
                        && (request.param("uid") == null || request.param("uid").equals(topic.get("uid")))) {
                    list.add(topic);
                }
            }
            return StubServer.ok(list);
        });

        s.route("/topic/update", request -> {
            String uid = s.user(request);
            Map<String, Object> topic = ForumcoreEndpoints.topics.get(request.param("tid"));
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            if (topic == null || !uid.equals(topic.get("uid"))) {
                return StubServer.fail(3, "不能编辑这个帖子");
            }
            if (request.param("content") == null || request.param("content").trim().isEmpty()) {
                return StubServer.fail(2, "内容不能为空");
            }
            topic.put("title", request.param("title"));
            topic.put("content", request.param("content"));
            topic.put("img", ForumcoreEndpoints.images(request, ForumcoreEndpoints.files));
            if (request.param("optionText") != null) {
                topic.put("vote_options", s.gson.fromJson(request.param("optionText"), List.class));
            }
            return StubServer.ok(java.util.Collections.singletonMap("topic", topic));
        });

        s.route("/activity/create", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            long start = Long.parseLong(request.params.getOrDefault("start_time", "0"));
            if (start * 1000 < System.currentTimeMillis() - 86400000L) {
                return StubServer.fail(5, "活动时间无效");
            }
            if (request.param("location") == null || request.param("gid") == null) {
                return StubServer.fail(6, "活动地址和群组不能为空");
            }
            String id = "a" + (ForumcoreEndpoints.topics.size() + 1);
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("tid", "t" + id);
            topic.put("act_id", id);
            topic.put("fid", request.param("fid"));
            topic.put("uid", uid);
            topic.put("type", "2048");
            topic.put("content", request.param("content"));
            topic.put("start_time", start);
            topic.put("location", request.param("location"));
            topic.put("a_lat", request.param("a_lat"));
            topic.put("a_lng", request.param("a_lng"));
            topic.put("city_code", request.param("city_code"));
            topic.put("gid", request.param("gid"));
            ForumcoreEndpoints.topics.put((String) topic.get("tid"), topic);
            return StubServer.ok(java.util.Collections.singletonMap("act2_id", id));
        });
    }
}
