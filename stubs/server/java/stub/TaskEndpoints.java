/*
 * Replacement server's task centre and invitations (not the real service): balances, the daily
 * sign-in streak, daily tasks, leaderboards, exchange and invitees, held in memory and seeded from
 * data/task.json. A user unknown to the seed starts with nothing.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TaskEndpoints {

    /** One user's task state; "today" counts only while day is today. */
    static final class User {
        String uid;
        String nickname;
        String master;
        int gold;
        int total;
        int today;
        LocalDate day = LocalDate.now();
        LocalDate signDay;
        int streak;
        final Set<Integer> done = new HashSet<>();
        final List<Map<String, Object>> history = new ArrayList<>();

        void earn(int amount) {
            rollDay();
            gold += amount;
            total += amount;
            today += amount;
        }

        void rollDay() {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                today = 0;
                done.clear();
            }
        }

        boolean signedToday() {
            return LocalDate.now().equals(signDay);
        }

        /** The streak still standing: signed today or yesterday, else broken. */
        int keptStreak() {
            return signedToday() || (signDay != null && signDay.plusDays(1).equals(LocalDate.now())) ? streak : 0;
        }
    }

    private static TaskEndpoints running;
    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();

    private TaskEndpoints(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("users").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            User u = user(e.getKey());
            u.nickname = o.get("nickname").getAsString();
            u.gold = o.get("gold").getAsInt();
            u.total = o.get("total").getAsInt();
            u.today = o.get("today").getAsInt();
            u.master = o.has("master") ? o.get("master").getAsString() : null;
        }
    }

    static void register(final StubServer s) throws java.io.IOException {
        final TaskEndpoints t = new TaskEndpoints(StubServer.data("task.json").getAsJsonObject());
        running = t;
        s.route("/task/list", r -> t.signed(s, r) == null ? login() : StubServer.ok(t.info(t.signed(s, r))));
        s.route("/task/sign", r -> {
            User u = t.signed(s, r);
            if (u == null) {
                return login();
            }
            if (u.signedToday()) {
                return StubServer.fail(3, "今天已经签到过了");
            }
            JsonArray days = t.seed.getAsJsonArray("sign_task");
            u.streak = u.keptStreak() % days.size() + 1;
            u.signDay = LocalDate.now();
            u.earn(days.get(u.streak - 1).getAsJsonObject().get("activity_gold").getAsInt());
            return StubServer.ok(t.info(u));
        });
        s.route("/task/finish", r -> {
            User u = t.signed(s, r);
            if (u == null) {
                return login();
            }
            JsonObject task = t.dailyTask(Integer.parseInt(r.param("task_id")));
            if (task == null) {
                return StubServer.fail(4, "没有这个任务");
            }
            u.rollDay();
            if (!u.done.add(task.get("task_id").getAsInt())) {
                return StubServer.fail(5, "今天已经完成过了");
            }
            u.earn(task.get("activity_gold").getAsInt());
            return StubServer.ok(t.info(u));
        });
        s.route("/task/rank", r -> {
            final boolean today = "0".equals(r.param("type"));
            List<User> ranked = new ArrayList<>(t.users.values());
            for (User u : ranked) {
                u.rollDay();
            }
            ranked.sort(Comparator.comparingInt((User u) -> today ? u.today : u.total).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User u : ranked.subList(0, Math.min(20, ranked.size()))) {
                rows.add(person(u, today ? u.today : u.total));
            }
            return StubServer.ok(rows);
        });
        s.route("/task/goods", r -> t.signed(s, r) == null ? login() : StubServer.ok(t.goods(t.signed(s, r))));
        s.route("/task/exchange", r -> {
            User u = t.signed(s, r);
            if (u == null) {
                return login();
            }
            for (JsonElement g : t.seed.getAsJsonArray("goods")) {
                JsonObject goods = g.getAsJsonObject();
                if (goods.get("id").getAsString().equals(r.param("goods_id"))) {
                    int price = goods.get("price").getAsInt();
                    if (u.gold < price) {
                        return StubServer.fail(2, "油滴不足");
                    }
                    u.gold -= price;
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("title", goods.get("title").getAsString());
                    record.put("price", price);
                    record.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    u.history.add(0, record);
                    return StubServer.ok(t.goods(u));
                }
            }
            return StubServer.fail(4, "没有这个商品");
        });
        s.route("/task/exchange/history", r -> t.signed(s, r) == null ? login() : StubServer.ok(t.signed(s, r).history));
        s.route("/task/tip", r -> {
            User u = t.signed(s, r);
            if (u == null) {
                return login();
            }
            return StubServer.ok(t.tip(u, Integer.parseInt(r.param("task_id"))));
        });
        s.route("/task/income", r -> {
            User u = t.signed(s, r);
            if (u == null) {
                return login();
            }
            u.rollDay();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gold", u.gold);
            data.put("today", u.today);
            data.put("total", u.total);
            data.put("withdraw_url", t.seed.get("withdraw_url").getAsString());
            return StubServer.ok(data);
        });
        s.route("/invite/info", r -> {
            User u = t.signed(s, r);
            if (u == null) {
                return login();
            }
            JsonObject invite = t.seed.getAsJsonObject("invite");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", invite.get("url").getAsString() + u.uid);
            data.put("reward", invite.get("reward").getAsInt());
            data.put("rules", s.gson.fromJson(invite.get("rules"), List.class));
            return StubServer.ok(data);
        });
        s.route("/invite/disciples", r -> {
            User u = t.signed(s, r);
            if (u == null) {
                return login();
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User d : t.users.values()) {
                if (u.uid.equals(d.master)) {
                    rows.add(person(d, d.total));
                }
            }
            return StubServer.ok(rows);
        });
    }

    /** The tasks the user has done today, the day's sign-in among them. */
    static int doneToday(String uid) {
        User u = running.users.get(uid);
        if (u == null) {
            return 0;
        }
        u.rollDay();
        return u.done.size() + (u.signedToday() ? 1 : 0);
    }

    private static Map<String, Object> login() {
        return StubServer.fail(401, "请先登录");
    }

    private static Map<String, Object> person(User u, int gold) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("nickname", u.nickname);
        row.put("gold", gold);
        return row;
    }

    private User user(String uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User();
            u.uid = uid;
            u.nickname = uid;
            users.put(uid, u);
        }
        return u;
    }

    private User signed(StubServer s, StubServer.Request r) {
        String uid = s.user(r);
        return uid == null ? null : user(uid);
    }

    private JsonObject dailyTask(int id) {
        for (JsonElement e : seed.getAsJsonArray("daily_task")) {
            if (e.getAsJsonObject().get("task_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> info(User u) {
        u.rollDay();
        Map<String, Object> today = new LinkedHashMap<>();
        today.put("last_id", u.keptStreak());
        today.put("signed", u.signedToday());
        JsonArray daily = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("daily_task")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            task.addProperty("finished", u.done.contains(task.get("task_id").getAsInt()));
            daily.add(task);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gold", u.gold);
        data.put("today_sign", today);
        data.put("sign_task", seed.get("sign_task"));
        data.put("daily_task", daily);
        return data;
    }

    private Map<String, Object> goods(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gold", u.gold);
        data.put("goods", seed.get("goods"));
        return data;
    }

    /** What doing the task would bring today; empty once done or for an unknown task. */
    private String tip(User u, int taskId) {
        u.rollDay();
        if (taskId == seed.get("sign_task_id").getAsInt()) {
            if (u.signedToday()) {
                return "";
            }
            JsonArray days = seed.getAsJsonArray("sign_task");
            int next = u.keptStreak() % days.size() + 1;
            return "今日签到可领" + days.get(next - 1).getAsJsonObject().get("activity_gold").getAsInt() + "油滴";
        }
        JsonObject task = dailyTask(taskId);
        if (task == null || u.done.contains(taskId)) {
            return "";
        }
        return "完成「" + task.get("title").getAsString() + "」可领" + task.get("activity_gold").getAsInt() + "油滴";
    }
}
