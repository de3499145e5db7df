package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The car chooser's endpoints, on the car-price series that data/motor.json lists: the chart's series (marked ones),
 * the filter config, searches by filter keys, keyword and price range (marked ids plus a count of
 * unmarked matches), the unmarked matches in a price range, and a series' card with competitors of
 * its kind priced within half again of it.
 */
final class MotorEndpoints {

    private MotorEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("motor.json").getAsJsonObject();
        final List<JsonObject> models = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("models")) {
            // The chooser's cars are the car-price series: their name, level and lowest guide price on sale come from there.
            JsonObject model = e.getAsJsonObject();
            String id = model.get("serialid").getAsString();
            JsonObject series = BaojiaEndpoints.find("serials", "SerialID", id);
            model.add("name", series.get("AliasName"));
            model.add("kind", series.get("level"));
            double lowest = Double.MAX_VALUE;
            for (JsonElement type : BaojiaEndpoints.where("car_types", "serial_id", id)) {
                if (type.getAsJsonObject().get("on_sale").getAsBoolean()) {
                    lowest = Math.min(lowest, BaojiaEndpoints.price(type.getAsJsonObject()));
                }
            }
            model.addProperty("price", lowest);
            models.add(model);
        }
        final Set<String> keys = new HashSet<>();
        for (JsonElement group : seed.getAsJsonArray("filters")) {
            keys.add(group.getAsJsonObject().get("key").getAsString());
        }
        s.route("/motor/data", r -> {
            List<JsonObject> marked = new ArrayList<>();
            for (JsonObject m : models) {
                if (m.get("marked").getAsBoolean()) {
                    marked.add(m);
                }
            }
            return StubServer.ok(Collections.singletonMap("list", marked));
        });
        s.route("/motor/search_config", r -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("filters", seed.get("filters"));
            config.put("keyWord", seed.get("keyWord"));
            return StubServer.ok(config);
        });
        s.route("/motor/search", r -> {
            List<String> ids = new ArrayList<>();
            int unmarked = 0;
            for (JsonObject m : models) {
                if (matches(m, r.params, keys)) {
                    if (m.get("marked").getAsBoolean()) {
                        ids.add(m.get("serialid").getAsString());
                    } else {
                        unmarked++;
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ids", ids);
            data.put("unmark_num", unmarked);
            return StubServer.ok(data);
        });
        s.route("/motor/more", r -> StubServer.ok(Collections.singletonMap("list", unmarked(models, r.params, keys))));
        s.route("/motor/price_count", r ->
                StubServer.ok(Collections.singletonMap("unmark_num", unmarked(models, r.params, keys).size())));
        s.route("/motor/compare", r -> {
            JsonObject car = null;
            for (JsonObject m : models) {
                if (m.get("serialid").getAsString().equals(r.param("serialid"))) {
                    car = m;
                }
            }
            if (car == null) {
                return StubServer.fail(404, "车系不存在");
            }
            final double price = car.get("price").getAsDouble();
            List<JsonObject> rivals = new ArrayList<>();
            for (JsonObject m : models) {
                double p = m.get("price").getAsDouble();
                if (m != car && m.get("kind").equals(car.get("kind")) && p >= price / 1.5 && p <= price * 1.5) {
                    rivals.add(m);
                }
            }
            rivals.sort(Comparator.comparingDouble(m -> Math.abs(Math.log(m.get("price").getAsDouble() / price))));
            List<Map<String, String>> compare = new ArrayList<>();
            for (JsonObject m : rivals.subList(0, Math.min(5, rivals.size()))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("serial_id", m.get("serialid").getAsString());
                item.put("name", m.get("name").getAsString());
                compare.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("logo", s.absolute(car.get("logo").getAsString()));
            data.put("feature", car.get("feature"));
            data.put("compare", compare);
            return StubServer.ok(data);
        });
    }

    private static List<JsonObject> unmarked(List<JsonObject> models, Map<String, String> params, Set<String> keys) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : models) {
            if (!m.get("marked").getAsBoolean() && matches(m, params, keys)) {
                found.add(m);
            }
        }
        return found;
    }

    /** Filter keys take any of their comma-joined values; keyword is part of the name; price is "min-max". */
    private static boolean matches(JsonObject m, Map<String, String> params, Set<String> keys) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            String value = p.getValue();
            if (keys.contains(p.getKey())) {
                if (!java.util.Arrays.asList(value.split(",")).contains(m.get(p.getKey()).getAsString())) {
                    return false;
                }
            } else if (p.getKey().equals("keyword")) {
                if (!m.get("name").getAsString().toLowerCase().contains(value.toLowerCase())) {
                    return false;
                }
            } else if (p.getKey().equals("price")) {
                String[] range = value.split("-");
                double price = m.get("price").getAsDouble();
                if (price < Double.parseDouble(range[0]) || price > Double.parseDouble(range[1])) {
                    return false;
                }
            }
        }
        return true;
    }
}
