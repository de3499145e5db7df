/*
 * Replacement server's question part (not the real service): the question home (banners, the tags
 * in use, notices, recommended questions), the new-car questions with their forum and notices, the
 * signed-in user's questions and answers. Questions are the posting part's topics flagged 0x100 (a
 * question posted is one), seeded with their answers from data/question.json.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QuestionEndpoints {

    private QuestionEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("question.json").getAsJsonObject();
        ForumcoreEndpoints.users.putAll(s.gson.fromJson(seed.get("users"), Map.class));
        for (JsonElement item : seed.getAsJsonArray("questions")) {
            Map<String, Object> question = s.gson.fromJson(item, Map.class);
            ForumcoreEndpoints.topics.put((String) question.get("tid"), question);
        }
        for (Map.Entry<String, JsonElement> list : seed.getAsJsonObject("answers").entrySet()) {
            for (JsonElement answer : list.getValue().getAsJsonArray()) {
                Map<String, Object> post = s.gson.fromJson(answer, Map.class);
                post.put("tid", list.getKey());
                ForumcoreEndpoints.replies.computeIfAbsent(list.getKey(), k -> new ArrayList<>()).add(post);
            }
        }
        final Map<String, Object> forum = s.gson.fromJson(seed.get("forum"), Map.class);

        s.route("/question/home", request -> {
            List<Map<String, String>> banners = new ArrayList<>();
            for (JsonElement item : seed.getAsJsonArray("banner")) {
                Map<String, String> banner = new LinkedHashMap<>();
                banner.put("img", s.absolute(item.getAsJsonObject().get("img").getAsString()));
                banner.put("url", s.absolute(item.getAsJsonObject().get("url").getAsString()));
                banners.add(banner);
            }
            List<Map<String, Object>> all = questions("1", null);
            Map<String, Map<String, String>> tags = new LinkedHashMap<>();
            for (Map<String, Object> question : all) {
                for (String tag : tags(question)) {
                    if (!tags.containsKey(tag)) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("id", tag);
                        item.put("name", tag);
                        tags.put(tag, item);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banner", banners);
            data.put("tag", tags.values());
            data.put("notice", notices(seed, "notice"));
            data.put("question", all);
            return StubServer.ok(data);
        });

        s.route("/question/notice", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("notice", notices(seed, "newcarNotice"));
            data.put("online_num", s.tokens.size());
            return StubServer.ok(data);
        });

        s.route("/question/newcar", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> topic : ForumcoreEndpoints.topics.values()) {
                if (forum.get("fid").equals(topic.get("fid"))) {
                    list.add(0, topic);
                }
            }
            if ("0".equals(request.param("type"))) {
                list.sort(Comparator.comparingInt(topic -> -answers(topic).size()));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("forum", forum);
            data.put("topic", list);
            return StubServer.ok(data);
        });

        s.route("/question/mine", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> question : questions("1", null)) {
                boolean answered = false;
                for (Map<String, Object> post : answers(question)) {
                    answered |= uid.equals(post.get("uid"));
                }
                if ("1".equals(request.param("type")) ? answered : uid.equals(question.get("uid"))) {
                    list.add(question);
                }
            }
            return StubServer.ok(list);
        });
    }

    /**
     * The questions, newest first, of one tag when given: all (type 1), by answers (2, hot), solved (3:
     * an answer adopted) or unsolved (4, 5).
     */
    static List<Map<String, Object>> questions(String type, String tag) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> topic : ForumcoreEndpoints.topics.values()) {
            boolean solved = Boolean.TRUE.equals(topic.get("solved"));
            for (Map<String, Object> post : answers(topic)) {
                solved |= DetailEndpoints.count(post.get("good_answer")) == 1;
            }
            if ((DetailEndpoints.count(topic.get("type")) & 0x100) != 0 && (tag == null || tags(topic).contains(tag))
                    && ("3".equals(type) ? solved : !"4".equals(type) && !"5".equals(type) || !solved)) {
                list.add(0, topic);
            }
        }
        if ("2".equals(type)) {
            list.sort(Comparator.comparingInt(topic -> -answers(topic).size()));
        }
        return list;
    }

    /** The tags a question was asked with, none when it has none. */
    @SuppressWarnings("unchecked")
    private static List<String> tags(Map<String, Object> topic) {
        return topic.get("tag") == null ? Collections.<String>emptyList() : (List<String>) topic.get("tag");
    }

    private static List<Map<String, Object>> answers(Map<String, Object> topic) {
        return DetailEndpoints.live(ForumcoreEndpoints.replies, (String) topic.get("tid"));
    }

    private static List<Map<String, String>> notices(JsonObject seed, String name) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement text : seed.getAsJsonArray(name)) {
            list.add(Collections.singletonMap("text", text.getAsString()));
        }
        return list;
    }
}
