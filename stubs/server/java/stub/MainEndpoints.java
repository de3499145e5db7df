/*
 * Replacement server's main-screen part (not the real service): the signed-in user's message
 * badge and the operation slots fetched at each start, seeded from data/main.json.
 */
package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class MainEndpoints {

    private static JsonObject badges;

    private MainEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("main.json").getAsJsonObject();
        badges = seed.getAsJsonObject("badges");
        final JsonObject operations = seed.getAsJsonObject("operations");

        s.route("/message/badge", r -> {
            String uid = s.user(r);
            if (uid == null) {
                return StubServer.fail(1001, "请先登录");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("msg_num", unread(uid));
            return StubServer.ok(data);
        });

        // Success is code 0 here; a client that has the slot's latest time gets an empty list.
        s.route("/operation/fetch", r -> {
            JsonObject slot = operations.getAsJsonObject(String.valueOf(r.param("type")));
            if (slot == null) {
                return StubServer.fail(1002, "没有该运营位");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            String updated = slot.get("updated_at").getAsString();
            data.put("updated_at", updated);
            data.put("list", updated.equals(r.param("updated_at")) ? new ArrayList<>() : slot.get("list"));
            Map<String, Object> answer = StubServer.ok(data);
            answer.put("code", 0);
            return answer;
        });
    }

    /** The user's unread messages, as the badge counts them. */
    static int unread(String uid) {
        JsonObject badge = badges.has(uid) ? badges.getAsJsonObject(uid) : new JsonObject();
        return badge.has("msg_num") ? badge.get("msg_num").getAsInt() : 0;
    }
}
