/*
 * Replacement server's article detail part (not the real service): information articles (a topic
 * with none of its own is its own article), their related cars and topics, topic detail with likes,
 * the reply lists (by time, landlord only, with pictures, mine; paged by a cursor), reply likes,
 * adoption, deletion, bans and reports. Works on the topics and replies of ForumcoreEndpoints;
 * seeded from data/detail.json.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DetailEndpoints {
    private DetailEndpoints() {
    }

    static void register(final StubServer s, final Map<String, Object> users, final Map<String, Map<String, Object>> topics,
                         final Map<String, List<Map<String, Object>>> replies) throws java.io.IOException {
        final JsonObject seed = StubServer.data("detail.json").getAsJsonObject();
        users.putAll(s.gson.fromJson(seed.get("users"), Map.class));
        final Map<String, List<String>> managers = s.gson.fromJson(seed.get("managers"), Map.class);
        final Map<String, Object> forums = s.gson.fromJson(seed.get("forums"), Map.class);
        final Map<String, Map<String, Object>> infos = new LinkedHashMap<>();
        for (JsonElement item : seed.getAsJsonArray("infos")) {
            Map<String, Object> info = s.gson.fromJson(item, Map.class);
            // The seed names its pictures by path on this server.
            Matcher picture = Pattern.compile("src=\"([^\"]+)\"").matcher((String) info.get("content"));
            StringBuffer content = new StringBuffer();
            while (picture.find()) {
                picture.appendReplacement(content, "src=\"" + s.absolute(picture.group(1)) + "\"");
            }
            info.put("content", picture.appendTail(content).toString());
            infos.put((String) info.get("id"), info);
        }
        for (Map.Entry<String, JsonElement> extra : seed.getAsJsonObject("topics").entrySet()) {
            topics.put(extra.getKey(), s.gson.fromJson(extra.getValue(), Map.class));
        }
        for (Map.Entry<String, JsonElement> list : seed.getAsJsonObject("replies").entrySet()) {
            JsonObject spec = list.getValue().getAsJsonObject();
            List<Map<String, Object>> posts = replies.computeIfAbsent(list.getKey(), k -> new ArrayList<>());
            for (int i = 1; i <= spec.get("count").getAsInt(); i++) {
                Map<String, Object> post = new LinkedHashMap<>();
                post.put("pid", "p" + i);
                post.put("tid", list.getKey());
                post.put("uid", spec.getAsJsonArray("uids").get(i % 2).getAsString());
                post.put("content", String.format(spec.get("text").getAsString(), i));
                posts.add(post);
            }
        }
        // Who liked what (topic tid or reply pid -> uids), and the users shut out of each forum.
        final Map<String, Set<String>> likes = new HashMap<>();
        final Map<String, Set<String>> banned = new HashMap<>();
        final List<Map<String, String>> reports = new ArrayList<>();

        // The feed's headlines are topics too, their summary the text, so that each opens as an article.
        for (Map<String, Object> headline : ForumEndpoints.headlines) {
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("tid", headline.get("tid"));
            topic.put("title", headline.get("subject"));
            topic.put("content", headline.get("content"));
            topics.put((String) topic.get("tid"), topic);
        }

        s.route("/info/detail", request -> {
            Map<String, Object> info = info(infos, topics, request.param("info_id"));
            return info == null ? StubServer.fail(2, "资讯不存在") : StubServer.ok(Collections.singletonMap("info", info));
        });
        s.route("/info/tid", request -> {
            Map<String, Object> info = info(infos, topics, request.param("tid"));
            return info == null ? StubServer.fail(2, "资讯不存在") : StubServer.ok(Collections.singletonMap("info_tid", info.get("id")));
        });
        s.route("/info/relevant", request -> {
            Map<String, Object> info = info(infos, topics, request.param("info_id"));
            if (info == null) {
                return StubServer.fail(2, "资讯不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("relevant_car", info.get("relevant_car"));
            data.put("relevant_topic", info.get("relevant_topic"));
            return StubServer.ok(data);
        });
        s.route("/topic/detail", request -> {
            Map<String, Object> topic = topics.get(request.param("tid"));
            if (topic == null) {
                return StubServer.fail(3, "帖子不存在");
            }
            String uid = s.user(request);
            Map<String, Object> view = new LinkedHashMap<>(topic);
            Set<String> liked = likes.getOrDefault(topic.get("tid"), Collections.emptySet());
            view.put("admires", String.valueOf(count(topic.get("admires")) + liked.size()));
            view.put("is_admire", liked.contains(uid) ? 1 : 0);
            view.put("is_manager", isManager(managers, topic, uid) ? 1 : 0);
            view.put("posts", String.valueOf(live(replies, (String) topic.get("tid")).size()));
            List<Object> admirers = new ArrayList<>();
            for (String liker : liked) {
                admirers.add(users.get(liker));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", view);
            data.put("forum", forums.get(topic.get("fid")));
            data.put("admire_users", admirers);
            return StubServer.ok(data);
        });

        StubServer.Handler list = request -> {
            Map<String, Object> topic = topics.get(request.param("tid"));
            if (topic == null) {
                return StubServer.fail(3, "帖子不存在");
            }
            String uid = s.user(request);
            String path = request.path.replace("/latest", "");
            List<Map<String, Object>> chosen = new ArrayList<>();
            for (Map<String, Object> post : live(replies, (String) topic.get("tid"))) {
                boolean keep = path.endsWith("bylz") ? post.get("uid").equals(topic.get("uid"))
                        : path.endsWith("byimg") ? post.get("img") != null && !((List<?>) post.get("img")).isEmpty()
                        : !path.endsWith("byme") || post.get("uid").equals(uid);
                if (keep) {
                    chosen.add(post);
                }
            }
            if ("0".equals(request.param("sort"))) {
                Collections.reverse(chosen);
            }
            int start = count(request.param("pos") != null ? request.param("pos") : request.param("start"));
            int end = Math.min(chosen.size(), start + count(request.param("limit")));
            List<Map<String, Object>> page = new ArrayList<>();
            Map<String, Object> people = new LinkedHashMap<>();
            Map<String, Object> quotes = new LinkedHashMap<>();
            Set<String> shut = banned.getOrDefault(topic.get("fid"), Collections.emptySet());
            for (Map<String, Object> post : chosen.subList(Math.min(start, end), end)) {
                Map<String, Object> view = new LinkedHashMap<>(post);
                Set<String> liked = likes.getOrDefault(post.get("pid"), Collections.emptySet());
                view.put("admires", String.valueOf(liked.size()));
                view.put("admired", liked.contains(uid) ? 1 : 0);
                page.add(view);
                Map<String, Object> author = new LinkedHashMap<>((Map<String, Object>) users.get(post.get("uid")));
                author.put("is_ban", shut.contains(post.get("uid")) ? 1 : 0);
                people.put((String) post.get("uid"), author);
                for (Map<String, Object> other : replies.get(topic.get("tid"))) {
                    if (other.get("pid").equals(post.get("quote_pid"))) {
                        quotes.put((String) other.get("pid"), other);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("post", page);
            data.put("user", people);
            data.put("quote", quotes);
            Map<String, Object> answer = StubServer.ok(data);
            answer.put("pos", String.valueOf(end));
            return answer;
        };
        for (String kind : new String[]{"byctime", "bylz", "byimg", "byme"}) {
            s.route("/post/" + kind, list);
            s.route("/post/" + kind + "/latest", list);
        }

        s.route("/topic/admire", request -> like(s, request, topics.get(request.param("tid")), request.param("tid"), likes, true));
        s.route("/topic/unadmire", request -> like(s, request, topics.get(request.param("tid")), request.param("tid"), likes, false));
        s.route("/reply/admire", request -> like(s, request, find(replies, request), request.param("pid"), likes, true));
        s.route("/reply/unadmire", request -> like(s, request, find(replies, request), request.param("pid"), likes, false));

        s.route("/reply/adopt", request -> {
            Map<String, Object> topic = topics.get(request.param("tid"));
            Map<String, Object> post = find(replies, request);
            if (topic == null || post == null) {
                return StubServer.fail(3, "回复不存在");
            }
            if (!topic.get("uid").equals(s.user(request)) || (count(topic.get("type")) & 0x100) == 0) {
                return StubServer.fail(6, "只有提问的楼主可以采纳");
            }
            for (Map<String, Object> other : replies.get(topic.get("tid"))) {
                if (count(other.get("good_answer")) == 1) {
                    return StubServer.fail(7, "已经采纳过了");
                }
            }
            post.put("good_answer", 1);
            return StubServer.ok(null);
        });
        s.route("/reply/delete_own", request -> {
            Map<String, Object> post = find(replies, request);
            if (post == null) {
                return StubServer.fail(3, "回复不存在");
            }
            if (!post.get("uid").equals(s.user(request))) {
                return StubServer.fail(6, "只能删除自己的回复");
            }
            post.put("type", "1");
            return StubServer.ok(null);
        });
        s.route("/reply/delete", request -> {
            Map<String, Object> post = find(replies, request);
            if (post == null) {
                return StubServer.fail(3, "回复不存在");
            }
            Map<String, Object> topic = topics.get(post.get("tid"));
            if (!isManager(managers, topic, s.user(request))) {
                return StubServer.fail(6, "没有管理权限");
            }
            post.put("type", "1");
            if ("1".equals(request.param("layer"))) {
                banned.computeIfAbsent((String) topic.get("fid"), k -> new HashSet<>()).add((String) post.get("uid"));
            }
            return StubServer.ok(null);
        });
        s.route("/user/unban", request -> {
            List<String> forumManagers = managers.getOrDefault(request.param("fid"), Collections.emptyList());
            if (!forumManagers.contains(s.user(request))) {
                return StubServer.fail(6, "没有管理权限");
            }
            Set<String> shut = banned.getOrDefault(request.param("fid"), new HashSet<>());
            return shut.remove(request.param("uid")) ? StubServer.ok(null) : StubServer.fail(8, "该用户未被关小黑屋");
        });
        s.route("/topic/report", request -> {
            if (s.user(request) == null) {
                return StubServer.fail(401, "请先登录");
            }
            Map<String, String> report = new HashMap<>(request.params);
            report.remove("ac_token");
            reports.add(report);
            return StubServer.ok(Collections.singletonMap("reports", reports.size()));
        });
    }

    /** Likes (or takes back the like of) a topic or reply for the signed-in user: 18 when already done. */
    private static Object like(StubServer s, StubServer.Request request, Map<String, Object> target, String key,
                               Map<String, Set<String>> likes, boolean add) {
        String uid = s.user(request);
        if (uid == null) {
            return StubServer.fail(401, "请先登录");
        }
        if (target == null) {
            return StubServer.fail(3, "内容不存在");
        }
        Set<String> liked = likes.computeIfAbsent(key, k -> new HashSet<>());
        if (add ? !liked.add(uid) : !liked.remove(uid)) {
            return StubServer.fail(18, add ? "已经赞过了" : "还没有赞过");
        }
        return StubServer.ok(Collections.singletonMap("admires", liked.size()));
    }

    /**
     * The article of an id: a seeded article by its id or its topic's, else a topic (a posted one
     * too) as its own article, its text the topic's; null when neither is known.
     */
    private static Map<String, Object> info(Map<String, Map<String, Object>> infos, Map<String, Map<String, Object>> topics, String id) {
        for (Map<String, Object> info : infos.values()) {
            if (info.get("id").equals(id) || info.get("tid").equals(id)) {
                return info;
            }
        }
        Map<String, Object> topic = topics.get(id);
        if (topic == null) {
            return null;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("tid", id);
        info.put("type", "1");
        info.put("title", topic.get("title"));
        info.put("content", topic.get("content"));
        return info;
    }

    /** The reply the request names by tid and pid, or null. */
    private static Map<String, Object> find(Map<String, List<Map<String, Object>>> replies, StubServer.Request request) {
        for (Map<String, Object> post : replies.getOrDefault(request.param("tid"), Collections.emptyList())) {
            if (post.get("pid").equals(request.param("pid"))) {
                return post;
            }
        }
        return null;
    }

    /** A topic's replies that are not deleted, each numbered with its floor. */
    static List<Map<String, Object>> live(Map<String, List<Map<String, Object>>> replies, String tid) {
        List<Map<String, Object>> posts = new ArrayList<>();
        List<Map<String, Object>> all = replies.getOrDefault(tid, Collections.emptyList());
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("oid", String.valueOf(i + 1));
            if (!"1".equals(all.get(i).get("type"))) {
                posts.add(all.get(i));
            }
        }
        return posts;
    }

    private static boolean isManager(Map<String, List<String>> managers, Map<String, Object> topic, String uid) {
        return uid != null && managers.getOrDefault(topic.get("fid"), Collections.emptyList()).contains(uid);
    }

    static int count(Object value) {
        return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value));
    }
}
