package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The personal centre's endpoints: profile read and update (every account that signs in has one,
 * with its task and message counts), default avatars,
 * city and car model lists, missing-model reports, notification switches, the update check and
 * a file download. State is seeded from data/user.json and kept in memory.
 */
public class UserEndpoints {

    /** Car models users reported missing. */
    public static final List<String> reports = new ArrayList<>();
    /** Notification switches per user. */
    public static final Map<String, JsonObject> notify = new HashMap<>();
    private static JsonObject seed;
    private static JsonObject users;

    static void register(final StubServer s) throws java.io.IOException {
        seed = StubServer.data("user.json").getAsJsonObject();
        users = seed.getAsJsonObject("users");
        s.route("/user/info", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                JsonObject user = info(s.user(r));
                return user == null ? StubServer.fail(1001, "请先登录") : StubServer.ok(user);
            }
        });
        s.route("/user/update", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                String uid = s.user(r);
                if (profile(uid) == null) {
                    return StubServer.fail(1001, "请先登录");
                }
                if (r.params.containsKey("nick") && r.param("nick").trim().isEmpty()) {
                    return StubServer.fail(2, "昵称不能为空");
                }
                JsonObject user = users.getAsJsonObject(uid);
                for (Map.Entry<String, String> p : r.params.entrySet()) {
                    String key = p.getKey().equals("signature") ? "sign" : p.getKey();
                    if (user.has(key) && !key.equals("uid")) {
                        user.addProperty(key, p.getValue());
                    }
                }
                if (r.params.containsKey("cityid")) {
                    user.addProperty("city_name", cityName(seed.getAsJsonArray("cities"), r.param("cityid"), ""));
                }
                if (r.params.containsKey("cartype")) {
                    user.addProperty("car_name", carName(seed.getAsJsonArray("car_types"), r.param("cartype")));
                }
                return StubServer.ok(null);
            }
        });
        s.route("/user/default_avatars", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                return StubServer.ok(seed.get("avatars"));
            }
        });
        s.route("/city/list", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                return StubServer.ok(java.util.Collections.singletonMap("list", seed.get("cities")));
            }
        });
        s.route("/car/types", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                long updated = seed.get("car_updatetime").getAsLong();
                long last = Long.parseLong(r.params.containsKey("last_update") ? r.param("last_update") : "0");
                Map<String, Object> data = new LinkedHashMap<>();
                // A client that loaded the list after its last change gets none: its copy is current.
                data.put("list", last >= updated ? new JsonArray() : seed.get("car_types"));
                data.put("server_updatetime", updated);
                return StubServer.ok(data);
            }
        });
        s.route("/car/report", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                String name = r.param("name");
                if (name == null || name.isEmpty()) {
                    return StubServer.fail(2, "车型为空");
                }
                reports.add(name);
                return StubServer.ok(null);
            }
        });
        s.route("/message/notify_settings", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                String uid = s.user(r);
                return uid == null ? StubServer.fail(1001, "请先登录") : StubServer.ok(settings(seed, uid));
            }
        });
        s.route("/message/update_notify_settings", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                String uid = s.user(r);
                if (uid == null) {
                    return StubServer.fail(1001, "请先登录");
                }
                JsonObject settings = settings(seed, uid);
                for (String key : new String[]{"m_switch", "mp_switch", "msg_switch", "tag_switch"}) {
                    settings.addProperty(key, Integer.parseInt(r.param(key)));
                }
                return StubServer.ok(null);
            }
        });
        s.route("/app/check_update", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                return StubServer.ok(java.util.Collections.singletonMap("version", seed.get("app_version").getAsString()));
            }
        });
        s.route("/download/app.apk", new StubServer.Handler() {
            public Object handle(StubServer.Request r) {
                // A zip-signed file large enough to report progress in several steps.
                byte[] file = new byte[256 * 1024];
                System.arraycopy(new byte[]{0x50, 0x4b, 0x03, 0x04}, 0, file, 0, 4);
                return file;
            }
        });
    }

    /** The user's profile: a seeded one, or one made from the account the account endpoints keep. */
    static JsonObject profile(String uid) {
        LoginEndpoints.User account = uid == null ? null : LoginEndpoints.users.get(uid);
        if (uid != null && !users.has(uid) && account != null) {
            JsonObject user = seed.getAsJsonObject("new_profile").deepCopy();
            user.addProperty("uid", uid);
            user.addProperty("nick", account.nickname);
            users.add(uid, user);
        }
        return uid == null || !users.has(uid) ? null : users.getAsJsonObject(uid);
    }

    /** The profile as /user/info answers it: with the account's phone, the tasks done today and the unread messages. */
    static JsonObject info(String uid) {
        JsonObject user = profile(uid);
        if (user == null) {
            return null;
        }
        JsonObject info = user.deepCopy();
        LoginEndpoints.User account = LoginEndpoints.users.get(uid);
        info.addProperty("phone", account == null ? null : account.phone);
        info.addProperty("task_num", TaskEndpoints.doneToday(uid));
        info.addProperty("msg_num", MainEndpoints.unread(uid));
        return info;
    }

    private static JsonObject settings(JsonObject seed, String uid) {
        if (!notify.containsKey(uid)) {
            notify.put(uid, seed.getAsJsonObject("notify").deepCopy());
        }
        return notify.get(uid);
    }

    /** The picker's name for a city id: the province name before the city's. */
    private static String cityName(JsonArray cities, String id, String prefix) {
        for (JsonElement e : cities) {
            JsonObject city = e.getAsJsonObject();
            String name = city.get("name").getAsString();
            if (city.get("id").getAsString().equals(id)) {
                return prefix + name;
            }
            if (city.has("sub")) {
                String found = cityName(city.getAsJsonArray("sub"), id, name);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }

    private static String carName(JsonArray models, String id) {
        for (JsonElement e : models) {
            JsonObject model = e.getAsJsonObject();
            if (model.get("category_id").getAsString().equals(id)) {
                return model.get("category_name").getAsString();
            }
            if (model.has("sub")) {
                String found = carName(model.getAsJsonArray("sub"), id);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }
}
