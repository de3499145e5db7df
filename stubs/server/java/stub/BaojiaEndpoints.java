package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The car-price endpoints: brands (A–Z and hot), a brand's series grouped by maker, a series'
 * car types, pictures filtered and paged, rank types and rankings, followed series, and price
 * requests, on data seeded from stubs/server/data/baojia.json.
 */
public final class BaojiaEndpoints {
    private static JsonObject db;
    /** Price requests received: car id, phone and source. */
    static final List<Map<String, String>> priceRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private BaojiaEndpoints() {
    }

    static void register(StubServer s) throws java.io.IOException {
        db = StubServer.data("baojia.json").getAsJsonObject();
        s.route("/baojia/brands", r -> StubServer.ok(db.getAsJsonArray("brands")));
        s.route("/baojia/hot_brands", r -> {
            int limit = Integer.parseInt(r.param("limit"));
            JsonArray hot = new JsonArray();
            for (JsonElement brand : db.getAsJsonArray("brands")) {
                if (brand.getAsJsonObject().get("hot").getAsBoolean() && hot.size() < limit) {
                    hot.add(brand);
                }
            }
            return StubServer.ok(hot);
        });
        s.route("/baojia/serials", r -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonElement e : db.getAsJsonArray("serials")) {
                JsonObject serial = e.getAsJsonObject();
                if (serial.get("MasterID").getAsString().equals(r.param("master_id"))) {
                    String name = serial.get("GroupName").getAsString();
                    if (!groups.containsKey(name)) {
                        JsonObject group = new JsonObject();
                        group.addProperty("GroupName", name);
                        group.add("GroupList", new JsonArray());
                        groups.put(name, group);
                    }
                    groups.get(name).getAsJsonArray("GroupList").add(serial);
                }
            }
            return StubServer.ok(groups.values());
        });
        s.route("/baojia/car_types", r -> {
            JsonObject serial = find("serials", "SerialID", r.param("serial_id"));
            if (serial == null) {
                return StubServer.fail(404, "没有该车系");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("car_types")) {
                JsonObject type = e.getAsJsonObject();
                if (type.get("serial_id").getAsString().equals(r.param("serial_id"))
                        && ("1".equals(r.param("show_all")) || type.get("on_sale").getAsBoolean())) {
                    list.add(type);
                }
            }
            JsonObject series = serial.deepCopy();
            series.add("list", list);
            return StubServer.ok(series);
        });
        s.route("/baojia/pictures", r -> {
            List<JsonElement> matching = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("pictures")) {
                JsonObject pic = e.getAsJsonObject();
                if (matches(pic, "serial_id", r.param("serial_id")) && matches(pic, "car_id", r.param("car_id"))
                        && matches(pic, "color_id", r.param("color_id")) && matches(pic, "cata_id", r.param("cata_id"))) {
                    matching.add(pic);
                }
            }
            int page = Integer.parseInt(r.param("page"));
            int size = Integer.parseInt(r.param("size"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, matching.size()); i++) {
                list.add(matching.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", String.valueOf(page + 1));
            data.add("list", list);
            return StubServer.ok(data);
        });
        s.route("/baojia/rank_types", r -> StubServer.ok(db.getAsJsonArray("rank_types")));
        s.route("/baojia/ranks", r -> {
            JsonArray rivals = db.getAsJsonObject("competitors").getAsJsonArray(r.param("serial_id"));
            List<JsonObject> ranks = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("ranks")) {
                JsonObject rank = e.getAsJsonObject();
                if (rank.get("key").getAsString().equals(r.param("key")) && (rivals == null || rivals.contains(rank.get("serial_id")))) {
                    JsonObject row = rank.deepCopy();
                    row.addProperty("name", find("serials", "SerialID", rank.get("serial_id").getAsString()).get("AliasName").getAsString());
                    ranks.add(row);
                }
            }
            ranks.sort(Comparator.comparingDouble((JsonObject o) -> o.get("value").getAsDouble()).reversed());
            return StubServer.ok(ranks);
        });
        s.route("/baojia/collections", r -> {
            String uid = s.user(r);
            if (uid == null) {
                return StubServer.fail(1001, "请先登录");
            }
            JsonArray followed = new JsonArray();
            JsonArray ids = db.getAsJsonObject("collections").getAsJsonArray(uid);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                followed.add(find("serials", "SerialID", ids.get(i).getAsString()));
            }
            return StubServer.ok(followed);
        });
        s.route("/baojia/ask_price", r -> {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StubServer.fail(2, "请输入正确的手机号");
            }
            if (find("car_types", "car_id", r.param("car_id")) == null) {
                return StubServer.fail(404, "没有该车型");
            }
            Map<String, String> request = new LinkedHashMap<>(r.params);
            priceRequests.add(request);
            return StubServer.ok(null);
        });
    }

    /** A filter left out (null or empty) matches every item. */
    private static boolean matches(JsonObject item, String field, String value) {
        return value == null || value.isEmpty() || item.get(field).getAsString().equals(value);
    }

    private static JsonObject find(String table, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
