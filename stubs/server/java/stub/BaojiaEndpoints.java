/*
 * Serves the car-price routes from one JSON document, which register loads into the static db and
 * which must be loaded before any route is served, because the helpers read db. Lookups go through
 * find, the first row whose field read as a string equals the value (else null), and where, which
 * gives all such rows. matches and inList count a missing or empty parameter as a match. Paged
 * routes take a 1-based page and a size: page 2 with size 10 covers indexes 10 to 19, cut at the
 * list's end. Rows are deep-copied before fields are added to them, and ask_price appends to
 * priceRequests.
 */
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
 * requests; a series' home tabs, the condition search (filtered, sorted by price, paged), a car
 * type's detail, series by keyword, level or tag, competitors, price cuts and owners' praise with
 * average scores, on data seeded from stubs/server/data/baojia.json.
 */
public final class BaojiaEndpoints {
    private static JsonObject db;
    /** Price requests received: car id, phone and source. */
    public static final List<Map<String, String>> priceRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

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
        s.route("/baojia/series_channels", r -> StubServer.ok(db.getAsJsonArray("channels")));
        s.route("/baojia/find_conditions", r -> StubServer.ok(db.getAsJsonObject("find_conditions")));
        s.route("/baojia/find_car", r -> {
            String[] range = r.param("price").split("-");
            double min = Double.parseDouble(range[0]);
            double max = Double.parseDouble(range[1]);
            final boolean asc = !"desc".equals(r.param("price_order"));
            List<JsonObject> found = new ArrayList<>();
            int total = 0;
            for (JsonElement e : db.getAsJsonArray("serials")) {
                JsonObject serial = e.getAsJsonObject();
                if (!inList(serial, "model_level", "level", r) || !inList(serial, "country", "country", r)) {
                    continue;
                }
                JsonArray specs = new JsonArray();
                double lowest = Double.MAX_VALUE;
                for (JsonElement t : db.getAsJsonArray("car_types")) {
                    JsonObject type = t.getAsJsonObject();
                    double price = price(type);
                    if (type.get("serial_id").equals(serial.get("SerialID")) && type.get("on_sale").getAsBoolean() && price >= min && price <= max) {
                        specs.add(type);
                        lowest = Math.min(lowest, price);
                    }
                }
                if (specs.size() > 0) {
                    JsonObject item = new JsonObject();
                    item.add("id", serial.get("SerialID"));
                    item.add("seriesname", serial.get("AliasName"));
                    item.add("img", serial.get("Picture"));
                    item.add("price", serial.get("DealerPrice"));
                    item.addProperty("count", specs.size());
                    item.addProperty("lowest", lowest);
                    JsonObject group = new JsonObject();
                    group.addProperty("name", "在售");
                    group.add("specitems", specs);
                    JsonArray groups = new JsonArray();
                    groups.add(group);
                    item.add("specitemgroups", groups);
                    found.add(item);
                    total += specs.size();
                }
            }
            found.sort((a, b) -> (asc ? 1 : -1) * Double.compare(a.get("lowest").getAsDouble(), b.get("lowest").getAsDouble()));
            if (found.isEmpty()) {
                // Nothing matches: no data, which the app tells apart from a failure.
                return StubServer.ok(null);
            }
            int page = Integer.parseInt(r.param("page"));
            int size = Integer.parseInt(r.param("page_size"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
                items.add(found.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalspeccount", total);
            data.add("seriesitems", items);
            return StubServer.ok(data);
        });
        s.route("/baojia/car_type", r -> {
            JsonObject type = find("car_types", "car_id", r.param("car_id"));
            if (type == null) {
                return StubServer.fail(404, "没有该车型");
            }
            JsonObject detail = type.deepCopy();
            detail.add("seriesName", find("serials", "SerialID", type.get("serial_id").getAsString()).get("AliasName"));
            return StubServer.ok(detail);
        });
        s.route("/baojia/series_search", r -> {
            String keyword = r.param("keyword");
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("serials")) {
                JsonObject serial = e.getAsJsonObject();
                if (matches(serial, "level", r.param("level"))
                        && (r.param("tag") == null || serial.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(r.param("tag")))))
                        && (keyword == null || keyword.isEmpty() || mentions(serial, keyword))) {
                    JsonObject item = serial.deepCopy();
                    item.add("BrandName", find("brands", "MasterID", serial.get("MasterID").getAsString()).get("Name"));
                    list.add(item);
                }
            }
            return StubServer.ok(list);
        });
        s.route("/baojia/compete_series", r -> {
            JsonArray list = new JsonArray();
            JsonArray rivals = db.getAsJsonObject("competitors").getAsJsonArray(r.param("serial_id"));
            for (int i = 0; rivals != null && i < rivals.size(); i++) {
                if (!rivals.get(i).getAsString().equals(r.param("serial_id"))) {
                    list.add(find("serials", "SerialID", rivals.get(i).getAsString()));
                }
            }
            return StubServer.ok(list);
        });
        s.route("/baojia/promotions", r -> StubServer.ok(where("promotions", "serial_id", r.param("serial_id"))));
        s.route("/baojia/praises", r -> StubServer.ok(where("praises", "serial_id", r.param("serial_id"))));
        s.route("/baojia/praise", r -> {
            JsonObject praise = find("praises", "id", r.param("id"));
            return praise == null ? StubServer.fail(404, "口碑不存在") : StubServer.ok(praise);
        });
        s.route("/baojia/series_rate", r -> {
            Map<String, double[]> sums = new LinkedHashMap<>();
            for (JsonElement e : where("praises", "serial_id", r.param("serial_id"))) {
                for (Map.Entry<String, JsonElement> aspect : e.getAsJsonObject().getAsJsonObject("aspects").entrySet()) {
                    double[] sum = sums.computeIfAbsent(aspect.getKey(), k -> new double[2]);
                    sum[0] += aspect.getValue().getAsDouble();
                    sum[1]++;
                }
            }
            JsonArray rates = new JsonArray();
            for (Map.Entry<String, double[]> sum : sums.entrySet()) {
                JsonObject rate = new JsonObject();
                rate.addProperty("name", sum.getKey());
                rate.addProperty("value", String.format("%.1f", sum.getValue()[0] / sum.getValue()[1]));
                rates.add(rate);
            }
            return StubServer.ok(rates);
        });
    }

    /** The guide price in 10,000s ("12.58万" is 12.58). */
    static double price(JsonObject type) {
        return Double.parseDouble(type.getAsJsonObject("market_attribute").get("official_refer_price").getAsString().replace("万", ""));
    }

    /** A condition sent as comma-joined values (empty: any) matches when the series' field is one of them. */
    private static boolean inList(JsonObject serial, String param, String field, StubServer.Request r) {
        String values = r.param(param);
        return values == null || values.isEmpty() || java.util.Arrays.asList(values.split(",")).contains(serial.get(field).getAsString());
    }

    /** The series' name, its brand's name or one of its car types (name or id) holds the keyword. */
    private static boolean mentions(JsonObject serial, String keyword) {
        if (serial.get("AliasName").getAsString().contains(keyword)
                || find("brands", "MasterID", serial.get("MasterID").getAsString()).get("Name").getAsString().contains(keyword)) {
            return true;
        }
        for (JsonElement e : where("car_types", "serial_id", serial.get("SerialID").getAsString())) {
            if (e.getAsJsonObject().get("car_name").getAsString().contains(keyword) || e.getAsJsonObject().get("car_id").getAsString().equals(keyword)) {
                return true;
            }
        }
        return false;
    }

    static JsonArray where(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                rows.add(e);
            }
        }
        return rows;
    }


    /** A filter left out (null or empty) matches every item. */
    private static boolean matches(JsonObject item, String field, String value) {
        return value == null || value.isEmpty() || item.get(field).getAsString().equals(value);
    }

    static JsonObject find(String table, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
