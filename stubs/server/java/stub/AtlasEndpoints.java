/*
 * Replacement server's gallery articles and ads (not the real service): gallery topics join the
 * posting part's topic store (so replies to them count), likes are kept per user, ads are served
 * by zone and their clicks counted; seeded from data/atlas.json.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AtlasEndpoints {
    /** Ad clicks by zone id. */
    public static final Map<String, Integer> clicks = new HashMap<>();
    /** Users who liked a topic, by topic id. */
    public static final Map<String, Set<String>> admirers = new HashMap<>();

    private AtlasEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        JsonObject seed = StubServer.data("atlas.json").getAsJsonObject();
        for (JsonElement item : seed.getAsJsonArray("topics")) {
            Map<String, Object> topic = s.gson.fromJson(item, Map.class);
            for (Map<String, Object> img : (List<Map<String, Object>>) topic.get("img")) {
                img.put("url", s.absolute((String) img.get("url")));
            }
            ForumcoreEndpoints.topics.put((String) topic.get("tid"), topic);
        }
        final Map<String, Map<String, Object>> ads = new LinkedHashMap<>();
        for (JsonElement item : seed.getAsJsonArray("ads")) {
            Map<String, Object> ad = s.gson.fromJson(item, Map.class);
            ad.put("imgURL", s.absolute((String) ad.get("imgURL")));
            ad.put("url", s.absolute((String) ad.get("url")));
            ads.put(String.valueOf(((Number) ad.get("zoneid")).intValue()), ad);
        }

        s.route("/atlas/detail", request -> {
            Map<String, Object> topic = ForumcoreEndpoints.topics.get(request.param("tid"));
            if (topic == null || !topic.containsKey("img")) {
                return StubServer.fail(3, "图集不存在");
            }
            Set<String> liked = admirers.getOrDefault(topic.get("tid"), new HashSet<>());
            Map<String, Object> shown = new LinkedHashMap<>(topic);
            shown.put("posts", ForumcoreEndpoints.replies.getOrDefault(topic.get("tid"), new ArrayList<>()).size());
            shown.put("admires", ((Number) topic.get("admires")).intValue() + liked.size());
            shown.put("is_admire", liked.contains(s.user(request)) ? 1 : 0);
            return StubServer.ok(java.util.Collections.singletonMap("topic", shown));
        });

        s.route("/atlas/admire", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            String tid = request.param("tid");
            if (!ForumcoreEndpoints.topics.containsKey(tid)) {
                return StubServer.fail(3, "帖子不存在");
            }
            if (!admirers.computeIfAbsent(tid, k -> new HashSet<>()).add(uid)) {
                return StubServer.fail(2, "已经赞过了");
            }
            return StubServer.ok(null);
        });

        s.route("/ad/list", request -> {
            List<Object> list = new ArrayList<>();
            for (String zone : String.valueOf(request.param("zone_ids")).split(",")) {
                if (ads.containsKey(zone)) {
                    list.add(ads.get(zone));
                }
            }
            return StubServer.ok(list);
        });

        s.route("/ad/click", request -> {
            String zone = request.param("zoneid");
            if (!ads.containsKey(zone)) {
                return StubServer.fail(3, "没有这个广告");
            }
            clicks.merge(zone, 1, Integer::sum);
            return StubServer.ok(clicks.get(zone));
        });
    }
}
